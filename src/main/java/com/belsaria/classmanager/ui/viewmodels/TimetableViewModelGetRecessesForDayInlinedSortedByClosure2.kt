/*
 * Sorts recesses by the period they follow, smallest afterPeriod first, nulls ahead of values.
 */
package com.belsaria.classmanager.ui.viewmodels

class TimetableViewModelGetRecessesForDayInlinedSortedByClosure2 : Comparator<RecessItem> {
    override fun compare(a: RecessItem, b: RecessItem): Int =
        compareValues(a.afterPeriod, b.afterPeriod)
}
