/*
 * Turns a grade card UI state and a school into PDF bytes by delegating to the grade card builder,
 * and turns any thrown Exception into a failed Result.
 */
package com.belsaria.classmanager.util

import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.pdf.forms.GradeCardPdfBuilder
import com.belsaria.classmanager.ui.viewmodels.GradeCardUiState
import kotlinx.coroutines.CoroutineScope

/**
 * Generate grade card PDF
 */
internal class DesktopPdfGeneratorGenerateGradeCardClosure2(
    private val uiState: GradeCardUiState,
    private val school: School
) : suspend (CoroutineScope) -> Result<ByteArray> {

    override suspend fun invoke(scope: CoroutineScope): Result<ByteArray> {
        return try {
            // The language flag is read from LocaleHelper each time this runs, not when the object
            // is built, so a locale change before invocation changes the output.
            val pdfBytes = GradeCardPdfBuilder.buildGradeCardPdf(
                uiState, school, LocaleHelper.isMarathi()
            )
            Result.success(pdfBytes)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
