/*
 * Defines the composable pieces of the desktop entry point. The main lambda starts dependency
 * injection, reads the saved window size and maximized flag from preferences, then builds a tray
 * icon and, while visible, the main window with its menu bar and content. Window placement follows
 * two remembered flags, fullscreen and maximized, which keyboard shortcuts, menu callbacks and the
 * tray change; an effect maps them onto the window state. Actions not handled in place go through
 * a shared remembered slot to an effect that dispatches them to DesktopMenuHandler, the same route
 * the menu item lambdas use. Every quit path writes width, height and the maximized flag back
 * before exiting.
 */
package com.belsaria.classmanager.desktop

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyShortcut
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.ApplicationScope
import androidx.compose.ui.window.MenuScope
import androidx.compose.ui.window.Tray
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.rememberWindowState
import com.belsaria.classmanager.di.desktopModule
import com.belsaria.classmanager.di.sharedModule
import com.belsaria.classmanager.ui.navigation.DesktopMenuAction
import com.belsaria.classmanager.ui.navigation.DesktopMenuHandler
import com.belsaria.classmanager.util.AppLogger
import com.belsaria.classmanager.util.preferencesManager
import kotlinx.coroutines.runBlocking
import org.koin.core.context.startKoin

/**
 * Composable lambdas used by the desktop application entry point and its menu bar.
 */
object ComposableSingletonsMain {
  /**
   * Runs again on every recomposition of the application scope, for instance when isWindowVisible
   * changes, so the plain statements before the remembered state execute again; only
   * remember-based calls keep their first results.
   */
  internal val mainWindowLambda: @Composable ApplicationScope.() -> Unit = @Composable {
    // Configure rendering hints
    WindowConfig.configureRenderingHints()
    AppLogger.i("Main", "=== ClassManager Desktop Starting ===")
    AppLogger.i("Main", WindowConfig.getDisplayInfo())
    // startKoin fails if Koin is already running, which a recomposition of this body would cause;
    // any exception here is logged as a warning and startup continues with the existing container.
    try {
      startKoin {
        modules(
          sharedModule,
          desktopModule,
        )
      }

      AppLogger.i("Main", "Koin initialized successfully")
    } catch (e: Exception) {
      AppLogger.w("Main", "Koin already started: ${e.message}")
    }

    val prefsManager = preferencesManager

    // Get screen dimensions for maximum window size
    val screenDimensions = WindowConfig.getScreenDimensions()
    // Window state management with proper maximized state support
    val windowWidth = runBlocking { prefsManager.getInt("window_width", 1000) }
    // These reads block composition, yet rememberWindowState and the remembered maximized flag
    // keep only the values from the first composition; a saved 1280 by 800 gives a 1280.dp by
    // 800.dp window size.
    val windowHeight = runBlocking { prefsManager.getInt("window_height", 700) }
    val wasMaximized = runBlocking { prefsManager.getBoolean("window_maximized", true) }  // Defaults to maximized when no state was saved
    // Placement comes from the saved flag, while position is always centered, since no location is
    // stored.
    val windowState = rememberWindowState(
      placement = if (wasMaximized) WindowPlacement.Maximized else WindowPlacement.Floating,
      isMinimized = false,
      position = WindowPosition(Alignment.Center),  // Always start centered
      width = windowWidth.dp,
      height = windowHeight.dp,
    )
    var isFullscreen by remember { mutableStateOf(false) }
    // Kept as a separate State object so PersistWindowStateOnQuit can read the current value at
    // quit time, while isMaximized delegates to it for the rest of the code.
    val isMaximizedState = remember { mutableStateOf(wasMaximized) }
    var isMaximized by isMaximizedState
    // Time in milliseconds of the last placement change applied by the effect below; it starts at
    // 0, so the first run is never debounced.
    var lastStateChange by remember { mutableStateOf(0L) }
    // Remembered, so a tray click and the window key handler hand their action to the window
    // content, which passes it on to the menu handler.
    val keyboardAction = remember { mutableStateOf<KeyboardAction?>(null) }
    val isWindowVisible = remember { androidx.compose.runtime.mutableStateOf(true) }
    val tooltipText = "ClassManager - Student Management System"
    val trayState = androidx.compose.ui.window.rememberTrayState()
    val iconAssets = painterResource("icon.svg")
    // The tray is composed whatever isWindowVisible holds, so it stays available when the window
    // is not composed; its entries set visibility to true before queuing an action.
    Tray(
      icon = iconAssets,
      menu = {
        Item("Show Window", onClick = {
          isWindowVisible.value = true
        })
        Separator()
        Item("New Student", onClick = {
          isWindowVisible.value = true
          keyboardAction.value = KeyboardAction.NewStudent
        })
        Item("Search", onClick = {
          isWindowVisible.value = true
          keyboardAction.value = KeyboardAction.Search
        })
        Separator()
        Item("Quit", onClick = {
          runBlocking {
            // Sizes are stored as truncated whole dp, so a width of 1023.6 dp is saved as 1023;
            // the same three writes occur on window close and on menu quit.
            prefsManager.putInt("window_width", windowState.size.width.value.toInt())
            prefsManager.putInt("window_height", windowState.size.height.value.toInt())
            prefsManager.putBoolean("window_maximized", isMaximized)
          }
          exitApplication()
        })
      },
      state = trayState,
      tooltip = tooltipText,
      onAction = {
        // Handle click on tray icon - show the main window
        isWindowVisible.value = true
      },
    )
    // Only show the main window if it's visible
    if (isWindowVisible.value) {
      // Shadows the tray's SVG painter; the window uses the PNG icon.
      val iconAssets = painterResource("icon.png")
      // Closing the window saves state and exits the whole application rather than hiding it to
      // the tray.
      Window(
        onCloseRequest = {
          runBlocking {
            prefsManager.putInt("window_width", windowState.size.width.value.toInt())
            prefsManager.putInt("window_height", windowState.size.height.value.toInt())
            prefsManager.putBoolean("window_maximized", isMaximized)
          }
          exitApplication()
        },
        title = "ClassManager - Student Management System",
        state = windowState,
        icon = iconAssets,
        resizable = true,
        enabled = true,
        focusable = true,
        onKeyEvent = { keyEvent ->
          handleKeyboardShortcut(keyEvent, onAction = { action ->
            when (action) {
              // Entering fullscreen only sets the flag, and the placement effect applies it.
              // Leaving it while not maximized resets to 1000 by 700 dp centered, discarding the
              // earlier floating size; if maximized, the effect returns to Maximized.
              KeyboardAction.ToggleFullscreen -> {
                if (isFullscreen) {
                  isFullscreen = false
                  if (!isMaximized) {
                    windowState.size = DpSize(1000.dp, 700.dp)
                    windowState.position = WindowPosition(androidx.compose.ui.Alignment.Center)
                  }
                } else {
                  isFullscreen = true
                }
                true
              }

              // Un-maximizing always resets to 1000 by 700 dp centered. While fullscreen is on,
              // the flag change shows no placement change until fullscreen is left, because
              // fullscreen wins in the placement effect.
              KeyboardAction.ToggleMaximize -> {
                if (isMaximized) {
                  windowState.size = DpSize(1000.dp, 700.dp)
                  windowState.position = WindowPosition(androidx.compose.ui.Alignment.Center)
                  isMaximized = false
                } else {
                  isMaximized = true
                }
                true
              }

              // Saving is delegated to PersistWindowStateOnQuit, which receives the State object
              // rather than its value, and it finishes before exitApplication runs.
              KeyboardAction.Quit -> {
                runBlocking(
                  block = PersistWindowStateOnQuit(
                    prefsManager,
                    windowState,
                    isMaximizedState,
                  )
                )
                exitApplication()
                true
              }

              else -> {
                // Other actions are parked in keyboardAction for the effect further down, which
                // dispatches only NewStudent and Search; any other value is just cleared.
                keyboardAction.value = action
                true
              }
            }
          })
        },
      ) {
        // Set minimum window size
        window.minimumSize = java.awt.Dimension(800, 600)
        // Limit maximum size to the screen dimensions
        window.maximumSize = java.awt.Dimension(
          screenDimensions.first,
          screenDimensions.second
        )
        window.isResizable = true
        // Reset to the normal frame state when the window is floating
        if (windowState.placement == WindowPlacement.Floating) {
          // Runs on each composition of the window content while floating, setting the AWT frame's
          // extended state to NORMAL so it matches the Compose placement.
          window.extendedState = java.awt.Frame.NORMAL
        }
        // Apply window placement from the fullscreen/maximized state
        LaunchedEffect(isFullscreen, isMaximized) {
          // Debounce state changes to prevent rapid changes
          val currentTime = System.currentTimeMillis()
          // A change arriving less than 100 ms after the last applied one is dropped, not delayed.
          // For example, leaving fullscreen at t=5000 applies Maximized; un-maximizing at t=5050
          // returns early, so the placement stays Maximized while the flag is false.
          if (currentTime - lastStateChange < 100) { // 100ms debounce
            return@LaunchedEffect
          }
          lastStateChange = currentTime
          // Fullscreen outranks maximized: with both flags true the target is Fullscreen, and
          // clearing fullscreen falls back to Maximized.
          val targetPlacement = when {
            isFullscreen -> WindowPlacement.Fullscreen
            isMaximized -> WindowPlacement.Maximized
            else -> WindowPlacement.Floating
          }
          // Only change if different to prevent unnecessary state changes
          if (windowState.placement != targetPlacement) {
            windowState.placement = targetPlacement
          }
        }
        // Setup menu bar
        setupMenuBar(
          onToggleMaximize = {
            if (isMaximized) {
              // Restore to normal size and re-center after un-maximizing
              windowState.size = DpSize(1000.dp, 700.dp)
              windowState.position = WindowPosition(androidx.compose.ui.Alignment.Center)
              // Same steps as the keyboard ToggleMaximize branch, and the fullscreen callback
              // below mirrors the ToggleFullscreen branch, so a change to one copy belongs in the
              // other too.
              isMaximized = false
            } else {
              isMaximized = true
            }
          },
          onToggleFullscreen = {
            if (isFullscreen) {
              isFullscreen = false
              // If exiting fullscreen, restore to appropriate state
              if (!isMaximized) {
                // Re-center if restoring to non-maximized state
                windowState.size = DpSize(1000.dp, 700.dp)
                windowState.position = WindowPosition(androidx.compose.ui.Alignment.Center)
              }
            } else {
              isFullscreen = true
            }
          },
          onQuit = {
            runBlocking {
              prefsManager.putInt("window_width", windowState.size.width.value.toInt())
              prefsManager.putInt("window_height", windowState.size.height.value.toInt())
              prefsManager.putBoolean("window_maximized", isMaximized)
            }
            exitApplication()
          },
        )
        // The tray's New Student and Search reach the screens as the menu's actions do
        LaunchedEffect(keyboardAction.value) {
          // Setting the slot back to null afterwards re-keys this effect, and that pass matches
          // else. It also lets the same action fire twice in a row, since writing an equal
          // non-null value would not restart the effect.
          when (keyboardAction.value) {
            KeyboardAction.NewStudent -> DesktopMenuHandler.dispatch(DesktopMenuAction.NewStudent)
            KeyboardAction.Search -> DesktopMenuHandler.dispatch(DesktopMenuAction.SearchStudent)
            else -> {}
          }
          keyboardAction.value = null
        }
        // Main application content
        DesktopWindowContent()
      }
    }
  }

  /**
   * Edit menu entries; each click only dispatches an action to DesktopMenuHandler, and the Ctrl
   * shortcuts are the menu's own accelerators.
   */
  internal val editMenuItemsLambda: @Composable MenuScope.() -> Unit = @Composable {
    Item(
      text = "Search Students",
      shortcut = KeyShortcut(Key.F, ctrl = true),
      onClick = {
        DesktopMenuHandler.dispatch(DesktopMenuAction.SearchStudent)
      },
    )
    Item(
      text = "Recent Activity",
      shortcut = KeyShortcut(Key.H, ctrl = true),
      onClick = {
        DesktopMenuHandler.dispatch(DesktopMenuAction.RecentActivities)
      },
    )
    Item(
      text = "Default Values",
      shortcut = KeyShortcut(Key.D, ctrl = true),
      onClick = {
        DesktopMenuHandler.dispatch(DesktopMenuAction.DefaultValues)
      },
    )
  }

  /**
   * A single entry with no shortcut, reachable only from the menu.
   */
  internal val licenseActivationMenuItemLambda: @Composable MenuScope.() -> Unit = @Composable {
    Item(
      text = "License & Activation",
      onClick = {
        DesktopMenuHandler.dispatch(DesktopMenuAction.Activation)
      },
    )
  }

  /**
   * F1 opens the shortcuts dialog, and the separator sets About apart on its own.
   */
  internal val helpMenuItemsLambda: @Composable MenuScope.() -> Unit = @Composable {
    Item(
      text = "Keyboard Shortcuts",
      shortcut = KeyShortcut(Key.F1),
      onClick = {
        DesktopMenuHandler.dispatch(DesktopMenuAction.ShowShortcutsDialog)
      },
    )
    Separator()
    Item(
      text = "About ClassManager",
      onClick = {
        DesktopMenuHandler.dispatch(DesktopMenuAction.About)
      },
    )
  }
}
