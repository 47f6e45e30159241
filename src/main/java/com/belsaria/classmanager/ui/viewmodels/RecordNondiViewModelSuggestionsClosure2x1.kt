/*
 * Emits exactly one suggestion list per run: empty when there is no entry, otherwise the
 * repository's loaded suggestions filtered by entry, grade and a female flag read from the
 * student.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.Student
import kotlinx.coroutines.flow.FlowCollector

/** Emits the suggestions matching the entry, the student's sex and the class grade. */
internal class RecordNondiViewModelSuggestionsClosure2x1(
    private val entry: NondiSubjectEntry?,
    private val model: RecordNondiViewModel,
    private val student: Student?,
    private val clazz: Class?
) : suspend (FlowCollector<List<String>>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<List<String>>) {
        if (entry == null) {
            collector.emit(emptyList())
            return
        }
        val suggestions = model.suggestionsRepo.loadSuggestions()
        // True if sex starts with "f" or contains "female", ignoring case, or contains either
        // Devanagari string; no student or no sex gives false.
        val isFemale = student?.sex?.let {
            it.startsWith("f", ignoreCase = true) ||
            it.contains("female", ignoreCase = true) ||
            it.contains("स्त्री") ||
            it.contains("मुलगी")
        } ?: false
        // A missing class or a null grade falls back to 1.
        val grade = clazz?.grade ?: 1
        val res = model.suggestionsRepo.getSuggestionsFor(suggestions, entry, grade, isFemale)
        collector.emit(res)
    }
}
