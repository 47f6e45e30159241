/*
 * Click action that toggles one student's expanded row by writing to a shared id holder.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.runtime.MutableState
import com.belsaria.classmanager.data.model.Student

    internal class CertificatesTabScreenCertificatesTabScreenClosure4x1x5x1x1x2x1x1(
        private val isExpanded: Boolean,
        private val student: Student,
        private val expandedStudentId: MutableState<Long?>,
    ) : Function0<Unit> {
        override fun invoke() {
            // When this row is open, clearing to null collapses it; otherwise this student's id
            // replaces any other expanded row.
            expandedStudentId.value = if (isExpanded) null else student.id
        }
    }
