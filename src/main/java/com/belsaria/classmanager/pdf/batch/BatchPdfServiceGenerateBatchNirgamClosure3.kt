/*
 * Generates one Nirgam PDF per student and merges them through PdfMerger. Each student is paired
 * with their AdmissionInfo by id, and every student shares the same school, class, language flag,
 * reason, issue date and place. Progress counts students, and exceptions come back as a failed
 * Result.
 */
package com.belsaria.classmanager.pdf.batch

import com.belsaria.classmanager.data.model.AdmissionInfo
import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.pdf.forms.NirgamPdfBuilder
import kotlinx.coroutines.CoroutineScope

class BatchPdfServiceGenerateBatchNirgamClosure3(
    private val students: List<Student>,
    private val admissionInfoMap: Map<Long, AdmissionInfo>,
    private val school: School,
    private val className: String,
    private val isMarathi: Boolean,
    private val certificateReason: String,
    private val issueDate: String,
    private val issuePlace: String,
    private val onProgress: (current: Int, total: Int) -> Unit
) : suspend (CoroutineScope) -> Result<ByteArray> {
    override suspend fun invoke(scope: CoroutineScope): Result<ByteArray> {
        return try {
            val total = students.size
            val pdfList = mutableListOf<ByteArray>()
            students.forEachIndexed { index, student ->
                val admissionInfo = admissionInfoMap[student.id]
                val singlePdf = NirgamPdfBuilder.buildNirgamPdf(
                    student, school, admissionInfo, className,
                    isMarathi, certificateReason, issueDate, issuePlace
                )
                // Empty outputs are left out of the merge but still counted for progress, so total
                // stays the student count.
                if (singlePdf.isNotEmpty()) pdfList.add(singlePdf)
                onProgress(index + 1, total)
            }
            val merged = PdfMerger.merge(pdfList)
            Result.success(merged)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
