/*
 * Starts the desktop application and defines the main window's content, its menu bar and a
 * keyboard-shortcut handler. Navigation and data commands, from menu items or keys, are handed to
 * DesktopMenuHandler as DesktopMenuAction values. Window-level commands (maximize, fullscreen,
 * quit) go back to the caller, through lambdas for the menu and through a KeyboardAction for keys.
 * The content keeps the chosen language in Compose state, so a change reported by AppNavigation
 * recomposes it and updates the JVM default locale. The menu bar and the key handler bind the same
 * keys, so a shortcut added to one should be added to the other.
 */
package com.belsaria.classmanager.desktop

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.KeyShortcut
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.window.application
import androidx.compose.ui.window.ApplicationScope
import androidx.compose.ui.window.FrameWindowScope
import androidx.compose.ui.window.MenuBar

import com.belsaria.classmanager.ui.navigation.AppNavigation
import com.belsaria.classmanager.ui.navigation.DesktopMenuAction
import com.belsaria.classmanager.ui.navigation.DesktopMenuHandler
import com.belsaria.classmanager.util.LocaleHelper
import java.util.Locale

/**
 * The application scope hosts the main window; main returns only when that scope exits.
 */
fun main() = application {
    DesktopMainWindow()
}

/** The main window with its tray, menu bar and navigation; the body stands in ComposableSingletonsMain. */
@Composable
fun ApplicationScope.DesktopMainWindow() = ComposableSingletonsMain.mainWindowLambda(this)

/** The window's content: the navigation in the language the window keeps, which a language change resets. */
@Composable
fun DesktopWindowContent() {
    // Global language state for dynamic language switching
    var appLanguage by remember { mutableStateOf(LocaleHelper.getLanguage()) }

    // Update the default locale when language changes
    androidx.compose.runtime.LaunchedEffect(appLanguage) {
        // LaunchedEffect keyed on appLanguage runs at first composition and again after every
        // change, so the default locale always follows the state. Locale.setDefault is
        // process-wide, so it affects any later formatting that does not name a locale.
        Locale.setDefault(Locale(appLanguage))
    }

    // Main application content
    AppNavigation(
        currentLanguage = appLanguage,
        onLanguageChanged = { newLanguage ->
            appLanguage = newLanguage
        },
    )
}

/**
 * Menu items for navigation and data only dispatch a DesktopMenuAction. The View items and Quit
 * call the lambdas passed in, because those act on the window itself. Every shortcut listed here
 * (Ctrl+E, P, Q, F, H, D and F1, F10, F11) is also matched in handleKeyboardShortcut.
 */
@Composable
fun FrameWindowScope.setupMenuBar(
    onToggleMaximize: () -> Unit,
    onToggleFullscreen: () -> Unit,
    onQuit: () -> Unit
) {
    MenuBar {
        Menu("File", mnemonic = 'F') {
            Item("Dashboard") { DesktopMenuHandler.dispatch(DesktopMenuAction.Dashboard) }
            Item("Classes") { DesktopMenuHandler.dispatch(DesktopMenuAction.Classes) }
            Item("All Students") { DesktopMenuHandler.dispatch(DesktopMenuAction.AllStudents) }
            Item("Certificates") { DesktopMenuHandler.dispatch(DesktopMenuAction.Certificates) }
            Separator()
            Item("Export Data", onClick = { DesktopMenuHandler.dispatch(DesktopMenuAction.ExportData) }, shortcut = KeyShortcut(Key.E, ctrl = true))
            Item("Print", onClick = { DesktopMenuHandler.dispatch(DesktopMenuAction.Print) }, shortcut = KeyShortcut(Key.P, ctrl = true))
            Separator()
            Item("Settings") { DesktopMenuHandler.dispatch(DesktopMenuAction.Settings) }
            Separator()
            Item("Quit", onClick = onQuit, shortcut = KeyShortcut(Key.Q, ctrl = true))
        }
        Menu("Edit", mnemonic = 'E') {
            Item("Find", onClick = { DesktopMenuHandler.dispatch(DesktopMenuAction.SearchStudent) }, shortcut = KeyShortcut(Key.F, ctrl = true))
            Item("Recent Activities", onClick = { DesktopMenuHandler.dispatch(DesktopMenuAction.RecentActivities) }, shortcut = KeyShortcut(Key.H, ctrl = true))
            Separator()
            Item("Default Values", onClick = { DesktopMenuHandler.dispatch(DesktopMenuAction.DefaultValues) }, shortcut = KeyShortcut(Key.D, ctrl = true))
        }
        Menu("View", mnemonic = 'V') {
            Item("Toggle Window Size", onClick = onToggleMaximize, shortcut = KeyShortcut(Key.F10))
            Item("Toggle Fullscreen", onClick = onToggleFullscreen, shortcut = KeyShortcut(Key.F11))
        }
        Menu("Help", mnemonic = 'H') {
            Item("Shortcuts", onClick = { DesktopMenuHandler.dispatch(DesktopMenuAction.ShowShortcutsDialog) }, shortcut = KeyShortcut(Key.F1))
            Item("About") { DesktopMenuHandler.dispatch(DesktopMenuAction.About) }
        }
    }
}

/**
 * Returns true when the key press was consumed, so the caller can stop further handling of it;
 * unmatched keys return false.
 */
fun handleKeyboardShortcut(
    event: KeyEvent,
    onAction: (KeyboardAction) -> Boolean
): Boolean {
    // Key-up and other event types return false, so a single press triggers at most one action and
    // not a second one on release.
    if (event.type != KeyEventType.KeyDown) return false

    val isShiftPressed = event.isShiftPressed

    // Branches are tried in order, and Shift is never tested, so Ctrl+Shift+P still prints. F1,
    // F10 and F11 match under any modifier. For example, Ctrl+F10 passes over every Ctrl branch,
    // since none of them tests F10, and reaches the F10 branch.
    return when {
        // CTRL + F: Search
        event.isCtrlPressed && event.key == Key.F -> {
            DesktopMenuHandler.dispatch(DesktopMenuAction.SearchStudent)
            true
        }
        // CTRL + P: Print
        event.isCtrlPressed && event.key == Key.P -> {
            DesktopMenuHandler.dispatch(DesktopMenuAction.Print)
            true
        }
        // CTRL + E: Export Data
        event.isCtrlPressed && event.key == Key.E -> {
            DesktopMenuHandler.dispatch(DesktopMenuAction.ExportData)
            true
        }
        // CTRL + H: History / Recent Activities
        event.isCtrlPressed && event.key == Key.H -> {
            DesktopMenuHandler.dispatch(DesktopMenuAction.RecentActivities)
            true
        }
        // CTRL + D: Default Values
        event.isCtrlPressed && event.key == Key.D -> {
            DesktopMenuHandler.dispatch(DesktopMenuAction.DefaultValues)
            true
        }
        // CTRL + Q: Quit
        event.isCtrlPressed && event.key == Key.Q -> {
            // For Quit and the two window toggles, onAction's return value decides whether the
            // event counts as consumed; the dispatching branches always return true.
            onAction(KeyboardAction.Quit)
        }
        // F1: Help/Shortcuts
        event.key == Key.F1 -> {
            DesktopMenuHandler.dispatch(DesktopMenuAction.ShowShortcutsDialog)
            true
        }
        // F10: Toggle Maximize/Restore
        event.key == Key.F10 -> {
            onAction(KeyboardAction.ToggleMaximize)
        }
        // F11: Toggle Fullscreen
        event.key == Key.F11 -> {
            onAction(KeyboardAction.ToggleFullscreen)
        }
        else -> false
    }
}
