/*
 * Enumerates the two marks entry modes, RAPID and ROSTER, carrying no data.
 */
package com.belsaria.classmanager.ui.screens

enum class MarksEntryMode { RAPID, ROSTER }
