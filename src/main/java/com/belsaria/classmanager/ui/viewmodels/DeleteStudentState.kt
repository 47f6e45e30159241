/*
 * Holds one student deletion's form fields and status as an immutable snapshot: every text field
 * starts empty, the student and error null, and both flags false.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Student

/**
 * Being a data class, it can be updated with copy(), which replaces only the named fields.
 */
data class DeleteStudentState(
    val student: Student? = null,
    val deletedAt: String = "",
    val deletedBy: String = "",
    val deletionReason: String = "",
    val leftClass: String = "",
    val remark: String = "",
    val leftAcademicYear: String = "",
    val character: String = "",
    val academicProgress: String = "",
    val classAdmissionDate: String = "",
    val permanentDelete: Boolean = false,
    val isLoading: Boolean = false,
    val error: String? = null,
    val deleteStatus: DeleteStatus? = null
)
