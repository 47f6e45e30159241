/*
 * Wraps student-list PDF generation as a suspendable function of a CoroutineScope. The students,
 * school and class name are captured at construction, and the rendered bytes come back as a Result
 * rather than a thrown exception.
 */
package com.belsaria.classmanager.util

import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.pdf.dsl.StudentListPdfBuilder

import kotlinx.coroutines.CoroutineScope

internal class DesktopPdfGeneratorGenerateStudentListClosure2(
    private val students: List<Student>,
    private val school: School,
    private val className: String
) : suspend (CoroutineScope) -> Result<ByteArray> {
    override suspend fun invoke(scope: CoroutineScope): Result<ByteArray> {
        return try {
            val pdfBytes = StudentListPdfBuilder.buildStudentListPdf(
                students = students,
                school = school,
                className = className,
                isMarathi = LocaleHelper.isMarathi()
            )
            Result.success(pdfBytes)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
