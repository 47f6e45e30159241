/*
 * Combines in-memory PDF byte arrays into one document with PDFBox, keeping list order.
 */
package com.belsaria.classmanager.pdf.batch

import java.io.ByteArrayOutputStream
import org.apache.pdfbox.io.RandomAccessReadBuffer
import org.apache.pdfbox.multipdf.PDFMergerUtility

object PdfMerger {
    fun merge(pdfByteArrayList: List<ByteArray>): ByteArray {
        // An empty list yields an empty byte array, not a PDF.
        if (pdfByteArrayList.isEmpty()) return ByteArray(0)
        // A single document needs no merging
        if (pdfByteArrayList.size == 1) return pdfByteArrayList.first()

        val merger = PDFMergerUtility()
        val outStream = ByteArrayOutputStream()
        merger.destinationStream = outStream

        val inputStreams = pdfByteArrayList.map { RandomAccessReadBuffer(it) }
        inputStreams.forEach { merger.addSource(it) }
        try {
            merger.mergeDocuments(null)
        } finally {
            // Closing in finally frees each read buffer even when merging throws, and the
            // exception still reaches the caller.
            inputStreams.forEach { it.close() }
        }

        return outStream.toByteArray()
    }
}
