/*
 * Wraps one call to the batch ID card builder as a suspend function taking a CoroutineScope, so a
 * caller receives a Result instead of handling exceptions. The students, school, class name and
 * language flag are fixed at construction and passed unchanged on every invocation.
 */
package com.belsaria.classmanager.util

import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.pdf.forms.StudentIdCardPdfBuilder
import kotlinx.coroutines.CoroutineScope

/**
 * Generate batch student ID cards PDF
 */
internal class DesktopPdfGeneratorGenerateBatchStudentIdCardsClosure2(
    private val students: List<Student>,
    private val school: School,
    private val className: String,
    private val isMarathi: Boolean
) : suspend (CoroutineScope) -> Result<ByteArray> {

    override suspend fun invoke(scope: CoroutineScope): Result<ByteArray> {
        return try {
            val pdfBytes = StudentIdCardPdfBuilder.buildBatchStudentIdCardsPdf(
                students, school, className, isMarathi
            )
            Result.success(pdfBytes)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
