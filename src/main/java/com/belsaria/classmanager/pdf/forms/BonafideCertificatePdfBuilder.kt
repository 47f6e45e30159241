/*
 * Turns a student, a school and a class name into the bytes of a bonafide certificate PDF. A
 * document description is built first, and DslPdfRenderer then turns it into bytes.
 */
package com.belsaria.classmanager.pdf.forms

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.pdf.dsl.DslPdfRenderer
import com.belsaria.classmanager.pdf.dsl.EdgeInsets
import com.belsaria.classmanager.pdf.dsl.PageSize
import com.belsaria.classmanager.pdf.dsl.buildPdfDocument

object BonafideCertificatePdfBuilder {

    fun buildBonafideCertificatePdf(
        student: Student,
        school: School,
        className: String,
        classDetails: Class? = null,
        isMarathi: Boolean = true,
        issueDate: String? = null,
        purpose: String? = null
    ): ByteArray {
        // Page size and margins are set before bonafideForm adds the content: A4 portrait, 50 on
        // every edge.
        val doc = buildPdfDocument {
            pageSize = PageSize.A4_PORTRAIT
            margin = EdgeInsets(50f, 50f, 50f, 50f)
            // classDetails, issueDate and purpose pass through as null when the caller leaves them
            // out, and isMarathi defaults to true.
            bonafideForm(student, school, className, classDetails, isMarathi, issueDate, purpose)
        }
        return DslPdfRenderer.renderToPdf(doc)
    }
}
