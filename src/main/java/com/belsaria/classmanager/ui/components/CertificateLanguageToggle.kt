/*
 * Shows a titled two-button segmented row that picks the certificate's language, Marathi or
 * English. It keeps no state of its own: the caller passes the current choice as a Boolean and
 * receives the new one through the callback, so the highlighted button only moves once the caller
 * stores that value and recomposes.
 */
package com.belsaria.classmanager.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.label_certificate_language
import classmanager.shared.generated.resources.lang_english
import classmanager.shared.generated.resources.lang_marathi

import org.jetbrains.compose.resources.stringResource

/**
 * Chooses the language the certificate is printed in, apart from the app's own language.
 */
@Composable
fun CertificateLanguageToggle(
    certificateLanguageIsMarathi: Boolean,
    onCertificateLanguageChanged: (Boolean) -> Unit
) {
    Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        Text(
            stringResource(Res.string.label_certificate_language),
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.SemiBold
        )
        Spacer(Modifier.height(8.dp))
        // Exactly one button is always highlighted, because the two selected flags are a Boolean
        // and its negation. Clicking the button that is already selected still calls the callback,
        // with the value it already has.
        SingleChoiceSegmentedButtonRow(modifier = Modifier.fillMaxWidth()) {
            // itemShape(0, 2) and itemShape(1, 2) mark the first and last places of a two-item
            // row, so only the outer corners are rounded. A third button would mean changing the
            // count in every call.
            SegmentedButton(
                selected = certificateLanguageIsMarathi,
                onClick = { onCertificateLanguageChanged(true) },
                shape = SegmentedButtonDefaults.itemShape(0, 2)
            ) { Text(stringResource(Res.string.lang_marathi)) }
            SegmentedButton(
                selected = !certificateLanguageIsMarathi,
                onClick = { onCertificateLanguageChanged(false) },
                shape = SegmentedButtonDefaults.itemShape(1, 2)
            ) { Text(stringResource(Res.string.lang_english)) }
        }
    }
}
