package com.belsaria.classmanager.desktop

/**
 * Desktop Keyboard Action
 * Represents different keyboard actions for the desktop application
 */
sealed class KeyboardAction {
    /**
     * A sealed set of singletons, so a when over KeyboardAction can be exhaustive without an else
     * branch.
     */
    object NewStudent : KeyboardAction()
    object Save : KeyboardAction()
    object Search : KeyboardAction()
    object Print : KeyboardAction()
    object Export : KeyboardAction()
    object Refresh : KeyboardAction()
    object Quit : KeyboardAction()
    object Help : KeyboardAction()
    object ToggleMaximize : KeyboardAction()
    object ToggleFullscreen : KeyboardAction()
}
