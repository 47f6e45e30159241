package com.belsaria.classmanager.ui.components.navigation

import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Opens and closes the modal navigation drawer from any screen; MainAppScaffold provides the one
 * bound to its drawer state.
 */
interface NavigationDrawerController {
    /**
     * LocalNavigationDrawerController may be null, so callers must check it before calling these.
     */
    fun openDrawer()
    fun closeDrawer()
    fun isOpen(): Boolean
}

/**
 * Null outside MainAppScaffold, so a screen shown on its own has no drawer to open.
 */
val LocalNavigationDrawerController = staticCompositionLocalOf<NavigationDrawerController?> { null }
