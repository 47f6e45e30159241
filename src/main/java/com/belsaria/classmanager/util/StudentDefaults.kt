package com.belsaria.classmanager.util

/**
 * নতুন student তৈরির সময় default হিসেবে pre-fill করার জন্য student-specific data।
 */
data class StudentDefaults(
    val religion: String = "",
    val subCaste: String = "",
    val birthPlace: String = "",
    val birthAddress: String = "",
    val nationality: String = "",
    val motherTongue: String = "",
    val mothersProfession: String = "",
    val fathersProfession: String = "",
    val fullAddress: String = "",
    val bloodGroup: String = ""
)
