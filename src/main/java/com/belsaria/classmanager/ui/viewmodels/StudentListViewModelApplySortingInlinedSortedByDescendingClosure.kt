/*
 * Orders students from highest to lowest numeric roll number by passing the arguments to
 * compareValues in reverse, so "12" comes before "3".
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Student

class StudentListViewModelApplySortingInlinedSortedByDescendingClosure : Comparator<Student> {
    // Non-numeric roll numbers sort after all numeric ones
    override fun compare(student1: Student, student2: Student): Int {
        return compareValues(student2.rollNo.toIntOrNull() ?: Int.MIN_VALUE, student1.rollNo.toIntOrNull() ?: Int.MIN_VALUE)
    }
}
