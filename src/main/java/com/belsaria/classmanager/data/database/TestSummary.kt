/*
 * Value holder pairing a student's name with obtained marks and a percentage.
 */
package com.belsaria.classmanager.data.database

data class TestSummary(
    val studentName: String,
    val obtainedMarks: Double,
    val percentage: Float
)
