/*
 * Voyager screen that takes a class id, fetches the student, school and test view models from Koin
 * while composing, and passes all four to the ClassScreen composable, which draws the screen.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import com.belsaria.classmanager.ui.viewmodels.SchoolViewModel
import com.belsaria.classmanager.ui.viewmodels.StudentViewModel
import com.belsaria.classmanager.ui.viewmodels.TestViewModel
import org.koin.compose.koinInject

/**
 * As a data class, two instances with the same classId compare equal.
 */
data class ClassScreenImpl(val classId: Long) : Screen {
    @Composable
    override fun Content() {
        // Each view model comes from Koin, not from a constructor argument.
        val studentViewModel = koinInject<StudentViewModel>()
        val schoolViewModel = koinInject<SchoolViewModel>()
        val testViewModel = koinInject<TestViewModel>()
        com.belsaria.classmanager.ui.screens.ClassScreen(
            classId = classId,
            studentViewModel = studentViewModel,
            schoolViewModel = schoolViewModel,
            testViewModel = testViewModel
        )
    }
}
