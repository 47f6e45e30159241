/*
 * Holds one immutable snapshot of dashboard data: school details, student counts by gender and
 * category, current classes, recent activities and birthdays, plus demo, loading and error flags.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.ActivityLog

/**
 * Every field has a default, so DashboardState() is an empty, non-loading state with null school
 * fields and zero counts.
 */
data class DashboardState(
    val schoolId: Long? = null,
    val schoolName: String? = null,
    val schoolAddress: String? = null,
    val schoolUdise: String? = null,
    val schoolLogo: String? = null,
    val totalStudents: Int = 0,
    val boysCount: Int = 0,
    val girlsCount: Int = 0,
    val transgenderCount: Int = 0,
    val classCount: Int = 0,
    val categoryStats: Map<String, Int> = emptyMap(),
    val currentClasses: List<ClassItem> = emptyList(),
    val recentActivities: List<ActivityLog> = emptyList(),
    val birthdayStudents: List<BirthdayStudentItem> = emptyList(),
    val isDemoMode: Boolean = false,
    val isLoading: Boolean = false,
    val error: String? = null
)
