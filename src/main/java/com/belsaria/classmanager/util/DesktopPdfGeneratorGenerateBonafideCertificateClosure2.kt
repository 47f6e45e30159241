/*
 * Captures a student, school, class and certificate options at construction. When invoked, it
 * hands them in the same order to the bonafide certificate builder and returns the bytes as a
 * success, or any thrown Exception as a failure.
 */
package com.belsaria.classmanager.util

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.pdf.forms.BonafideCertificatePdfBuilder
import kotlinx.coroutines.CoroutineScope

/**
 * Generate bonafide certificate PDF
 */
internal class DesktopPdfGeneratorGenerateBonafideCertificateClosure2(
    private val student: Student,
    private val school: School,
    private val className: String,
    private val classDetails: Class?,
    private val isMarathi: Boolean,
    private val issueDate: String?,
    private val purpose: String?
) : suspend (CoroutineScope) -> Result<ByteArray> {

    override suspend fun invoke(scope: CoroutineScope): Result<ByteArray> {
        return try {
            // issueDate, purpose and classDetails may be null here; they are forwarded as they
            // are, so any defaulting is left to the builder.
            val pdfBytes = BonafideCertificatePdfBuilder.buildBonafideCertificatePdf(
                student, school, className, classDetails, isMarathi, issueDate, purpose
            )
            Result.success(pdfBytes)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
