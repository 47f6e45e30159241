/*
 * Shows the student list for one class as a Voyager screen and wires the list's callbacks to
 * navigation: back pops, and most others push a detail or certificate screen built from the class
 * and student ids the list passes out. Phone and WhatsApp actions go to platformActions instead of
 * the navigator. The fee and sibling callbacks do nothing.
 */
package com.belsaria.classmanager.ui.navigation

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.belsaria.classmanager.ui.screens.StudentListScreen
import com.belsaria.classmanager.util.platformActions

/**
 * Being a data class, two instances with the same classId are equal and share a hash code.
 */
data class StudentListScreenImpl(val classId: Long) : Screen {

    @Composable
    override fun Content() {
        // currentOrThrow throws when no Navigator is in the composition, so this screen must be
        // shown inside one.
        val navigator = LocalNavigator.currentOrThrow
        // The view-student callback drops the class id it receives, since ViewStudentScreenImpl
        // takes only the student id.
        StudentListScreen(
            classId = classId,
            onNavigateBack = { navigator.pop() },
            onNavigateToAddStudent = { cId, sId -> navigator.push(AddStudentScreenImpl(cId, sId)) },
            onNavigateToViewStudent = { _, sId -> navigator.push(ViewStudentScreenImpl(sId)) },
            onNavigateToDeleteStudent = { cId, sId -> navigator.push(DeleteStudentScreenImpl(cId, sId)) },
            // No-op callbacks
            onNavigateToFeeDetails = { _ -> },
            onShowAddFeeDialog = { _ -> },
            onShowManageSiblingsDialog = { },
            onMakePhoneCall = { phoneNumber -> platformActions.makePhoneCall(phoneNumber) },
            onOpenWhatsApp = { phoneNumber -> platformActions.openWhatsApp(phoneNumber) },
            onNavigateToCertificate = { cId, sId -> navigator.push(BonafideCertificateScreenImpl(cId, sId)) },
            onNavigateToSchoolLeavingCertificate = { cId, sId -> navigator.push(SchoolLeavingCertificateScreenImpl(cId, sId)) },
            onNavigateToFamilyInfo = { sId -> navigator.push(FamilyInfoScreenImpl(sId)) },
            onNavigateToAdmissionInfo = { sId -> navigator.push(AdmissionInfoScreenImpl(sId)) },
            onNavigateToFinancialInfo = { sId -> navigator.push(FinancialInfoScreenImpl(sId)) },
            onNavigateToHealthRecord = { sId -> navigator.push(HealthRecordScreenImpl(sId)) },
            onNavigateToStudentAttendance = { cId, sId -> navigator.push(StudentAttendanceScreenImpl(cId, sId)) },
            onNavigateToIdCard = { cId, sId -> navigator.push(IdCardScreenImpl(cId, sId)) },
            onNavigateToNirgam = { cId, sId -> navigator.push(NirgamScreenImpl(cId, sId)) }
        )
    }
}
