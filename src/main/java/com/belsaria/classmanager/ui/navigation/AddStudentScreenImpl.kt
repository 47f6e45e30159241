package com.belsaria.classmanager.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.belsaria.classmanager.ui.screens.AddStudentScreen

/**
 * Voyager screen wrapper for [AddStudentScreen].
 *
 * @property classId The ID of the class the student belongs to or will be added to.
 * @property studentId Optional student ID for editing an existing student.
 */
internal data class AddStudentScreenImpl(val classId: Long, val studentId: Long?) : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        // A plain pop, unlike the About and Activation screens, which fall back to the dashboard.
        val onBack: () -> Unit = remember(navigator) { { navigator.pop() } }
        // Saving triggers no navigation from this wrapper; the empty lambda is remembered to keep
        // a stable identity.
        val onSaved = remember { { } }
        val onNameChange = remember { { _: String -> } }
        val onDefaults = remember(navigator) { { navigator.push(DefaultValuesScreenImpl) } }

        // initialName is always null here and name changes are ignored, so no name is prefilled or
        // tracked.
        AddStudentScreen(
            studentId = studentId,
            classId = classId,
            onBack = onBack,
            onSaved = onSaved,
            initialName = null,
            onNameChange = onNameChange,
            onDefaults = onDefaults
        )
    }
}
