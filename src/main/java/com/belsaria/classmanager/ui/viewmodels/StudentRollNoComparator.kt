package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Student

import kotlin.comparisons.compareValues
import kotlin.text.toIntOrNull

class StudentRollNoComparator : Comparator<Student> {
    override fun compare(a: Student, b: Student): Int {
        // Non-numeric roll numbers fall back to Int.MAX_VALUE and sort last.
        val rollA = a.rollNo.toIntOrNull() ?: Int.MAX_VALUE
        val rollB = b.rollNo.toIntOrNull() ?: Int.MAX_VALUE
        return compareValues(rollA, rollB)
    }
}
