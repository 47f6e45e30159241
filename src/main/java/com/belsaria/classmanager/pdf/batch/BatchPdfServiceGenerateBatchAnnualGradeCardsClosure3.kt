package com.belsaria.classmanager.pdf.batch

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.pdf.forms.AnnualGradeCardPdfBuilder
import com.belsaria.classmanager.ui.viewmodels.GradeCardViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Generates a single merged PDF of annual grade cards for all students.
 * This is a "lambda" that performs batch processing and invokes a callback for progress updates.
 */
internal class BatchPdfServiceGenerateBatchAnnualGradeCardsClosure3(
    private val students: List<Student>,
    private val viewModel: GradeCardViewModel,
    private val school: School,
    private val classDetails: Class?,
    private val isMarathi: Boolean,
    private val reopeningDate: String,
    private val resultDate: String?,
    private val onProgress: (current: Int, total: Int) -> Unit
) : suspend (CoroutineScope) -> Result<ByteArray> {

    /**
     * Runs the whole batch in order and wraps any Exception thrown by the view model, a builder or
     * the merge into a failed Result, so one bad student fails the whole batch instead of being
     * skipped.
     */
    override suspend fun invoke(scope: CoroutineScope): Result<ByteArray> {
        return try {
            val totalStudents = students.size
            val individualPdfs = mutableListOf<ByteArray>()
            for ((index, student) in students.withIndex()) {
                // Construct the specific state for this student
                val uiState = viewModel.buildAnnualGradeCardForStudent(student)
                // Build the annual grade card PDF for this student
                val studentPdf = AnnualGradeCardPdfBuilder.buildAnnualGradeCardPdf(
                    uiState = uiState,
                    student = student,
                    school = school,
                    classDetails = classDetails,
                    isMarathi = isMarathi,
                    reopeningDate = reopeningDate,
                    resultDate = resultDate
                )
                // Empty byte arrays are left out of the merge, so the merged file can hold fewer
                // cards than students; progress still counts every student, e.g. 30 students with
                // 2 empty give 28 cards but end at 30 of 30.
                if (studentPdf.isNotEmpty()) {
                    individualPdfs.add(studentPdf)
                }
                // Progress is 1-based for user display
                onProgress(index + 1, totalStudents)
            }
            // Merge all generated PDFs into one
            val mergedPdfBytes = PdfMerger.merge(individualPdfs)
            Result.success(mergedPdfBytes)
        } catch (e: Exception) {
            // Catches Exception, so a cancellation exception from the suspend call path also ends
            // up here as a failed Result rather than propagating.
            Result.failure(e)
        }
    }
}
