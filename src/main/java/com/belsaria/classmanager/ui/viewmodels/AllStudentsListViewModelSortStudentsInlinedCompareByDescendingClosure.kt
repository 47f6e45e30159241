/*
 * Orders students by academic year, newest first. The year comes from the student's class, falls
 * back to leftAcademicYear when the lookup gives none, and is otherwise an empty string.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.Student

class AllStudentsListViewModelSortStudentsInlinedCompareByDescendingClosure(private val classes: Map<Long, Class>) : Comparator<Student> {
    override fun compare(a: Student, b: Student): Int {
        val bYear = classes[b.classId]?.academicYear ?: b.leftAcademicYear ?: ""
        val aYear = classes[a.classId]?.academicYear ?: a.leftAcademicYear ?: ""
        // The arguments are swapped to get descending order, so "2024" precedes "2023", and an
        // empty year sorts last.
        return compareValues(bYear, aYear)
    }
}
