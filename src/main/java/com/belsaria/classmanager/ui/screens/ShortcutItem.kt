package com.belsaria.classmanager.ui.screens

// Data class for shortcut item
internal data class ShortcutItem(val keys: String, val description: String)
