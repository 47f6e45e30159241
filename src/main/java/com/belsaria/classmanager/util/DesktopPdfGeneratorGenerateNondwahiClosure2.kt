/*
 * Produces the register PDF from a UI state and a school by delegating to the Nondwahi builder,
 * returning the bytes on success and the caught Exception on failure.
 */
package com.belsaria.classmanager.util

import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.pdf.forms.NondwahiPdfBuilder
import com.belsaria.classmanager.ui.viewmodels.NondwahiUiState
import kotlinx.coroutines.CoroutineScope

/**
 * Generate Nondwahi (Register) PDF document
 */
internal class DesktopPdfGeneratorGenerateNondwahiClosure2(
    private val uiState: NondwahiUiState,
    private val school: School
) : suspend (CoroutineScope) -> Result<ByteArray> {

    override suspend fun invoke(scope: CoroutineScope): Result<ByteArray> {
        return try {
            // The Marathi flag comes from LocaleHelper at call time rather than from a constructor
            // argument.
            val pdfBytes = NondwahiPdfBuilder.buildNondwahiPdf(
                uiState, school, LocaleHelper.isMarathi()
            )
            Result.success(pdfBytes)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
