package com.belsaria.classmanager.ui.composables

import javafx.application.Platform

/** Starts the JavaFX runtime once, before the first JFXPanel of a preview is made. */
object WebViewManager {
    @Volatile
    private var initialized = false

    @Synchronized
    fun ensureInitialized() {
        // With @Synchronized, Platform.startup is tried at most once, even when two previews open
        // together.
        if (initialized) return
        try {
            Platform.startup {}
        } catch (_: IllegalStateException) {
            // the runtime was already started (e.g. by a JFXPanel)
        }
        // The flag is set after the exception too, so a runtime that was already running counts as
        // started.
        initialized = true
    }
}
