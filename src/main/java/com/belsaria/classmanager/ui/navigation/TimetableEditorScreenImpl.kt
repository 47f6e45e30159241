/*
 * Adapts the timetable editor composable into a Voyager screen for one class, with its back action
 * popping the navigator stack.
 */
package com.belsaria.classmanager.ui.navigation

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.belsaria.classmanager.ui.screens.TimetableEditorScreen

data class TimetableEditorScreenImpl(
    val classId: Long
) : Screen {
    @Composable
    override fun Content() {
        // Read during composition; throws if no Navigator is provided above this screen.
        val navigator = LocalNavigator.currentOrThrow
        TimetableEditorScreen(
            classId = classId,
            onNavigateBack = { navigator.pop() }
        )
    }
}
