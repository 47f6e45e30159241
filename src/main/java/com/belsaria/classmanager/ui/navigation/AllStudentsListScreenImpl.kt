/*
 * Wraps the all-students list composable in a Voyager screen and turns each of its navigation
 * callbacks into a push of the matching detail, certificate or record screen, or into back
 * navigation through popOrGoToDashboard.
 */
package com.belsaria.classmanager.ui.navigation

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.belsaria.classmanager.ui.screens.AllStudentsListScreen

/**
 * As a data object there is one shared instance with generated equals and toString, so the screen
 * carries no arguments of its own.
 */
data object AllStudentsListScreenImpl : Screen {
    @Composable
    override fun Content() {
        // currentOrThrow throws when no Navigator is provided, so this screen must be shown inside
        // a Voyager Navigator.
        val navigator = LocalNavigator.currentOrThrow

        // Each callback builds a new screen instance per call; the view-student callback receives
        // class ids but passes only the student id onward.
        AllStudentsListScreen(
            onNavigateBack = navigator::popOrGoToDashboard,
            onNavigateToStudentDetail = { id -> navigator.push(StudentDetailScreenImpl(id)) },
            onNavigateToAddStudent = { classIds, studentId -> navigator.push(AddStudentScreenImpl(classIds, studentId)) },
            onNavigateToDeleteStudent = { classId, studentId -> navigator.push(DeleteStudentScreenImpl(classId, studentId)) },
            onNavigateToBonafideCertificate = { classIds, studentId -> navigator.push(BonafideCertificateScreenImpl(classIds, studentId)) },
            onNavigateToLeavingCertificate = { classIds, studentId -> navigator.push(SchoolLeavingCertificateScreenImpl(classIds, studentId)) },
            onNavigateToViewStudent = { classIds, studentId -> navigator.push(ViewStudentScreenImpl(studentId)) },
            onNavigateToFamilyInfo = { id -> navigator.push(FamilyInfoScreenImpl(id)) },
            onNavigateToAdmissionInfo = { id -> navigator.push(AdmissionInfoScreenImpl(id)) },
            onNavigateToFeeStatus = { id -> navigator.push(FinancialInfoScreenImpl(id)) },
            onNavigateToHealthRecord = { id -> navigator.push(HealthRecordScreenImpl(id)) },
            onNavigateToFullAttendance = { classIds, studentId -> navigator.push(StudentAttendanceScreenImpl(classIds, studentId)) },
            onNavigateToIdCard = { classIds, studentId -> navigator.push(IdCardScreenImpl(classIds, studentId)) },
            onNavigateToNirgam = { classIds, studentId -> navigator.push(NirgamScreenImpl(classIds, studentId)) }
        )
    }
}
