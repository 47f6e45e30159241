/*
 * Orders recess items by ascending afterPeriod; compareValues puts any null value before non-null
 * ones.
 */
package com.belsaria.classmanager.ui.viewmodels

class TimetableViewModelGetRecessesForDayInlinedSortedByClosure : Comparator<RecessItem> {
    override fun compare(a: RecessItem, b: RecessItem): Int =
        compareValues(a.afterPeriod, b.afterPeriod)
}
