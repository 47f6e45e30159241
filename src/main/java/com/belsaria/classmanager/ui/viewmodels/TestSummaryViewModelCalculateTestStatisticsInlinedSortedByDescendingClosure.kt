/*
 * Orders ranked students from highest to lowest marks by swapping the arguments to compareValues.
 */
package com.belsaria.classmanager.ui.viewmodels

import kotlin.comparisons.compareValues

class TestSummaryViewModelCalculateTestStatisticsInlinedSortedByDescendingClosure : Comparator<TestSummaryViewModel.RankedStudent> {
    /**
     * Equal marks compare as zero, so a stable sort keeps those students in their prior order.
     */
    override fun compare(a: TestSummaryViewModel.RankedStudent, b: TestSummaryViewModel.RankedStudent): Int {
        // Higher marks first
        return compareValues(b.marks, a.marks)
    }
}
