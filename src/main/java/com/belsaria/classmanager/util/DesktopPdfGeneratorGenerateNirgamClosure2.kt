/*
 * Holds the inputs for a Nirgam certificate and, when invoked, forwards all of them in one call to
 * the Nirgam builder. The returned bytes are wrapped in a successful Result, and any thrown
 * Exception in a failed one.
 */
package com.belsaria.classmanager.util

import com.belsaria.classmanager.data.model.AdmissionInfo
import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.pdf.forms.NirgamPdfBuilder
import kotlinx.coroutines.CoroutineScope

/**
 * Generate Nirgam certificate PDF
 */
internal class DesktopPdfGeneratorGenerateNirgamClosure2(
    private val student: Student,
    private val school: School,
    private val admissionInfo: AdmissionInfo?,
    private val className: String,
    private val isMarathi: Boolean,
    private val certificateReason: String,
    private val issueDate: String,
    private val issuePlace: String
) : suspend (CoroutineScope) -> Result<ByteArray> {

    override suspend fun invoke(scope: CoroutineScope): Result<ByteArray> {
        return try {
            // Only admissionInfo may be null; the reason, issue date and place are required
            // strings, but they are passed on without any check for blank values.
            val pdfBytes = NirgamPdfBuilder.buildNirgamPdf(
                 student, school, admissionInfo, className, isMarathi, certificateReason, issueDate, issuePlace
            )
            Result.success(pdfBytes)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
