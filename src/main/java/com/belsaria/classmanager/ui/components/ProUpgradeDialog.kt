/*
 * Shows a Pro upsell dialog with a title and message from the caller, a filled upgrade button and
 * a cancel text button. It holds no state. Cancel and outside dismissal call onDismiss, while
 * upgrade calls only onUpgrade, so the dialog stays on screen until the caller stops composing it.
 */
package com.belsaria.classmanager.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.action_upgrade_to_pro
import classmanager.shared.generated.resources.button_cancel

import org.jetbrains.compose.resources.stringResource

/**
 * Tells that a feature needs Pro; the upgrade button hands over to the caller, which opens the
 * activation screen.
 */
@Composable
fun ProUpgradeDialog(
    title: String,
    message: String,
    onDismiss: () -> Unit,
    onUpgrade: () -> Unit
) {
    // The icon has no content description; the title beside it carries the meaning.
    AlertDialog(
        onDismissRequest = onDismiss,
        icon = { Icon(Icons.Default.WorkspacePremium, contentDescription = null, tint = Color(0xFFD4AF37)) },
        title = { Text(title) },
        text = { Text(message) },
        confirmButton = { Button(onClick = onUpgrade) { Text(stringResource(Res.string.action_upgrade_to_pro)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(Res.string.button_cancel)) } }
    )
}
