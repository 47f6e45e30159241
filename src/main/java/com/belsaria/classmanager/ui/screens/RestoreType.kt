package com.belsaria.classmanager.ui.screens

/**
 * Restore modes: None, Normal or Encrypted.
 */
private enum class RestoreType { None, Normal, Encrypted }
