/*
 * Parses the students sheet from an in-memory stream over the selected file's bytes, using the
 * name pattern held in the view model's current UI state.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.excel.CceExcelParser
import com.belsaria.classmanager.data.excel.ExcelStudentRow

import java.io.ByteArrayInputStream

import kotlinx.coroutines.CoroutineScope

internal class CceImportViewModelOnFileSelectedStudentsResultClosure1x1(
    private val bytes: ByteArray,
    private val receiver: CceImportViewModel,
) : suspend (CoroutineScope) -> Result<List<ExcelStudentRow>> {
    /**
     * The pattern is read when invoke runs, not when the closure is built, so a state change made
     * in between alters how names are split.
     */
    override suspend fun invoke(scope: CoroutineScope): Result<List<ExcelStudentRow>> =
        ByteArrayInputStream(bytes).use { stream ->
            CceExcelParser.parseStudentsSheet(
                stream,
                receiver._uiState.value.namePattern,
            )
        }
}
