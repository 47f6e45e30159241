/*
 * Orders students by ascending id, using compareValues on the two id values.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Student

class StudentListViewModelApplySortingInlinedSortedByClosure3 : Comparator<Student> {
    override fun compare(student1: Student, student2: Student): Int {
        return compareValues(student1.id, student2.id)
    }
}
