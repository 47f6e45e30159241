/*
 * Draws a modal card from its three parameters alone and keeps no state, so the caller has to
 * recompose it with new values as the run moves on. The total decides which form the bar takes: a
 * filled fraction when it is positive, a running bar when it is zero or less.
 */
package com.belsaria.classmanager.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * Progress of a batch PDF run: the message, a bar and "current / total". It cannot be dismissed;
 * the caller removes it when the run ends.
 */
@Composable
fun BatchProgressDialog(current: Int, total: Int, message: String) {
    // The empty handler and both flags turned off mean back presses and outside clicks do nothing,
    // so the dialog stays until the caller stops composing it.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
    ) {
        // The card is never narrower than 280dp even for a short message, and a long message wraps
        // at 420dp.
        Card(modifier = Modifier.widthIn(min = 280.dp, max = 420.dp), shape = RoundedCornerShape(16.dp)) {
            Column(
                modifier = Modifier.padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(message, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                // An unknown total (0) shows a running bar instead of a fraction.
                if (total > 0) {
                    // The lambda is read each time the bar is drawn, so the bar follows the latest
                    // values. For example, 3 of 12 gives a fraction of 0.25.
                    LinearProgressIndicator(
                        progress = { current.toFloat() / total },
                        modifier = Modifier.fillMaxWidth()
                    )
                } else {
                    LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                }
                // This text is shown even when the total is unknown, so it can read, for example,
                // "5 / 0" under the running bar.
                Text("$current / $total", style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
}
