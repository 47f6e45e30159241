/*
 * Breaks remaining ties from the previous comparator by class name, ascending. A class missing
 * from the map counts as an empty name and sorts first.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.Student

class AllStudentsListViewModelSortStudentsInlinedThenByClosure2(
    private val previous: Comparator<Student>,
    private val classes: Map<Long, Class>
) : Comparator<Student> {
    override fun compare(a: Student, b: Student): Int {
        val prev = previous.compare(a, b)
        if (prev != 0) return prev
        val aName = classes[a.classId]?.name ?: ""
        val bName = classes[b.classId]?.name ?: ""
        // String comparison is case-sensitive and lexicographic, so "B" sorts before "a".
        return compareValues(aName, bName)
    }
}
