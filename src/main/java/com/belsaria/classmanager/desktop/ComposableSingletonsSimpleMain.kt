/*
 * Defines the content of a Compose desktop test window as composable lambdas held in one object.
 * applicationContent first sets the rendering system properties, then remembers the exit action
 * and a floating window state centered at 800x600 dp, and opens a resizable, decorated Window.
 * That Window's content sets the AWT minimum size to 600x400 and renders TestContent inside
 * MaterialTheme, so the three lambdas nest as application, then window, then themed content.
 */
package com.belsaria.classmanager.desktop

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.ApplicationScope
import androidx.compose.ui.window.FrameWindowScope
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.rememberWindowState

import java.awt.Dimension

/**
 * Because each lambda is stored as an object val, it is created once and the same instance is
 * passed in on every composition; remember(this) likewise keeps one exit action per
 * ApplicationScope.
 */
internal object ComposableSingletonsSimpleMain {
  /**
   * Test content shown inside the theme
   */
  internal val testContent: @Composable () -> Unit = {
    TestContent()
  }
  /**
   * Window content
   */
  internal val windowContent: @Composable FrameWindowScope.() -> Unit = {
    window.minimumSize = Dimension(600, 400)
    MaterialTheme(content = testContent)
  }
  /**
   * Main application content
   */
  internal val applicationContent: @Composable ApplicationScope.() -> Unit = {
    WindowConfig.configureRenderingHints()
    // Simple window state
    val exitAction = remember(this) { this::exitApplication }
    val windowState = rememberWindowState(
      WindowPlacement.Floating,
      false,
      WindowPosition(Alignment.Center),
      800.dp,
      600.dp
    )
    Window(
      onCloseRequest = exitAction,
      state = windowState,
      visible = true,
      title = "ClassManager - Test",
      icon = null,
      undecorated = false,
      transparent = false,
      resizable = true,
      enabled = true,
      focusable = true,
      alwaysOnTop = false,
      content = windowContent
    )
  }
}
