/*
 * Holds one student's editable mark entry for a test, reports whether it differs from the loaded
 * score, and turns it into a TestMarks record.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.data.model.TestMarks

data class StudentMarkEntry(
    val student: Student,
    var attendanceStatus: Boolean = true, // True = Present
    var scoredMarks: String = "",
    val initialMarks: Double? = null,
    var percentage: Float? = null,
    val testMaxMarks: Double,
    val isTransferred: Boolean = false,
    val isInactive: Boolean = false
) {
    val hasChanged: Boolean
        get() {
            val currentScore = scoredMarks.toDoubleOrNull()
            // An absent student always counts as changed, even when the score matches.
            return currentScore != initialMarks || !attendanceStatus
        }

    fun toTestMarks(testId: Long): TestMarks? {
        // Blank or non-numeric text gives null.
        val score = scoredMarks.toDoubleOrNull() ?: return null
        return TestMarks(testId = testId, studentId = student.id, attendanceStatus = attendanceStatus, marksObtained = score)
    }
}
