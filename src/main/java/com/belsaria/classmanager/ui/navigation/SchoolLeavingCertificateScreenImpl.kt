/*
 * Wraps the certificate screen as a Voyager screen for one class, with an optional student, and
 * turns its callbacks into navigator actions. Back pops this screen, choosing a student pushes
 * that student's admission info, and deleting pushes the delete-student screen.
 */
package com.belsaria.classmanager.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.belsaria.classmanager.ui.screens.SchoolLeavingCertificateScreen

data class SchoolLeavingCertificateScreenImpl(
    val classId: Long,
    val studentId: Long? = null
) : Screen {

    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        // Keying remember on the navigator keeps each lambda the same instance across
        // recompositions, and rebuilds it only when the navigator changes.
        val onBack = remember(navigator) {
            { navigator.pop(); Unit }
        }
        val onStudentSelected = remember(navigator) {
            { id: Long ->
                navigator.push(AdmissionInfoScreenImpl(id))
                Unit
            }
        }
        // This classId parameter shadows the screen's own property, so the delete screen gets the
        // class id passed up by the child screen.
        val onStudentDeleted = remember(navigator) {
            { classId: Long, studentId: Long ->
                navigator.push(DeleteStudentScreenImpl(classId, studentId))
                Unit
            }
        }
        SchoolLeavingCertificateScreen(
            classId = classId,
            studentId = studentId,
            onBack = onBack,
            onStudentSelected = onStudentSelected,
            onStudentDeleted = onStudentDeleted
        )
    }
}
