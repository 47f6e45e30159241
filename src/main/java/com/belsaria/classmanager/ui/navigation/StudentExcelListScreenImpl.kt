/*
 * Adapts the student Excel list composable into a Voyager screen for one class, wiring its back
 * action to pop the navigator stack.
 */
package com.belsaria.classmanager.ui.navigation

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.belsaria.classmanager.ui.screens.StudentExcelListScreen

data class StudentExcelListScreenImpl(
    val classId: Long
) : Screen {
    @Composable
    override fun Content() {
        // Throws when no Navigator encloses this screen.
        val nav = LocalNavigator.currentOrThrow
        StudentExcelListScreen(
            classId = classId,
            onNavigateBack = { nav.pop() }
        )
    }
}
