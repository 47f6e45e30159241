/*
 * Click action that calls onGenerateNirgam with the captured student's class id first, then the
 * student id.
 */
package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.data.model.Student

    internal class CertificatesTabScreenCertificatesTabScreenClosure4x1x5x1x1x2x4x1(
        private val onGenerateNirgam: (Long, Long) -> Unit,
        private val student: Student,
    ) : Function0<Unit> {
        override fun invoke() {
            onGenerateNirgam(student.classId, student.id)
        }
    }
