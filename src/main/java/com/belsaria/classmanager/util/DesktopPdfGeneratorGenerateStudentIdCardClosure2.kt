/*
 * Renders one student's ID card by passing the stored student, school, class name and language
 * flag to the single-card method of the same builder the batch variant uses. Any Exception becomes
 * a failed Result, and a success carries the bytes.
 */
package com.belsaria.classmanager.util

import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.pdf.forms.StudentIdCardPdfBuilder
import kotlinx.coroutines.CoroutineScope

/**
 * Generate single student ID card PDF
 */
internal class DesktopPdfGeneratorGenerateStudentIdCardClosure2(
    private val student: Student,
    private val school: School,
    private val className: String,
    private val isMarathi: Boolean
) : suspend (CoroutineScope) -> Result<ByteArray> {

    override suspend fun invoke(scope: CoroutineScope): Result<ByteArray> {
        return try {
            val pdfBytes = StudentIdCardPdfBuilder.buildStudentIdCardPdf(
                student, school, className, isMarathi
            )
            Result.success(pdfBytes)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
