/*
 * Holds one student's grace outcome: eligibility, the already-passed and passed-with-grace flags,
 * total grace marks, the per-subject allocations and a remark.
 */
package com.belsaria.classmanager.domain

data class StudentGraceResult(
    val studentId: Long,
    val studentName: String,
    val rollNo: String,
    val isEligibleForGrace: Boolean,
    val isPassedWithGrace: Boolean,
    val wasAlreadyPassed: Boolean,
    val totalGraceMarks: Int,
    val subjectAllocations: List<SubjectGraceAllocation>,
    val overallRemark: String
)
