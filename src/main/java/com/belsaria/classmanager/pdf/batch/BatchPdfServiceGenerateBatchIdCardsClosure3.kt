package com.belsaria.classmanager.pdf.batch

import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.pdf.forms.StudentIdCardPdfBuilder
import kotlinx.coroutines.CoroutineScope

/**
 * Generates a single PDF file containing all student ID cards.
 */
internal class BatchPdfServiceGenerateBatchIdCardsClosure3(
    private val onProgress: (current: Int, total: Int) -> Unit,
    private val students: List<Student>,
    private val school: School,
    private val className: String,
    private val isMarathi: Boolean
) : suspend (CoroutineScope) -> Result<ByteArray> {

    /**
     * ID cards are built in one builder call, so there are only two progress reports: start and
     * finish.
     */
    override suspend fun invoke(scope: CoroutineScope): Result<ByteArray> {
        return try {
            // (0, size) lets the caller show the total before the single long builder call.
            onProgress(0, students.size) // Report the total number of students

            val pdfBytes = StudentIdCardPdfBuilder.buildBatchStudentIdCardsPdf(
                students = students,
                school = school,
                className = className,
                isMarathi = isMarathi
            )

            // Only reached when the builder returns without throwing; on failure the caller never
            // gets the completion report.
            onProgress(students.size, students.size) // Signal completion
            Result.success(pdfBytes)
        } catch (e: Exception) {
            // Pass the error up to the caller
            Result.failure(e)
        }
    }
}
