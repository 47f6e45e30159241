/*
 * Holds an optional error message for each student form field, plus a general one; null means that
 * field has no error.
 */
package com.belsaria.classmanager.ui.viewmodels

data class StudentFormErrors(
    val genRegiNo: String? = null,
    val rollNo: String? = null,
    val firstName: String? = null,
    val fathersName: String? = null,
    val surname: String? = null,
    val sex: String? = null,
    val dob: String? = null,
    val classId: String? = null,
    val general: String? = null
) {
    /**
     * True when any one of the nine messages is non-null.
     */
    fun hasErrors(): Boolean {
        return genRegiNo != null || rollNo != null || firstName != null ||
               fathersName != null || surname != null || sex != null ||
               dob != null || classId != null || general != null
    }
}
