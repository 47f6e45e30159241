/*
 * Links the student detail view to Voyager navigation. The screen holds only a student id and
 * passes it to ViewStudentScreen. Each of that view's callbacks either pushes the matching screen
 * or goes back.
 */
package com.belsaria.classmanager.ui.navigation

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.belsaria.classmanager.ui.screens.ViewStudentScreen

data class ViewStudentScreenImpl(val studentId: Long) : Screen {
    @Composable
    override fun Content() {
        // Throws if this content is rendered outside a Voyager Navigator.
        val navigator = LocalNavigator.currentOrThrow
        
        ViewStudentScreen(
            studentId = studentId,
            onBackClick = { navigator.popOrGoToDashboard() },
            onEditClick = { cId, sId -> navigator.push(AddStudentScreenImpl(cId, sId)) },
            onFamilyInfoClick = { sId -> navigator.push(FamilyInfoScreenImpl(sId)) },
            onAdmissionInfoClick = { sId -> navigator.push(AdmissionInfoScreenImpl(sId)) },
            onFinancialInfoClick = { sId -> navigator.push(FinancialInfoScreenImpl(sId)) },
            onHealthRecordClick = { sId -> navigator.push(HealthRecordScreenImpl(sId)) },
            onMonthlyAttendanceClick = { cId, sId -> navigator.push(StudentAttendanceScreenImpl(cId, sId)) },
            onIdCardClick = { cId, sId -> navigator.push(IdCardScreenImpl(cId, sId)) }
        )
    }
}
