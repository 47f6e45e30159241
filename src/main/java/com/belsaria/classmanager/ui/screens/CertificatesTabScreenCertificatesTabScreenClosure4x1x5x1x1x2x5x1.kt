/*
 * Click action that calls onGenerateIdCard with the captured student's class id first, then the
 * student id.
 */
package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.data.model.Student

    internal class CertificatesTabScreenCertificatesTabScreenClosure4x1x5x1x1x2x5x1(
        private val onGenerateIdCard: (Long, Long) -> Unit,
        private val student: Student,
    ) : Function0<Unit> {
        override fun invoke() {
            onGenerateIdCard(student.classId, student.id)
        }
    }
