/*
 * Produces a Nondwahi PDF for every pair of student and semester, getting each one's state from
 * the view model, then merges the non-empty results via PdfMerger. Students form the outer loop,
 * so one student's semesters stay together in the output. Exceptions are returned as a failed
 * Result.
 */
package com.belsaria.classmanager.pdf.batch

import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.pdf.forms.NondwahiPdfBuilder
import com.belsaria.classmanager.ui.viewmodels.NondwahiViewModel
import kotlinx.coroutines.CoroutineScope

class BatchPdfServiceGenerateBatchNondwahiClosure3(
    private val students: List<Student>,
    private val semesters: List<String>,
    private val viewModel: NondwahiViewModel,
    private val school: School,
    private val isMarathi: Boolean,
    private val onProgress: (current: Int, total: Int) -> Unit
) : suspend (CoroutineScope) -> Result<ByteArray> {
    override suspend fun invoke(scope: CoroutineScope): Result<ByteArray> {
        return try {
            // One PDF per student and semester
            val total = students.size * semesters.size
            // This counter runs across both loops: with 2 students and 3 semesters it goes 1 to 6
            // against a total of 6.
            var current = 0
            val pdfList = mutableListOf<ByteArray>()

            for (student in students) {
                for (semester in semesters) {
                    val studentState = viewModel.buildUiStateForStudent(student, semester)
                    val singlePdf = NondwahiPdfBuilder.buildNondwahiPdf(studentState, school, isMarathi)
                    if (singlePdf.isNotEmpty()) pdfList.add(singlePdf)

                    current++
                    onProgress(current, total)
                }
            }
            val merged = PdfMerger.merge(pdfList)
            Result.success(merged)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
