package com.belsaria.classmanager.ui.viewmodels

/**
 * Represents a count of students broken down by gender.
 */
data class CategorySummary(
    val boys: Int,
    val girls: Int,
    val total: Int
)
