/*
 * Compares two BirthdayStudentItem values by daysUntil, so a sort puts the soonest birthday first.
 */
package com.belsaria.classmanager.ui.viewmodels

import kotlin.comparisons.compareValues

class DashboardViewModelLoadDashboardDataInvokeSuspendInlinedSortedByClosure1x2x2x1<T> : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        // Both arguments are cast, so any other type throws ClassCastException; for example, 3
        // sorts before 12.
        return compareValues(
            (a as BirthdayStudentItem).daysUntil,
            (b as BirthdayStudentItem).daysUntil
        )
    }
}
