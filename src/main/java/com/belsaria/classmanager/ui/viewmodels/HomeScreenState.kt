/*
 * Holds one immutable snapshot of home screen data; every field has a default, so
 * HomeScreenState() is an empty starting state.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.School

/**
 * School and class loading have separate flags, so either can be true while the other is false.
 */
data class HomeScreenState(
    val school: School? = null,
    val schoolId: Long? = null,
    val schoolName: String? = null,
    val schoolAddress: String? = null,
    val schoolUdise: String? = null,
    val schoolLogo: String? = null,
    val currentSchoolId: Long? = null,
    val classList: List<ClassItem> = emptyList(),
    val isLoadingSchool: Boolean = false,
    val isLoadingClasses: Boolean = false,
    val error: String? = null
)
