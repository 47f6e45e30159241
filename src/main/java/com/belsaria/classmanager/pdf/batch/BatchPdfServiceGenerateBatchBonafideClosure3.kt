package com.belsaria.classmanager.pdf.batch

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.pdf.forms.BonafideCertificatePdfBuilder
import kotlinx.coroutines.CoroutineScope

/**
 * Generates a single merged PDF of bonafide certificates for multiple students.
 * This is a "lambda" that iterates through students and calls the
 * single-student certificate builder, then merges the results.
 */
internal class BatchPdfServiceGenerateBatchBonafideClosure3(
    private val students: List<Student>,
    private val school: School,
    private val className: String,
    private val classDetails: Class?,
    private val isMarathi: Boolean,
    private val issueDate: String?,
    private val purpose: String?,
    private val onProgress: (current: Int, total: Int) -> Unit
) : suspend (CoroutineScope) -> Result<ByteArray> {

    /**
     * Same flow as the other batch closures, but with no filtering step: every student's builder
     * output reaches the merge.
     */
    override suspend fun invoke(scope: CoroutineScope): Result<ByteArray> {
        return try {
            val totalStudents = students.size
            val individualPdfs = mutableListOf<ByteArray>()

            // Progress is reported after each certificate, 1-based, so the last call is always
            // (size, size); an empty list makes no progress calls and merges an empty list.
            for ((index, student) in students.withIndex()) {
                // Call the static PDF builder for a single certificate
                val studentPdf = BonafideCertificatePdfBuilder.buildBonafideCertificatePdf(
                    student = student,
                    school = school,
                    className = className,
                    classDetails = classDetails,
                    isMarathi = isMarathi,
                    issueDate = issueDate,
                    purpose = purpose
                )

                // Always add the generated PDF, even if it is empty.
                individualPdfs.add(studentPdf)

                // Report progress
                onProgress(index + 1, totalStudents)
            }
            // Merge all generated PDFs into one
            val mergedPdfBytes = PdfMerger.merge(individualPdfs)
            // The merged bytes are returned as they come from PdfMerger.merge; nothing here checks
            // the size or content of the result.
            Result.success(mergedPdfBytes)
        } catch (e: Exception) {
            // Any failure, including one from the merge after all progress calls, turns into a
            // failed Result, so a caller may see full progress and still get a failure.
            Result.failure(e)
        }
    }
}
