/*
 * Computes one list of subject entries from a class, its subjects and the class's stored
 * evaluation mode, then emits it once to the given collector.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.Subject
import com.belsaria.classmanager.domain.CceSubjectResolver
import com.belsaria.classmanager.util.getTwauEvaluationMode
import kotlinx.coroutines.flow.FlowCollector

// Builds the subject entries for a class: the resolved CCE subjects followed by the three fixed remark sections.
internal class RecordNondiViewModelSubjectEntriesClosure1x2x1(
    private val classObj: Class?,
    private val model: RecordNondiViewModel,
    private val classId: Long,
    private val subjects: List<Subject>
) : suspend (FlowCollector<List<NondiSubjectEntry>>) -> Unit {
    override suspend fun invoke(flow: FlowCollector<List<NondiSubjectEntry>>) {
        // A missing class falls back to grade 1 for subject resolution.
        val grade = classObj?.grade ?: 1
        val twauMode = model.preferencesManager.getTwauEvaluationMode(classId)
        val cceSubjects = CceSubjectResolver.resolveCceSubjects(
            subjects,
            grade,
            twauMode,
            true
        )
        // Each entry takes the first underlying subject id as its id, or 0 when the resolved
        // subject has none, and keeps the full id list too.
        val subjectItems = cceSubjects.map { cceSubj ->
            NondiSubjectEntry(cceSubj.underlyingSubjectIds.firstOrNull() ?: 0L, "SUBJECT", cceSubj.canonicalName, cceSubj.underlyingSubjectIds)
        }
        val specialItems = listOf(
            NondiSubjectEntry(0L, "SPECIAL_PROGRESS", "विशेष प्रगती"),
            NondiSubjectEntry(0L, "HOBBIES", "आवड व छंद"),
            NondiSubjectEntry(0L, "IMPROVEMENTS", "सुधारणा आवश्यक")
        )
        // Subject entries come first and the fixed sections last, in a single emission.
        flow.emit(subjectItems + specialItems)
    }
}
