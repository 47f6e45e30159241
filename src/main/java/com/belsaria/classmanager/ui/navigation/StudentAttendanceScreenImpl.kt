/*
 * Shows the attendance screen as a Voyager destination, popping the navigator on back and sending
 * shares to the platform's WhatsApp action.
 */
package com.belsaria.classmanager.ui.navigation

import androidx.compose.runtime.Composable

import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow

import com.belsaria.classmanager.ui.screens.StudentAttendanceScreen
import com.belsaria.classmanager.util.platformActions

/**
 * A null studentId passes no preselected student to the screen.
 */
data class StudentAttendanceScreenImpl(
    val classId: Long, 
    val studentId: Long? = null
) : Screen {
    @Composable
    override fun Content() {
        // Throws unless this screen is shown inside a Voyager Navigator.
        val navigator = LocalNavigator.currentOrThrow
        StudentAttendanceScreen(
            classId = classId,
            initialStudentId = studentId,
            onBack = { navigator.pop() },
            onShareWhatsApp = { number, message ->
                platformActions.openWhatsApp(number, message)
            }
        )
    }
}
