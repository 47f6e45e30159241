/*
 * Breaks ties left by the previous comparator using the grade of each student's class in ascending
 * order. A student whose class is missing from the map counts as grade 0.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.Student

class AllStudentsListViewModelSortStudentsInlinedThenByClosure(
    private val previous: Comparator<Student>,
    private val classes: Map<Long, Class>
) : Comparator<Student> {
    override fun compare(a: Student, b: Student): Int {
        val prev = previous.compare(a, b)
        // Grade is only consulted when the earlier ordering treats the two students as equal.
        if (prev != 0) return prev
        val aGrade = classes[a.classId]?.grade ?: 0
        val bGrade = classes[b.classId]?.grade ?: 0
        return compareValues(aGrade, bGrade)
    }
}
