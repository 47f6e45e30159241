/*
 * Lists the evaluation tools still free for a test: the tools for the evaluation type, minus those
 * already used by other tests with the same subject, semester and type.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Test
import com.belsaria.classmanager.util.TestEvaluationConstants

internal class ToolOptionsProvider : suspend (String, String, String?, List<Test>, Long?) -> List<String> {
    override suspend operator fun invoke(
        evalTypeKey: String,
        currentSubject: String,
        currentSemester: String?,
        existingTests: List<Test>,
        currentEditingTestId: Long?
    ): List<String> {
        // An unknown evaluation type key falls back to the default tool list.
        val allTools = TestEvaluationConstants.CREATE_TEST_EVAL_TOOLS_MAP[evalTypeKey] ?: TestEvaluationConstants.DEFAULT_EVAL_TOOLS

        return if (currentSubject.isNotBlank() && currentSemester != null) {
            val trimmedSubject = currentSubject.trim()
            // The subject match ignores case against the trimmed subject, and the test being
            // edited is skipped so that its own tool stays available.
            val usedTools = existingTests.filter { test ->
                test.subject.equals(trimmedSubject, ignoreCase = true) &&
                        test.semester == currentSemester &&
                        test.evalType == evalTypeKey &&
                        (currentEditingTestId == null || test.id != currentEditingTestId)
            }.map { it.evalTool }.toSet()
            allTools.filter { it !in usedTools }
        } else {
            allTools
        }
    }
}
