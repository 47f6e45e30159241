package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Student

// Orders students by numeric roll number; non-numeric roll numbers go last
class MonthlyAttendanceViewModelFetchAttendanceDataStudentsInvokeSuspendInlinedSortedByClosure1x1x1<T> : Comparator<Student> {
    override fun compare(a: Student, b: Student): Int {
        // A null or non-numeric roll number maps to Int.MAX_VALUE, so those students sort after
        // every numeric roll and keep their relative order under a stable sort.
        val rollA = a.rollNo?.toIntOrNull() ?: Int.MAX_VALUE
        val rollB = b.rollNo?.toIntOrNull() ?: Int.MAX_VALUE
        return compareValues(rollA, rollB)
    }
}
