/*
 * Compares two recesses by afterPeriod alone, so equal periods count as equal for the sort.
 */
package com.belsaria.classmanager.ui.viewmodels

class TimetableViewModelGetRecessesForDayInlinedSortedByClosure3 : Comparator<RecessItem> {
    override fun compare(a: RecessItem, b: RecessItem): Int =
        compareValues(a.afterPeriod, b.afterPeriod)
}
