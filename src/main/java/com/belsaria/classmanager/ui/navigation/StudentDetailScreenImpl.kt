/*
 * Adapts the StudentDetailScreen composable to Voyager navigation for one student. Content reads
 * the current navigator, builds one callback per action the detail screen exposes, and passes them
 * in along with the student id. Every callback except onBack pushes a new screen carrying the ids
 * it receives, so coming back here depends on that pushed screen being popped. onBack pops this
 * screen off the stack.
 */
package com.belsaria.classmanager.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.belsaria.classmanager.ui.screens.StudentDetailScreen

/**
 * Being a data class, two instances with the same studentId compare equal, and that id is the only
 * state carried into Content.
 */
data class StudentDetailScreenImpl(val studentId: Long) : Screen {

    @Composable
    override fun Content() {
        // currentOrThrow throws if Content runs outside a Navigator, so this screen must be shown
        // through Voyager's navigator.
        val navigator = LocalNavigator.currentOrThrow

        // Keying remember on navigator keeps the same lambda instances across recompositions and
        // rebuilds them only when the navigator object changes. Every callback below follows this
        // pattern.
        val onBack: () -> Unit = remember(navigator) {
            {
                navigator.pop()
            }
        }
        val onBonafideCertificate = remember(navigator) {
            { classId: Long, studentId: Long ->
                navigator.push(BonafideCertificateScreenImpl(classId, studentId))
            }
        }
        val onSchoolLeavingCertificate = remember(navigator) {
            { classId: Long, studentId: Long ->
                navigator.push(SchoolLeavingCertificateScreenImpl(classId, studentId))
            }
        }
        val onViewStudent = remember(navigator) {
            { classId: Long, studentId: Long ->
                navigator.push(ViewStudentScreenImpl(studentId))
            }
        }
        // Editing opens AddStudentScreenImpl with both ids rather than a separate edit screen.
        val onEditStudent = remember(navigator) {
            { classId: Long, studentId: Long ->
                navigator.push(AddStudentScreenImpl(classId, studentId))
            }
        }
        val onFamilyInfo = remember(navigator) {
            { studentId: Long ->
                navigator.push(FamilyInfoScreenImpl(studentId))
            }
        }
        val onAdmissionInfo = remember(navigator) {
            { studentId: Long ->
                navigator.push(AdmissionInfoScreenImpl(studentId))
            }
        }
        val onFinancialInfo = remember(navigator) {
            { studentId: Long ->
                navigator.push(FinancialInfoScreenImpl(studentId))
            }
        }
        val onHealthRecord = remember(navigator) {
            { studentId: Long ->
                navigator.push(HealthRecordScreenImpl(studentId))
            }
        }
        val onAttendance = remember(navigator) {
            { classId: Long, studentId: Long ->
                navigator.push(StudentAttendanceScreenImpl(classId, studentId))
            }
        }
        val onIdCard = remember(navigator) {
            { classId: Long, studentId: Long ->
                navigator.push(IdCardScreenImpl(classId, studentId))
            }
        }
        val onNirgam = remember(navigator) {
            { classId: Long, studentId: Long ->
                navigator.push(NirgamScreenImpl(classId, studentId))
            }
        }
        // Nothing is deleted here; this only pushes DeleteStudentScreenImpl for the given class
        // and student.
        val onDeleteStudent = remember(navigator) {
            { classId: Long, studentId: Long ->
                navigator.push(DeleteStudentScreenImpl(classId, studentId))
            }
        }

        // This screen holds only studentId, so the class id for the two-id callbacks comes from
        // whoever invokes them.
        StudentDetailScreen(
            studentId = studentId,
            onBack = onBack,
            onBonafideCertificate = onBonafideCertificate,
            onSchoolLeavingCertificate = onSchoolLeavingCertificate,
            onViewStudent = onViewStudent,
            onEditStudent = onEditStudent,
            onFamilyInfo = onFamilyInfo,
            onAdmissionInfo = onAdmissionInfo,
            onFinancialInfo = onFinancialInfo,
            onHealthRecord = onHealthRecord,
            onAttendance = onAttendance,
            onIdCard = onIdCard,
            onNirgam = onNirgam,
            onDeleteStudent = onDeleteStudent
        )
    }
}
