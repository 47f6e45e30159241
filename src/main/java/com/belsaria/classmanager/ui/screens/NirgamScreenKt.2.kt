/*
 * Renders one lazy-list item where the user edits three text values for a certificate. Each field
 * reads from and writes directly into a MutableState owned by the caller, so typing updates the
 * caller's state and recomposes this item. The language flag is only read here, to choose the
 * title and to pass to the label composables.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Card in the lazy list holding the certificate reason, issue date and issue place fields.
// The title and field labels follow the selected certificate language (Marathi or English).
@Composable
private fun LazyItemScope.CertificateInformationItem(
    certificateReason: MutableState<String>,
    certificateLanguageIsMarathi: MutableState<Boolean>,
    issueDate: MutableState<String>,
    issuePlace: MutableState<String>
) {
    // Full-width white card with rounded corners and a thin one-dp border.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        border = BorderStroke(1.dp, Color(0xFFCBD5E1))
    ) {
        // Sixteen dp of inner padding, with fourteen dp between the title and each of the three
        // fields.
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // Reading certificateLanguageIsMarathi.value here means flipping that state recomposes
            // the title in the other language and leaves the entered text unchanged.
            Text(
                text = if (certificateLanguageIsMarathi.value)
                    "\u092a\u094d\u0930\u092e\u093e\u0923\u092a\u0924\u094d\u0930 \u092e\u093e\u0939\u093f\u0924\u0940"
                else
                    "Certificate Information",
                color = Color(0xFF1E293B),
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium
            )
            // The field's value comes from certificateReason, and every keystroke is written back
            // unfiltered, so clearing the field stores an empty string; singleLine stops Enter
            // from adding line breaks.
            OutlinedTextField(
                value = certificateReason.value,
                onValueChange = { certificateReason.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { CertificateReasonLabel(certificateLanguageIsMarathi) },
                singleLine = true
            )
            // The issue date is kept as free text, and nothing here checks its format.
            OutlinedTextField(
                value = issueDate.value,
                onValueChange = { issueDate.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { IssueDateLabel(certificateLanguageIsMarathi) },
                singleLine = true
            )
            // The same pattern applies to issuePlace; each label composable receives the whole
            // language state object rather than its current value.
            OutlinedTextField(
                value = issuePlace.value,
                onValueChange = { issuePlace.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { IssuePlaceLabel(certificateLanguageIsMarathi) },
                singleLine = true
            )
        }
    }
}
