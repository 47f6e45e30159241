package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Student

import kotlin.comparisons.compareValues

// Orders students by numeric roll number; roll numbers that are not numbers sort last.
class CceSummeryViewModelGetCceStudentReportsOptimizedInlinedSortedByClosure : Comparator<Student> {
    override fun compare(a: Student, b: Student): Int {
        // A roll number that does not parse (e.g. "12A") becomes Int.MAX_VALUE, so it sorts after
        // every numeric roll number.
        val rollA = a.rollNo.toIntOrNull() ?: Int.MAX_VALUE
        val rollB = b.rollNo.toIntOrNull() ?: Int.MAX_VALUE
        return compareValues(rollA, rollB)
    }
}
