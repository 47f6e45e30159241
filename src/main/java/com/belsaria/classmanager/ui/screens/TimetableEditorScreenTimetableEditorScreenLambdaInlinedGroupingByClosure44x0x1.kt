/*
 * Adapts an iterable of timetable entries into a Kotlin Grouping keyed by subject name. Grouping
 * operations such as eachCount can then run over it without building intermediate lists.
 */
package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.data.model.TimetableEntry
import kotlin.collections.Grouping

/**
 * Group [TimetableEntry] items by [TimetableEntry.subjectName].
 */
class TimetableEditorScreenTimetableEditorScreenLambdaInlinedGroupingByClosure44x0x1(private val source: Iterable<TimetableEntry>) : Grouping<TimetableEntry, String> {
    /**
     * Each grouping operation calls this again, so the source must be iterable more than once if
     * the grouping is reused.
     */
    override fun sourceIterator(): Iterator<TimetableEntry> = source.iterator()
    /**
     * An entry with a null subjectName throws NullPointerException here, which aborts the whole
     * grouping operation.
     */
    override fun keyOf(element: TimetableEntry): String = element.subjectName!!
}
