/*
 * Shows a scrollable page about the program: a header with a back action, then a centered column
 * capped at 560dp that holds the logo, name, version, description and a card of three clickable
 * rows. The screen opens nothing itself. Each row only calls the callback its caller passed, with
 * the website or e-mail constant as the argument, so the caller decides how a link or mail is
 * opened.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Language
import androidx.compose.material3.Card
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.about_contact
import classmanager.shared.generated.resources.about_description
import classmanager.shared.generated.resources.about_version
import classmanager.shared.generated.resources.about_website
import classmanager.shared.generated.resources.app_name
import classmanager.shared.generated.resources.nav_about
import classmanager.shared.generated.resources.terms_title

import com.belsaria.classmanager.ui.components.InlinePageHeader
import com.belsaria.classmanager.ui.dialogs.AppLogo
import com.belsaria.classmanager.util.AppInfo

import org.jetbrains.compose.resources.stringResource

/** The maker's site, as the activation screen opens it, and the address for e-mail. */
private const val WEBSITE_URL = "https://vendor-site.example/"
/**
 * Also shown as the contact row's detail text, so what the row shows and what onEmailClick
 * receives are the same string.
 */
private const val SUPPORT_EMAIL = "support@vendor-site.example"

/** The program's name, version and purpose, with its website, contact e-mail and terms. */
@Composable
fun AboutScreen(
    onBack: () -> Unit,
    onTermsClick: () -> Unit,
    onLinkClick: (String) -> Unit,
    onEmailClick: (String) -> Unit
) {
    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(Modifier.fillMaxSize()) {
            // The shared header component draws the title; onBack is used only here.
            InlinePageHeader(title = stringResource(Res.string.nav_about), onBack = onBack)
            // Scroll is applied before padding, so the 24dp padding scrolls with the content.
            // TopCenter keeps the capped column centered when the screen is wider than 560dp.
            Box(
                Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
                contentAlignment = Alignment.TopCenter
            ) {
                // widthIn before fillMaxWidth lets the column fill the width up to 560dp; narrower
                // screens get their full width.
                Column(
                    Modifier.widthIn(max = 560.dp).fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    AppLogo(96.dp)
                    Text(stringResource(Res.string.app_name), style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
                    // The version resource is formatted with AppInfo.appVersion as its argument.
                    Text(
                        stringResource(Res.string.about_version, AppInfo.appVersion),
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                    Text(stringResource(Res.string.about_description), textAlign = TextAlign.Center)
                    Card(Modifier.fillMaxWidth()) {
                        // The constant is passed both as the detail text and as the callback's
                        // argument.
                        AboutLink(Icons.Default.Language, stringResource(Res.string.about_website), WEBSITE_URL) { onLinkClick(WEBSITE_URL) }
                        HorizontalDivider()
                        AboutLink(Icons.Default.Email, stringResource(Res.string.about_contact), SUPPORT_EMAIL) { onEmailClick(SUPPORT_EMAIL) }
                        HorizontalDivider()
                        // A null detail gives the terms row only its title; onTermsClick is passed
                        // on as the row's click action.
                        AboutLink(Icons.Default.Description, stringResource(Res.string.terms_title), null, onTermsClick)
                    }
                }
            }
        }
    }
}

@Composable
private fun AboutLink(icon: ImageVector, title: String, detail: String?, onClick: () -> Unit) {
    // supportingContent becomes null when detail is null, so ListItem draws no supporting line
    // instead of an empty one. The whole item is clickable, and the icon has no content
    // description.
    ListItem(
        headlineContent = { Text(title) },
        supportingContent = detail?.let { { Text(it) } },
        leadingContent = { Icon(icon, null) },
        modifier = Modifier.clickable(onClick = onClick)
    )
}
