/*
 * Exposes student search as a Voyager screen with no arguments, so a single data object is enough.
 * Back goes through popOrGoToDashboard, and picking a result pushes that student's detail screen.
 */
package com.belsaria.classmanager.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.ui.screens.SearchStudentScreen

data object SearchStudentScreenImpl : Screen {

    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        val onBack = remember(navigator) {
            { navigator.popOrGoToDashboard(); Unit }
        }
        val onStudentSelected = remember(navigator) {
            { student: Student ->
                navigator.push(StudentDetailScreenImpl(student.id))
                Unit
            }
        }
        SearchStudentScreen(
            onBack = onBack,
            onStudentSelected = onStudentSelected
        )
    }
}
