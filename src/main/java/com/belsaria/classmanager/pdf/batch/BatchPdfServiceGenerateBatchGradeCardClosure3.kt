/*
 * Builds one merged grade-card PDF for a list of students. For each student in list order, the
 * view model's per-student UI state is rendered by GradeCardPdfBuilder with the shared school,
 * language flag and reopening date, and the non-empty results are collected for PdfMerger.
 * Progress is reported after each student, and any exception is returned as a failed Result
 * instead of being thrown.
 */
package com.belsaria.classmanager.pdf.batch

import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.pdf.forms.GradeCardPdfBuilder
import com.belsaria.classmanager.ui.viewmodels.GradeCardViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Generates a single merged PDF of grade cards for all students.
 */
internal class BatchPdfServiceGenerateBatchGradeCardClosure3(
    private val students: List<Student>,
    private val viewModel: GradeCardViewModel,
    private val school: School,
    private val isMarathi: Boolean,
    private val reopeningDate: String,
    private val onProgress: (current: Int, total: Int) -> Unit
) : suspend (CoroutineScope) -> Result<ByteArray> {

    override suspend fun invoke(scope: CoroutineScope): Result<ByteArray> {
        return try {
            val totalStudents = students.size
            val individualPdfs = mutableListOf<ByteArray>()
            for ((index, student) in students.withIndex()) {
                // Construct the specific state for this student
                val uiState = viewModel.buildUiStateForStudent(student)
                // Build the grade card PDF, passing reopeningDate
                val studentPdf = GradeCardPdfBuilder.buildGradeCardPdf(uiState, school, isMarathi, reopeningDate)
                // Empty outputs are skipped, so the merged file can hold fewer cards than students
                // while progress still counts every student.
                if (studentPdf.isNotEmpty()) {
                    individualPdfs.add(studentPdf)
                }
                // One-based count, so after the third of five students this reports (3, 5).
                onProgress(index + 1, totalStudents)
            }

            val mergedPdfBytes = PdfMerger.merge(individualPdfs)
            Result.success(mergedPdfBytes)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
