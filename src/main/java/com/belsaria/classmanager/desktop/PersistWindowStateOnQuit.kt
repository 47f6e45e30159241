/*
 * A suspend function object that, when invoked, writes the window's width, height and maximized
 * flag to preferences under three fixed keys.
 */
package com.belsaria.classmanager.desktop

import androidx.compose.runtime.MutableState
import androidx.compose.ui.window.WindowState

import com.belsaria.classmanager.util.PreferencesManager

import kotlinx.coroutines.CoroutineScope

/**
 * Persists the current window size and maximized flag.
 */
internal class PersistWindowStateOnQuit(
    private val prefsManager: PreferencesManager,
    private val windowState: WindowState,
    private val isMaximized: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The size is in dp, and toInt truncates, so 800.7 dp is stored as 800.
        prefsManager.putInt("window_width", windowState.size.width.value.toInt())
        prefsManager.putInt("window_height", windowState.size.height.value.toInt())
        // The flag comes from the separately passed MutableState, not from the window state's
        // placement.
        prefsManager.putBoolean("window_maximized", isMaximized.value)
    }
}
