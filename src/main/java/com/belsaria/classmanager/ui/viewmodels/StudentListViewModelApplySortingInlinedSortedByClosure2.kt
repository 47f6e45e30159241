/*
 * Orders students alphabetically by first name then surname, ignoring case; for example "anna Zed"
 * sorts before "Ben Adams" because "anna zed" < "ben adams".
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Student

class StudentListViewModelApplySortingInlinedSortedByClosure2 : Comparator<Student> {
    override fun compare(student1: Student, student2: Student): Int {
        val name1 = "${student1.firstName} ${student1.surname}".lowercase()
        val name2 = "${student2.firstName} ${student2.surname}".lowercase()
        return compareValues(name1, name2)
    }
}
