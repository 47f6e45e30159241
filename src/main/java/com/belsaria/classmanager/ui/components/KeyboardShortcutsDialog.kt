/*
 * Shows a dialog listing the desktop keyboard shortcuts, each row holding a description and its
 * key combination in a monospaced chip at the row's end. The list is fixed in code and only
 * displays keys; the dialog itself binds none of them. The OK button and every dismiss request
 * both call onDismiss, so the caller decides when the dialog goes away.
 */
package com.belsaria.classmanager.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Keyboard
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.confirm_dialog_ok_button
import classmanager.shared.generated.resources.nav_default_values
import classmanager.shared.generated.resources.nav_recent_activities
import classmanager.shared.generated.resources.nav_search
import classmanager.shared.generated.resources.shortcut_export
import classmanager.shared.generated.resources.shortcut_fullscreen
import classmanager.shared.generated.resources.shortcut_print
import classmanager.shared.generated.resources.shortcut_quit
import classmanager.shared.generated.resources.shortcut_toggle_window
import classmanager.shared.generated.resources.title_keyboard_shortcuts

import com.belsaria.classmanager.ui.screens.ShortcutItem

import org.jetbrains.compose.resources.stringResource

/**
 * Lists the keys the desktop window binds (desktop/Main.kt, handleKeyboardShortcut and the menu
 * bar); a change there must be repeated here.
 */
@Composable
fun KeyboardShortcutsDialog(onDismiss: () -> Unit) {
    // Descriptions are resolved through stringResource on each composition, so they follow the
    // app's language, while the key names stay literal text. Several entries reuse navigation
    // labels, so renaming a screen's label also renames its shortcut here.
    val shortcuts = listOf(
        ShortcutItem("Ctrl+F", stringResource(Res.string.nav_search)),
        ShortcutItem("Ctrl+P", stringResource(Res.string.shortcut_print)),
        ShortcutItem("Ctrl+E", stringResource(Res.string.shortcut_export)),
        ShortcutItem("Ctrl+H", stringResource(Res.string.nav_recent_activities)),
        ShortcutItem("Ctrl+D", stringResource(Res.string.nav_default_values)),
        ShortcutItem("Ctrl+Q", stringResource(Res.string.shortcut_quit)),
        ShortcutItem("F1", stringResource(Res.string.title_keyboard_shortcuts)),
        ShortcutItem("F10", stringResource(Res.string.shortcut_toggle_window)),
        ShortcutItem("F11", stringResource(Res.string.shortcut_fullscreen))
    )
    // onDismissRequest also fires on a click outside the dialog or a back press, so closing the
    // dialog never needs the OK button.
    AlertDialog(
        onDismissRequest = onDismiss,
        icon = { Icon(Icons.Default.Keyboard, contentDescription = null) },
        title = { Text(stringResource(Res.string.title_keyboard_shortcuts)) },
        text = {
            Column(modifier = Modifier.widthIn(min = 320.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Rows appear in list order, 8 dp apart. The column's minimum width of 320 dp
                // keeps each description and its key from crowding together when the text is
                // short.
                shortcuts.forEach { shortcut ->
                    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        // weight(1f) pushes every key chip to the row's end so the chips line up
                        // on the right. A long description wraps within its share instead of
                        // moving the chip.
                        Text(shortcut.description, modifier = Modifier.weight(1f))
                        // background is applied before padding, so the rounded coloured chip also
                        // covers the padding around the key text.
                        Text(
                            shortcut.keys,
                            modifier = Modifier
                                .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(6.dp))
                                .padding(horizontal = 8.dp, vertical = 2.dp),
                            fontFamily = FontFamily.Monospace,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(Res.string.confirm_dialog_ok_button)) } }
    )
}
