/*
 * Voyager screen that opens the Nirgam screen for one class and, when studentId is non-null, one
 * student, with back popping this screen off the navigator stack.
 */
package com.belsaria.classmanager.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.belsaria.classmanager.ui.screens.NirgamScreen

data class NirgamScreenImpl(
    val classId: Long,
    val studentId: Long? = null,
) : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        val id = classId
        val sid = studentId
        // Keyed on navigator, so recompositions pass the same callback instance until the
        // navigator changes.
        val navigateBack = remember<() -> Unit>(navigator) { { navigator.pop() } }
        NirgamScreen(
            classId = id,
            optionalStudentId = sid,
            onNavigateBack = navigateBack,
        )
    }
}
