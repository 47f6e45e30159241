package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Student

/**
 * Roll numbers compare as integers, so "007" ties with "7". All non-numeric roll numbers tie with
 * each other and with a numeric Int.MAX_VALUE.
 */
class NondwahiViewModelLoadInitialDataInvokeSuspendInlinedSortedByClosure1x1<T> : Comparator<Student> {
    // Roll numbers that are not numeric sort after all numeric ones
    override fun compare(a: Student, b: Student): Int { val rollA = a.rollNo.toIntOrNull() ?: Int.MAX_VALUE; val rollB = b.rollNo.toIntOrNull() ?: Int.MAX_VALUE; return compareValues(rollA, rollB) }
}
