/*
 * Builds one leaving-certificate PDF per entry of tcDataList in list order, reports progress after
 * each, then joins them into one document through PdfMerger. Any exception from building or
 * merging is returned as a failed Result rather than thrown.
 */
package com.belsaria.classmanager.pdf.batch

import com.belsaria.classmanager.pdf.forms.LeavingCertificatePdfBuilder
import com.belsaria.classmanager.util.TCRequiredData
import kotlinx.coroutines.CoroutineScope

class BatchPdfServiceGenerateBatchLeavingCertificatesClosure3(
    private val tcDataList: List<TCRequiredData>,
    private val onProgress: (current: Int, total: Int) -> Unit
) : suspend (CoroutineScope) -> Result<ByteArray> {
    override suspend fun invoke(scope: CoroutineScope): Result<ByteArray> {
        return try {
            val total = tcDataList.size
            val pdfList = mutableListOf<ByteArray>()
            tcDataList.forEachIndexed { index, tcData ->
                val singlePdf = LeavingCertificatePdfBuilder.buildSchoolLeavingCertificatePdf(tcData)
                pdfList.add(singlePdf)
                // Index is zero-based, so three entries report 1/3, 2/3 and 3/3.
                onProgress(index + 1, total)
            }
            // An empty tcDataList merges to an empty byte array, which still comes back as a
            // success.
            val merged = PdfMerger.merge(pdfList)
            Result.success(merged)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
