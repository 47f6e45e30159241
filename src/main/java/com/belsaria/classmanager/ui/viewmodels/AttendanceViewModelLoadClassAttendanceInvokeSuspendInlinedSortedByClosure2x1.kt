package com.belsaria.classmanager.ui.viewmodels

// Custom comparator for roll numbers to sort numerically instead of lexicographically
class AttendanceViewModelLoadClassAttendanceInvokeSuspendInlinedSortedByClosure2x1<T> : Comparator<T> {
    @Suppress("UNCHECKED_CAST")
    override fun compare(a: T, b: T): Int {
        // Non-numeric or blank roll numbers become Int.MAX_VALUE so they sort after all numeric
        // ones, e.g. "2" < "10" < "A".
        val rollNoA = (a as StudentAttendanceItemUiModel).rollNo.toIntOrNull() ?: Int.MAX_VALUE
        val rollNoB = (b as StudentAttendanceItemUiModel).rollNo.toIntOrNull() ?: Int.MAX_VALUE
        return rollNoA.compareTo(rollNoB)
    }
}
