/*
 * Adds a tie-break after another comparator: pairs it calls equal are ordered by the number formed
 * from each student's registration digits.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Student

class AllStudentsListViewModelSortStudentsInlinedThenByClosure3<T>(private val previous: Comparator<T>) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val first = previous.compare(a, b)
        if (first != 0) return first
        // Registration numbers without digits sort last
        val key1 = (a as Student).genRegiNo.filter { it.isDigit() }.toLongOrNull() ?: Long.MAX_VALUE
        val key2 = (b as Student).genRegiNo.filter { it.isDigit() }.toLongOrNull() ?: Long.MAX_VALUE
        return compareValues(key1, key2)
    }

}
