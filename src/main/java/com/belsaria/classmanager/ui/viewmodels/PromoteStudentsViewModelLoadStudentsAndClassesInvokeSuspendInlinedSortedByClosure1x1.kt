package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Student

/**
 * Comparator for sorting students by roll number (integer comparison);
 * non-numeric roll numbers sort last
 */
class PromoteStudentsViewModelLoadStudentsAndClassesInvokeSuspendInlinedSortedByClosure1x1 : Comparator<Student> {
    override fun compare(a: Student, b: Student): Int {
        // A roll number that does not parse, e.g. "A12", becomes Int.MAX_VALUE and sorts after
        // every numeric one.
        val rollNoA = a.rollNo.toIntOrNull() ?: Int.MAX_VALUE
        val rollNoB = b.rollNo.toIntOrNull() ?: Int.MAX_VALUE
        // Equal keys return 0, so sortedBy keeps their input order.
        return rollNoA.compareTo(rollNoB)
    }
}
