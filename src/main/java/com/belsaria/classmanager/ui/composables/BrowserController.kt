package com.belsaria.classmanager.ui.composables

import javafx.application.Platform
import javafx.print.PrinterJob
import javafx.scene.web.WebView

/** Holds the preview's WebView once JavaFX has made it, so the Print button can print its page. */
class BrowserController {
    /**
     * setWebView and print may run on different threads; volatile lets print see the view once it
     * is set.
     */
    @Volatile
    private var webView: WebView? = null

    fun setWebView(webView: WebView) {
        this.webView = webView
    }

    /** Opens the print dialog for the loaded page on the JavaFX thread; nothing happens before a page is loaded. */
    fun print() {
        val view = webView ?: return
        Platform.runLater {
            // With no printer createPrinterJob returns null and nothing prints. Cancelling the
            // dialog neither prints nor ends the job.
            val job = PrinterJob.createPrinterJob() ?: return@runLater
            if (job.showPrintDialog(view.scene?.window)) {
                view.engine.print(job)
                job.endJob()
            }
        }
    }
}
