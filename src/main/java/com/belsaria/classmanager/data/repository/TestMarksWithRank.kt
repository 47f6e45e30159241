package com.belsaria.classmanager.data.repository

import com.belsaria.classmanager.data.model.TestMarks

/**
 * Represents a student's test marks along with their rank within the test.
 *
 * @property testMarks The data object holding the student's performance in a single test.
 * @property rank The student's position for this specific test.
 */
data class TestMarksWithRank(
    val testMarks: TestMarks,
    val rank: Int
)
