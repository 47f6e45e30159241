/*
 * Passes a single TCRequiredData bundle to the leaving certificate builder when invoked and wraps
 * the outcome in a Result, so failures arrive as values instead of thrown exceptions.
 */
package com.belsaria.classmanager.util

import com.belsaria.classmanager.pdf.forms.LeavingCertificatePdfBuilder
import kotlinx.coroutines.CoroutineScope

/**
 * Generate school leaving certificate PDF
 */
internal class DesktopPdfGeneratorGenerateSchoolLeavingCertificateClosure2(
    private val tcData: TCRequiredData
) : suspend (CoroutineScope) -> Result<ByteArray> {

    override suspend fun invoke(scope: CoroutineScope): Result<ByteArray> {
        return try {
            val pdfBytes = LeavingCertificatePdfBuilder.buildSchoolLeavingCertificatePdf(tcData)
            Result.success(pdfBytes)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
