package com.belsaria.classmanager.data.excel

import com.belsaria.classmanager.data.model.Student

// Orders students by numeric roll number; non-numeric roll numbers sort last.
class CceExcelExporterExportAllPartsInlinedSortedByClosure : Comparator<Student> {
    override fun compare(a: Student, b: Student): Int {
        // Int.MAX_VALUE puts non-numeric roll numbers last, tying with each other, so they compare
        // equal.
        return compareValues(a.rollNo.toIntOrNull() ?: Int.MAX_VALUE, b.rollNo.toIntOrNull() ?: Int.MAX_VALUE)
    }
}
