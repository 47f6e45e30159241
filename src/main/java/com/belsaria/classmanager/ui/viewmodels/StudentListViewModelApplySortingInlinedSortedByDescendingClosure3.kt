/*
 * Orders students by descending id, because swapping the arguments to compareValues reverses the
 * ascending order.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Student

class StudentListViewModelApplySortingInlinedSortedByDescendingClosure3 : Comparator<Student> {
    override fun compare(student1: Student, student2: Student): Int {
        return compareValues(student2.id, student1.id)
    }
}
