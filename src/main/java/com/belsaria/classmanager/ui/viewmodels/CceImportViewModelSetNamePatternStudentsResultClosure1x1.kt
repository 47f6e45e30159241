/*
 * Parses the students sheet from stored file bytes with a name pattern given directly, and returns
 * the parser's Result unchanged.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.excel.CceExcelParser
import com.belsaria.classmanager.data.excel.ExcelStudentRow
import com.belsaria.classmanager.data.excel.NamePattern

import java.io.ByteArrayInputStream

import kotlinx.coroutines.CoroutineScope

internal class CceImportViewModelSetNamePatternStudentsResultClosure1x1(
    private val bytes: ByteArray,
    private val pattern: NamePattern,
) : suspend (CoroutineScope) -> Result<List<ExcelStudentRow>> {
    /**
     * The pattern is fixed when the closure is built rather than read from UI state, so the parse
     * always uses the value passed in, even if the state has not been updated yet.
     */
    override suspend fun invoke(scope: CoroutineScope): Result<List<ExcelStudentRow>> =
        ByteArrayInputStream(bytes).use { stream ->
            CceExcelParser.parseStudentsSheet(
                stream,
                pattern,
            )
        }
}
