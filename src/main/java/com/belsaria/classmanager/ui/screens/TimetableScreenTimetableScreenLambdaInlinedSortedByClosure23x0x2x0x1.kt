/*
 * Orders timetable entries by ascending periodNumber; compareValues puts null before any non-null
 * value if that field is nullable.
 */
package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.data.model.TimetableEntry

import java.util.Comparator

import kotlin.comparisons.compareValues

class TimetableScreenTimetableScreenLambdaInlinedSortedByClosure23x0x2x0x1<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues((a as TimetableEntry).periodNumber, (b as TimetableEntry).periodNumber)
    }
}
