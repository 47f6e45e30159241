package com.belsaria.classmanager.desktop

import androidx.compose.runtime.Composable
import androidx.compose.ui.window.MenuBarScope

import com.belsaria.classmanager.ui.navigation.DesktopMenuAction
import com.belsaria.classmanager.ui.navigation.DesktopMenuHandler

/**
 * The Tools menu of another version of the program, taken out of setupMenuBar: its Font Manager
 * and Line Calculator stand for nothing in this one (no DesktopMenuAction, no handler, no screen),
 * so this file stays out of the build.
 */
@Composable
fun MenuBarScope.ToolsMenu() {
    // The 'T' mnemonic opens this menu from the keyboard. The items only dispatch an action, and
    // DesktopMenuHandler decides what that does.
    Menu("Tools", mnemonic = 'T') {
        Item("Font Manager") { DesktopMenuHandler.dispatch(DesktopMenuAction.FontManager) }
        Item("Line Calculator") { DesktopMenuHandler.dispatch(DesktopMenuAction.LineCalculator) }
    }
}
