/*
 * Parses only the workbook header from an in-memory stream over the selected file's bytes and
 * returns the parser's Result unchanged.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.excel.CceExcelParser
import com.belsaria.classmanager.data.excel.CceWorkbookHeaderInfo

import java.io.ByteArrayInputStream

import kotlinx.coroutines.CoroutineScope

internal class CceImportViewModelOnFileSelectedHeaderResultClosure1x1(
    private val bytes: ByteArray,
) : suspend (CoroutineScope) -> Result<CceWorkbookHeaderInfo> {
    /**
     * use closes the stream whether parsing returns or throws.
     */
    override suspend fun invoke(scope: CoroutineScope): Result<CceWorkbookHeaderInfo> =
        ByteArrayInputStream(bytes).use { stream ->
            CceExcelParser.parseWorkbookHeader(stream)
        }
}
