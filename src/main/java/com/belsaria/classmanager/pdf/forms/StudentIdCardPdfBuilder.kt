package com.belsaria.classmanager.pdf.forms

import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.pdf.dsl.DslPdfRenderer
import com.belsaria.classmanager.pdf.dsl.EdgeInsets
import com.belsaria.classmanager.pdf.dsl.IdCardItem
import com.belsaria.classmanager.pdf.dsl.PageSize
import com.belsaria.classmanager.pdf.dsl.buildPdfDocument

/**
 * A builder for generating ID card sheets containing student ID cards.
 */
object StudentIdCardPdfBuilder {

    /**
     * Generates an A4 portrait PDF containing a single student ID card.
     */
    fun buildStudentIdCardPdf(
        student: Student,
        school: School,
        className: String,
        isMarathi: Boolean = true
    ): ByteArray {
        return buildPdfDocument {
            pageSize = PageSize.A4_PORTRAIT
            // Margins are the same 20 on every side, narrower than the form layouts, leaving more
            // room for the card grid.
            margin = EdgeInsets(top = 20f, right = 20f, bottom = 20f, left = 20f)
            // No promotional footer on ID card sheets
            disablePromotionalFooter()

            idCardSheet(
                cards = listOf(IdCardItem(student, className)),
                school = school,
                isMarathi = isMarathi
            )
        }.let { DslPdfRenderer.renderToPdf(it) }
    }

    /**
     * Generates a combined PDF containing student ID cards for all given students,
     * one ID card sheet per group of up to 4 students.
     * Returns an empty array when the list is empty.
     */
    fun buildBatchStudentIdCardsPdf(
        students: List<Student>,
        school: School,
        className: String,
        isMarathi: Boolean = true
    ): ByteArray {
        // An empty list yields an empty array instead of a PDF with no sheets.
        if (students.isEmpty()) return ByteArray(0)

        // Up to 4 cards per sheet
        val pages = students.chunked(4)

        return buildPdfDocument {
            pageSize = PageSize.A4_PORTRAIT
            margin = EdgeInsets(top = 20f, right = 20f, bottom = 20f, left = 20f)
            disablePromotionalFooter()

            // Each chunk becomes its own sheet, so 9 students give three sheets holding 4, 4 and 1
            // cards.
            pages.forEach { pageStudents ->
                idCardSheet(
                    cards = pageStudents.map { IdCardItem(it, className) },
                    school = school,
                    isMarathi = isMarathi
                )
            }
        }.let { DslPdfRenderer.renderToPdf(it) }
    }
}
