/*
 * Orders students in reverse alphabetical order of lowercased "first surname", because name1 is
 * built from student2; "ben adams" therefore comes before "anna zed".
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Student

class StudentListViewModelApplySortingInlinedSortedByDescendingClosure2 : Comparator<Student> {
    override fun compare(student1: Student, student2: Student): Int {
        val name1 = "${student2.firstName} ${student2.surname}".lowercase()
        val name2 = "${student1.firstName} ${student1.surname}".lowercase()
        return compareValues(name1, name2)
    }
}
