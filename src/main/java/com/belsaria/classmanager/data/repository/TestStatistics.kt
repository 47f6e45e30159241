/*
 * Holds one test's summary mark figures alongside its list of ranked mark entries.
 */
package com.belsaria.classmanager.data.repository

data class TestStatistics(
    val testId: Long,
    val maxMarks: Double,
    val totalStudents: Int,
    val averageMarks: Double,
    val highestMarks: Double,
    val lowestMarks: Double,
    val marksWithRanks: List<TestMarksWithRank>
)
