package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Test
import com.belsaria.classmanager.domain.QuickCceSetupEngine
import kotlinx.coroutines.CoroutineScope

/**
 * Saves every included tool with marks above zero as a test, updating an existing test
 * for the same subject, evaluation type, tool and semester or inserting a new one.
 */
internal class QuickCceSetupViewModelSaveAllTestsClosure1x3(
    private val state: QuickCceSetupUiState,
    private val isMarathi: Boolean,
    private val viewModel: QuickCceSetupViewModel
) : suspend (CoroutineScope) -> Unit {
    /**
     * Subjects run in list order and each write is awaited in turn; a failure part way leaves
     * earlier saves in place.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        val semesterKey = state.selectedSemesterKey
        state.cceSubjects.forEach { cceSubj ->
            val tools = state.subjectToolsMap[cceSubj.canonicalName] ?: emptyList()
            // Tools that are excluded, or have zero or negative marks, are skipped, so they never
            // create or change a test.
            val activeTools = tools.filter { it.isIncluded && it.marks > 0.0 }
            activeTools.forEach { tool ->
                // 1. Generate the short display test name
                val testName = QuickCceSetupEngine.generateShortTestName(
                    semesterKey,
                    tool.evalTypeKey,
                    tool.toolKey,
                    isMarathi
                )

                // 2. Query and update existing or insert new Test
                val existing = viewModel.testRepository.findTest(
                    classId = viewModel.classId,
                    subject = cceSubj.canonicalName,
                    evalType = tool.evalTypeKey,
                    evalTool = tool.toolKey,
                    semester = semesterKey
                )

                // The lookup key is class, subject, evaluation type, tool and semester, so saving
                // again updates rather than duplicating.
                if (existing != null) {
                    // Update existing test marks, date and time, keeping primary ID constant
                    val updated = existing.copy(
                        date = tool.date,
                        duration = tool.time.takeIf { it.isNotBlank() },
                        maxMarks = tool.marks
                    )
                    viewModel.testRepository.updateTest(updated)
                } else {
                    // Id 0 is passed for a new row; the repository call decides the stored id.
                    val incoming = Test(
                        id = 0L,
                        classId = viewModel.classId,
                        testName = testName,
                        subject = cceSubj.canonicalName,
                        evalType = tool.evalTypeKey,
                        evalTool = tool.toolKey,
                        date = tool.date,
                        duration = tool.time.takeIf { it.isNotBlank() },
                        semester = semesterKey,
                        maxMarks = tool.marks
                    )
                    viewModel.testRepository.insertTest(incoming)
                }
            }
        }
    }
}
