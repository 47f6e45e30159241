/*
 * Orders students by ascending roll number compared as integers, so "3" comes before "12", unlike
 * plain string order.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Student

class StudentListViewModelApplySortingInlinedSortedByClosure : Comparator<Student> {
    // Non-numeric roll numbers sort after all numeric ones
    override fun compare(student1: Student, student2: Student): Int {
        return compareValues(student1.rollNo.toIntOrNull() ?: Int.MAX_VALUE, student2.rollNo.toIntOrNull() ?: Int.MAX_VALUE)
    }
}
