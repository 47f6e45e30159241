package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.terms_accept
import classmanager.shared.generated.resources.terms_agree
import classmanager.shared.generated.resources.terms_section_1
import classmanager.shared.generated.resources.terms_section_2
import classmanager.shared.generated.resources.terms_section_3
import classmanager.shared.generated.resources.terms_section_4
import classmanager.shared.generated.resources.terms_section_5
import classmanager.shared.generated.resources.terms_section_6
import classmanager.shared.generated.resources.terms_section_7
import classmanager.shared.generated.resources.terms_privacy_policy
import classmanager.shared.generated.resources.terms_title

import com.belsaria.classmanager.ui.components.InlinePageHeader

import org.jetbrains.compose.resources.stringResource

private val termsSections = listOf(
    Res.string.terms_section_1, Res.string.terms_section_2, Res.string.terms_section_3, Res.string.terms_section_4,
    Res.string.terms_section_5, Res.string.terms_section_6, Res.string.terms_section_7
)

/**
 * The terms and conditions. Before first use they must be accepted (the box ticked, then
 * [onAccept]); opened from About ([isReadOnly]) they are only shown, with a way back.
 */
@Composable
fun TermsAndConditionsScreen(
    isReadOnly: Boolean,
    onAccept: () -> Unit,
    onPrivacyPolicyClick: () -> Unit,
    onBack: () -> Unit
) {
    var agreed by rememberSaveable { mutableStateOf(false) }

    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(Modifier.fillMaxSize()) {
            InlinePageHeader(title = stringResource(Res.string.terms_title), onBack = if (isReadOnly) onBack else null) {
                TextButton(onClick = onPrivacyPolicyClick) { Text(stringResource(Res.string.terms_privacy_policy)) }
            }
            Box(
                Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState()).padding(horizontal = 24.dp),
                contentAlignment = Alignment.TopCenter
            ) {
                Card(Modifier.widthIn(max = 760.dp).fillMaxWidth()) {
                    Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        termsSections.forEach { Text(stringResource(it), style = MaterialTheme.typography.bodyMedium) }
                    }
                }
            }
            if (!isReadOnly) {
                Row(
                    Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(Modifier.weight(1f).clickable { agreed = !agreed }, verticalAlignment = Alignment.CenterVertically) {
                        Checkbox(checked = agreed, onCheckedChange = { agreed = it })
                        Text(stringResource(Res.string.terms_agree))
                    }
                    Button(onClick = onAccept, enabled = agreed) { Text(stringResource(Res.string.terms_accept)) }
                }
            }
        }
    }
}
