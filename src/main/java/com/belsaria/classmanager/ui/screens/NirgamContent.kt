/*
 * Builds the pieces of a certificate preview screen in Compose. NirgamContent is the public entry
 * point: it fills the padded area with a web view that shows the HTML and any PDF bytes, and
 * dismissing that view reports false through onShowBrowserPreviewChange. The private helpers add a
 * top bar that appears only off desktop, a snackbar host, and a language toggle that writes into a
 * MutableState owned by the caller. The helpers share no state with each other, and each one reads
 * only its own parameters.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.desc_cd_back
import classmanager.shared.generated.resources.format_nirgam_class
import com.belsaria.classmanager.ui.components.CertificateLanguageToggle
import com.belsaria.classmanager.ui.composables.CertificateWebView
import org.jetbrains.compose.resources.stringResource

@Composable
fun NirgamContent(
    nirgamHtml: String,
    nirgamPdfBytes: ByteArray?,
    onShowBrowserPreviewChange: (Boolean) -> Unit,
    paddingValues: PaddingValues,
) {
    // The padding goes on the Box, so the web view's fillMaxSize covers only the space inside the
    // caller's insets.
    Box(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
        // Both callbacks are wrapped in remember so the web view gets the same lambda instances on
        // every recomposition. Printing needs nothing more here, and closing always reports
        // false to the caller.
        CertificateWebView(
            htmlContent = nirgamHtml,
            modifier = Modifier.fillMaxSize(),
            pdfBytes = nirgamPdfBytes,
            onPrint = remember { { } },
            onDismiss = remember { { onShowBrowserPreviewChange(false) } },
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun NirgamTopBar(isDesktop: Boolean, classDisplayString: String, onNavigateBack: () -> Unit) {
    // When isDesktop is true, nothing is drawn at all, so there is neither a bar nor a back
    // button.
    if (!isDesktop) {
        // The title fills the format string with classDisplayString. The text and icon are set to
        // white so they stand out against the fixed dark container colour.
        TopAppBar(
            title = {
                Text(
                    stringResource(Res.string.format_nirgam_class, classDisplayString),
                    color = Color.White,
                    fontWeight = FontWeight.SemiBold,
                )
            },
            navigationIcon = {
                IconButton(onClick = onNavigateBack) {
                    Icon(Icons.Default.ArrowBack, tint = Color.White, contentDescription = stringResource(Res.string.desc_cd_back))
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = Color(0xFF142848)),
        )
    }
}

@Composable
private fun NirgamSnackbar(snackbarHostState: SnackbarHostState) {
    // This wraps SnackbarHost and nothing more. Messages appear only when the caller shows them
    // through this same snackbarHostState.
    SnackbarHost(hostState = snackbarHostState)
}

/**
 * The toggle reads the state's current value, and the remembered lambda writes the chosen language
 * back into that same MutableState. The caller that owns the state sees the change, and the toggle
 * recomposes with the new value. The ColumnScope receiver means this can only be called inside a
 * Column.
 */
@Composable
private fun ColumnScope.NirgamCertificateCard(certificateLanguageIsMarathi: MutableState<Boolean>) {
    // ── Language toggle ───────────────────────────────────────────────────
        CertificateLanguageToggle(
            certificateLanguageIsMarathi = certificateLanguageIsMarathi.value,
            onCertificateLanguageChanged = remember<(Boolean) -> Unit> {
                { marathi -> certificateLanguageIsMarathi.value = marathi }
            },
        )
}
