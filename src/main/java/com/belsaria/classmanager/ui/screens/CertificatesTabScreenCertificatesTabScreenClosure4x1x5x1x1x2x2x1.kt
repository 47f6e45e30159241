/*
 * Click action that calls the bonafide callback with the captured student's class id first and
 * student id second.
 */
package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.data.model.Student

    internal class CertificatesTabScreenCertificatesTabScreenClosure4x1x5x1x1x2x2x1(
        private val onGenerateBonafide: (Long, Long) -> Unit,
        private val student: Student,
    ) : Function0<Unit> {
        override fun invoke() {
            onGenerateBonafide(student.classId, student.id)
        }
    }
