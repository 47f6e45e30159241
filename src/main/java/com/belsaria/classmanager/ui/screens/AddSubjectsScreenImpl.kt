/*
 * Voyager screen that renders only a placeholder showing a fixed title and the given class id.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.runtime.Composable

import cafe.adriel.voyager.core.screen.Screen

internal data class AddSubjectsScreenImpl(val classId: Long) : Screen {
    @Composable
    override fun Content() {
        PlaceholderScreenImpl("Add Subjects Screen\nClass ID: $classId").Content()
    }
}
