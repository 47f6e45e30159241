/*
 * Voyager screen for one student in one class that renders DeleteStudentScreen with both ids and
 * two callbacks: back pops this screen, and the certificate callback pushes a
 * SchoolLeavingCertificateScreenImpl on top.
 */
package com.belsaria.classmanager.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.belsaria.classmanager.ui.screens.DeleteStudentScreen

/**
 * As a data class, two instances with the same classId and studentId are equal.
 */
data class DeleteStudentScreenImpl(
    val classId: Long,
    val studentId: Long
) : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        val onBack: () -> Unit = remember(navigator) { { navigator.pop() } }
        // The ids come from the caller rather than this screen's properties, passed in
        // class-then-student order.
        val onCertificate = remember(navigator) {
            { csId: Long, stId: Long -> navigator.push(SchoolLeavingCertificateScreenImpl(csId, stId)) }
        }
        DeleteStudentScreen(
            studentId = studentId,
            classId = classId,
            onBack = onBack,
            onCertificate = onCertificate
        )
    }
}
