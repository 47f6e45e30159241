/*
 * Packs the three nullable inputs into one Triple without checking or changing them, so a later
 * step gets them as a single value; nulls pass through as they are.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.Student

/** Combines the current entry, student and class into one triple. */
internal class RecordNondiViewModelSuggestionsClosure :
    suspend (NondiSubjectEntry?, Student?, Class?) -> Triple<NondiSubjectEntry?, Student?, Class?> {

    override suspend fun invoke(
        entry: NondiSubjectEntry?,
        student: Student?,
        clazz: Class?
    ): Triple<NondiSubjectEntry?, Student?, Class?> = Triple(entry, student, clazz)
}
