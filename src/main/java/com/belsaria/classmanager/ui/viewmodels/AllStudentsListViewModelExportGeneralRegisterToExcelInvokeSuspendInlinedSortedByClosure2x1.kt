/*
 * Orders students by genRegiNo parsed as a number, so "9" (9.0) comes before "10" (10.0), whereas
 * plain text order would put "10" first.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Student

class AllStudentsListViewModelExportGeneralRegisterToExcelInvokeSuspendInlinedSortedByClosure2x1 : Comparator<Student> {
    override fun compare(a: Student, b: Student): Int {
        // Register numbers that are not numeric sort last
        val aKey = a.genRegiNo.toDoubleOrNull() ?: Double.MAX_VALUE
        val bKey = b.genRegiNo.toDoubleOrNull() ?: Double.MAX_VALUE
        // Two non-numeric values both map to MAX_VALUE and compare as equal.
        return compareValues(aKey, bKey)
    }
}
