/*
 * Builds the data for the quick CCE setup screen as a suspend function of a coroutine scope,
 * returning null when the class cannot be found. It reads the class, the evaluation mode, the
 * subjects and the selected semester's tests on the IO dispatcher, then narrows the subjects to
 * CCE subjects for the class grade. Existing tests are keyed by subject, eval type and tool. Each
 * subject's grade presets then become tool entries, filled from a matching test or from preset
 * defaults.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Test
import com.belsaria.classmanager.domain.CceSubjectResolver
import com.belsaria.classmanager.domain.QuickCceSetupEngine
import com.belsaria.classmanager.domain.QuickCceToolEntry
import com.belsaria.classmanager.util.AcademicYearHelper
import com.belsaria.classmanager.util.CceLogicRules
import com.belsaria.classmanager.util.getCurrentDateString
import com.belsaria.classmanager.util.getTwauEvaluationMode

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull

/** Loads class, subjects, CCE metadata, and matrix rows for [QuickCceSetupViewModel.loadSetupData]. */
internal class QuickCceSetupViewModelLoadSetupDataSetupResultClosure1x1(
    private val viewModel: QuickCceSetupViewModel,
) : suspend (CoroutineScope) -> SetupDataResult? {

    override suspend fun invoke(scope: CoroutineScope): SetupDataResult? {
        val targetClass =
            withContext(Dispatchers.IO) {
                // An empty flow makes the block yield null, and the outer elvis then ends the
                // whole load with null.
                viewModel.classRepository.getClassById(viewModel.classId).firstOrNull() ?: return@withContext null
            } ?: return null

        // The result is editable only when the class belongs to the current academic year.
        val isEditable = targetClass.academicYear == AcademicYearHelper.currentAcademicYear

        val twauMode = withContext(Dispatchers.IO) { viewModel.preferencesManager.getTwauEvaluationMode(viewModel.classId) }

        val allSubjects = withContext(Dispatchers.IO) { viewModel.subjectRepository.getSubjectsForClass(viewModel.classId).first() }
        val cceSubjects =
            CceSubjectResolver.resolveCceSubjects(
                allSubjects,
                targetClass.grade,
                twauMode = twauMode,
                isMarathi = true,
            )

        // The semester is read once, so a later change in the UI state does not affect the tests
        // loaded here.
        val semester = viewModel._uiState.value.selectedSemesterKey
        val allTests =
            withContext(Dispatchers.IO) {
                viewModel.testRepository
                    .getTestsForClassBySemester(viewModel.classId, semester)
                    .first()
            }
        val today = getCurrentDateString()

        // Index existing tests by canonical CCE name, eval type and eval tool.
        val lookup = mutableMapOf<String, Test>()
        for (test in allTests) {
            // Tests whose subject matches no CCE subject are skipped, and the first matching
            // subject wins.
            val cceSubject = cceSubjects.find { it.matches(test.subject, targetClass.grade) } ?: continue
            val canonicalKey = cceSubject.canonicalName
            // For two tests with the same subject, type and tool, the later one in the list
            // overwrites the earlier.
            lookup["$canonicalKey#${test.evalType}#${test.evalTool}"] = test
        }

        val matrix = mutableMapOf<String, List<QuickCceToolEntry>>()
        for (cceSubject in cceSubjects) {
            // Co-curricular subjects receive a different preset tool list for the same grade.
            val isCoCurr = CceLogicRules.isCoCurricular(cceSubject.canonicalName)
            val presets = QuickCceSetupEngine.getPresetToolsForGrade(targetClass.grade, isCoCurricular = isCoCurr)
            matrix[cceSubject.canonicalName] =
                presets.map { preset ->
                    val lookupKey = "${cceSubject.canonicalName}#${preset.evalTypeKey}#${preset.toolKey}"
                    val existingTest = lookup[lookupKey]
                    // A matching test is always marked included and keeps its max marks; a blank
                    // date becomes today and a null duration falls back to the preset time.
                    if (existingTest != null) {
                        QuickCceToolEntry(
                            toolKey = preset.toolKey,
                            evalTypeKey = preset.evalTypeKey,
                            marks = existingTest.maxMarks,
                            isIncluded = true,
                            date = existingTest.date.ifBlank { today },
                            time = existingTest.duration ?: preset.defaultTime,
                        )
                    } else {
                        // Without a test, the entry takes the preset's marks and time, is included
                        // only if the preset is active by default, and is dated today.
                        QuickCceToolEntry(
                            toolKey = preset.toolKey,
                            evalTypeKey = preset.evalTypeKey,
                            marks = preset.defaultMarks,
                            isIncluded = preset.isDefaultActive,
                            date = today,
                            time = preset.defaultTime,
                        )
                    }
                }
        }

        return SetupDataResult(targetClass, isEditable, twauMode, cceSubjects, matrix)
    }
}
