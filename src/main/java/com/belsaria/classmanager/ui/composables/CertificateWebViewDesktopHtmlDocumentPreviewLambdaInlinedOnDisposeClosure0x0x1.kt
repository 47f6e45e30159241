package com.belsaria.classmanager.ui.composables

import androidx.compose.runtime.DisposableEffectResult

/** The HTML preview's onDispose: the JavaFX runtime is left running for the next preview. */
internal class CertificateWebViewDesktopHtmlDocumentPreviewLambdaInlinedOnDisposeClosure0x0x1 : DisposableEffectResult {
    /**
     * Nothing is released here, so the runtime WebViewManager started stays up.
     */
    override fun dispose() {}
}
