package com.belsaria.classmanager.data.repository

import com.belsaria.classmanager.data.model.TestMarks
import kotlin.comparisons.compareValues

/**
 * Comparator that orders [TestMarks] in descending order of `marksObtained`.
 *
 * Higher marks come first. Two entries with equal marks are considered equal.
 *
 * @see TestMarks
 */
class TestRepositoryCalculateTestStatisticsInlinedSortedByDescendingClosure<T> : Comparator<TestMarks> {

    /**
     * Compares two [TestMarks].
     *
     * @param oldItem the first score to compare.
     * @param newItem the second score to compare.
     * @return a negative integer if [oldItem] has higher marks than [newItem] (so it sorts first),
     *         zero if marks are equal,
     *         a positive integer if [newItem] has higher marks than [oldItem].
     */
    override fun compare(
        oldItem: TestMarks,
        newItem: TestMarks
    ): Int = compareValues(newItem.marksObtained, oldItem.marksObtained)
}
