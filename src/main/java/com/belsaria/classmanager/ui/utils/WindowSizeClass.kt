package com.belsaria.classmanager.ui.utils

/**
 * Window size classes for responsive design.
 */
enum class WindowSizeClass {
    /**
     * Entries are declared from narrowest to widest, so ordinal order follows window width.
     */
    Compact,
    Medium,
    Expanded
}
