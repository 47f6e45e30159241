/*
 * Builds a nirgam certificate PDF as bytes from a student, a school, optional admission info and a
 * class name. The page is set to A4 landscape with 30 margins, nirgamForm lays out the content,
 * and DslPdfRenderer produces the bytes.
 */
package com.belsaria.classmanager.pdf.forms

import com.belsaria.classmanager.data.model.AdmissionInfo
import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.pdf.dsl.DslPdfRenderer
import com.belsaria.classmanager.pdf.dsl.EdgeInsets
import com.belsaria.classmanager.pdf.dsl.PageSize
import com.belsaria.classmanager.pdf.dsl.buildPdfDocument

object NirgamPdfBuilder {

    fun buildNirgamPdf(
        student: Student,
        school: School,
        admissionInfo: AdmissionInfo?,
        className: String,
        isMarathi: Boolean = true,
        certificateReason: String = "",
        issueDate: String = "",
        issuePlace: String = ""
    ): ByteArray {
        val doc = buildPdfDocument {
            pageSize = PageSize.A4_LANDSCAPE
            margin = EdgeInsets(30f, 30f, 30f, 30f)
            // The argument order here differs from buildNirgamPdf: isMarathi moves to last place,
            // after the reason, date and place. Those three default to empty strings when omitted.
            nirgamForm(student, school, admissionInfo, className, certificateReason, issueDate, issuePlace, isMarathi)
        }
        return DslPdfRenderer.renderToPdf(doc)
    }
}
