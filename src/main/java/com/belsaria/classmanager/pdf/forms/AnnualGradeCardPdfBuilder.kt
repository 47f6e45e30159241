/*
 * Builds a one-student annual grade card PDF in Marathi or English and returns it as bytes. The
 * single method first derives grade-dependent maximum and pass marks from the class, then
 * describes the page in content order through the buildPdfDocument DSL: header fields, a subject
 * table with per-subject pass/fail, a summary, a reopening notice, signature boxes and guideline
 * notes. The finished description goes to DslPdfRenderer only at the end. Each label picks its
 * language from isMarathi, marks and remarks come from the ui state rows, and the object keeps no
 * state between calls.
 */
package com.belsaria.classmanager.pdf.forms

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.pdf.dsl.BorderStyle
import com.belsaria.classmanager.pdf.dsl.DslPdfRenderer
import com.belsaria.classmanager.pdf.dsl.EdgeInsets
import com.belsaria.classmanager.pdf.dsl.PageSize
import com.belsaria.classmanager.pdf.dsl.PdfColor
import com.belsaria.classmanager.pdf.dsl.PdfTextStyle
import com.belsaria.classmanager.pdf.dsl.SignatureColumn
import com.belsaria.classmanager.pdf.dsl.TextAlign
import com.belsaria.classmanager.pdf.dsl.buildPdfDocument
import com.belsaria.classmanager.pdf.dsl.fixedPt
import com.belsaria.classmanager.ui.viewmodels.AnnualGradeCardUiState

object AnnualGradeCardPdfBuilder {
    fun buildAnnualGradeCardPdf(
        uiState: AnnualGradeCardUiState,
        student: Student,
        school: School,
        classDetails: Class?,
        isMarathi: Boolean = true,
        reopeningDate: String = "15-06-2027",
        resultDate: String? = null
    ): ByteArray {
        // A null class falls back to grade 5, so it gets 50 max and 18 pass marks; any grade other
        // than 5 gets the 60/21 pair and is labelled as 8th.
        val grade = classDetails?.grade ?: 5
        val maxMarksPerSubj = if (grade == 5) 50 else 60
        val minPassMarks = if (grade == 5) 18 else 21
        val gradeStr = if (isMarathi) (if (grade == 5) "५ वी" else "८ वी") else (if (grade == 5) "5th" else "8th")
        val divisionStr = classDetails?.name ?: ""
        val academicYear = classDetails?.academicYear ?: ""
        // An explicit resultDate argument wins, then a non-blank date from the ui state, and only
        // then the fixed fallback string.
        val finalResultDate = resultDate ?: if (uiState.resultDate.isNotBlank()) uiState.resultDate else "01-05-2027"

        // Each call inside this block adds an element in call order, and the spacers and dividers
        // set the vertical gaps between them.
        val doc = buildPdfDocument {
            pageSize = PageSize.A4_PORTRAIT
            margin = EdgeInsets(25f, 25f, 25f, 25f)

            heading(
                text = if (isMarathi) "परिशिष्ट - १ : गुणपत्रक - वार्षिक परीक्षा / पुनर्परीक्षा" else "ANNEXURE - 1 : GRADE CARD - ANNUAL EXAMINATION / RE-EXAMINATION",
                fontSize = 13f,
                color = PdfColor.PRIMARY
            )
            spacer(6f)

            keyValues(
                if (isMarathi) "शाळेचे नाव" to school.name else "School Name" to school.name,
                if (isMarathi) "शाळेचा UDISE" to school.udise else "School UDISE" to school.udise,
                if (isMarathi) "शैक्षणिक वर्ष" to academicYear else "Academic Year" to academicYear
            )
            spacer(2f)
            keyValues(
                if (isMarathi) "विद्यार्थ्याचे नाव" to "${student.firstName} ${student.fathersName} ${student.surname}".trim() else "Student Name" to "${student.firstName} ${student.fathersName} ${student.surname}".trim(),
                if (isMarathi) "हजेरी क्र." to student.rollNo else "Roll No." to student.rollNo,
                if (isMarathi) "इयत्ता व तुकडी" to "$gradeStr ($divisionStr)" else "Class & Div" to "$gradeStr ($divisionStr)"
            )
            spacer(6f)
            divider(1f, PdfColor.PRIMARY, 4f)
            spacer(4f)

            table {
                // If the table runs past one page, the header row is drawn again on the following
                // page.
                repeatHeaderOnNewPage = true
                defaultBorder = BorderStyle.ALL
                defaultHeaderBackground = PdfColor.PRIMARY_LIGHT
                defaultPadding = EdgeInsets(4f, 5f, 4f, 5f)
                // The five fixed widths add up to 545 pt, which is the page width left after the
                // two 25 pt side margins when the A4 page is 595 pt wide.
                columns(
                    35f.fixedPt,
                    120f.fixedPt,
                    110f.fixedPt,
                    160f.fixedPt,
                    120f.fixedPt
                )
                headerRow(
                    if (isMarathi) "अ.क्र." else "Sr.",
                    if (isMarathi) "विषय" else "Subject",
                    if (isMarathi) "किमान आवश्यक गुण ($minPassMarks)" else "Min. Pass Marks ($minPassMarks)",
                    if (isMarathi) "एकूण प्राप्त गुण ($maxMarksPerSubj पैकी)" else "Marks Obtained (Out of $maxMarksPerSubj)",
                    if (isMarathi) "शेरा (उत्तीर्ण/अनुत्तीर्ण)" else "Remark (Pass/Fail)"
                )

                uiState.subjectRows.forEachIndexed { index, sub ->
                    val allocatedMax = if (sub.isCocurricular) "—" else (sub.minRequiredMarks ?: minPassMarks).toString()
                    val obtained = if (sub.isCocurricular) {
                        // Co-curricular subjects show only their grade, or a dash when none is
                        // set.
                        sub.grade ?: "—"
                    } else {
                        // Grace marks are shown as "raw + grace* = total"
                        if (sub.graceMarks > 0) {
                            // Marks are truncated with toInt, and missing marks count as 0. For
                            // example, 16.7 marks with 2 grace marks prints "16 + 2* = 18". This
                            // total is computed here and does not read totalMarks.
                            val base = sub.marksObtained?.toInt() ?: 0
                            "$base + ${sub.graceMarks}* = ${base + sub.graceMarks}"
                        } else {
                            sub.marksObtained?.toInt()?.toString() ?: "—"
                        }
                    }
                    // A row with neither totalMarks nor marksObtained scores 0.0, so it fails. For
                    // example, in grade 8 with no per-subject minimum, a score of 20.0 is below 21
                    // and fails.
                    val currentScore = sub.totalMarks ?: sub.marksObtained ?: 0.0
                    // Pass is judged against the same minimum shown in the third column: the
                    // per-subject minRequiredMarks when one is set, else the class-wide
                    // minPassMarks. totalMarks is preferred over marksObtained, so
                    // grace marks count toward passing.
                    val isPass = currentScore >= (sub.minRequiredMarks ?: minPassMarks).toDouble()
                    // isPass is computed for every row, but co-curricular rows get a dash instead
                    // of a pass/fail word.
                    val remark = if (sub.isCocurricular) "—" else {
                        if (isMarathi) {
                            if (isPass) "उत्तीर्ण" else "अनुत्तीर्ण"
                        } else {
                            if (isPass) "PASSED" else "FAILED"
                        }
                    }
                    // Scored subjects are set in bold, while co-curricular rows use regular
                    // weight.
                    val bold = !sub.isCocurricular

                    row {
                        cell((index + 1).toString(), PdfTextStyle(fontSize = 9f, align = TextAlign.CENTER))
                        cell(sub.subjectName, PdfTextStyle(fontSize = 9f, isBold = bold, align = TextAlign.LEFT))
                        cell(allocatedMax, PdfTextStyle(fontSize = 9f, align = TextAlign.CENTER))
                        cell(obtained, PdfTextStyle(fontSize = 9f, isBold = bold, align = TextAlign.CENTER))
                        // Only failed scored subjects get the accent color, and every other remark
                        // stays dark gray.
                        val remarkColor = if (!sub.isCocurricular && !isPass) PdfColor.ACCENT else PdfColor.DARK_GRAY
                        cell(remark, PdfTextStyle(fontSize = 9f, isBold = bold, color = remarkColor, align = TextAlign.CENTER))
                    }
                }
            }
            spacer(8f)

            // The value is rounded to two decimals, so 72.456 becomes "72.46". The format uses the
            // default locale, which decides the decimal separator.
            val percentageStr = "%.2f".format(uiState.percentage)
            // In both languages the check looks for the Marathi re-examination word inside
            // overallRemark, ignoring case. Any other remark prints as passed, whatever the
            // subject rows show.
            val calculatedRemark = if (isMarathi) {
                if (uiState.overallRemark.contains("पुनर्परीक्षा", true)) "पुनर्परीक्षा" else "उत्तीर्ण"
            } else {
                if (uiState.overallRemark.contains("पुनर्परीक्षा", true)) "RE-EXAMINATION" else "PASSED"
            }

            keyValues(
                if (isMarathi) "शेकडा गुण" to "$percentageStr %" else "Percentage" to "$percentageStr %",
                if (isMarathi) "निकाल शेरा" to calculatedRemark else "Result Status" to calculatedRemark,
                if (isMarathi) "निकाल दिनांक" to finalResultDate else "Result Date" to finalResultDate
            )
            spacer(4f)

            val reopenNoticeText = if (isMarathi) {
                "सुट्टीनंतर शाळा $reopeningDate रोजी सुरू होईल."
            } else {
                "School will reopen after vacation on $reopeningDate."
            }
            // The reopening date is put into the notice unchanged, so the caller decides its
            // format.
            text(
                reopenNoticeText,
                fontSize = 9.5f,
                isBold = true,
                color = PdfColor.PRIMARY,
                align = TextAlign.CENTER
            )
            spacer(16f)

            // There are three equal signature boxes. The stamp box has an empty second label, and
            // rowHeight leaves room for handwritten signatures.
            signatures(
                SignatureColumn(if (isMarathi) "वर्गशिक्षक स्वाक्षरी" else "Class Teacher", if (isMarathi) "नाव व स्वाक्षरी" else "Signature"),
                SignatureColumn(if (isMarathi) "शाळेचा शिक्का" else "School Stamp", ""),
                SignatureColumn(if (isMarathi) "मुख्याध्यापक स्वाक्षरी" else "Headmaster", if (isMarathi) "नाव, स्वाक्षरी व शिक्का" else "Signature & Seal"),
                rowHeight = 45f
            )

            spacer(10f)
            divider(0.5f, PdfColor.GRAY, 4f)
            subHeading(
                text = if (isMarathi) "गुणपत्रकाबाबत शासन सूचना:" else "Government Guidelines:",
                fontSize = 8.5f,
                color = PdfColor.DARK_GRAY
            )
            
            text(
                if (isMarathi) "१) शेरा या स्तंभामध्ये विषयनिहाय उत्तीर्ण/अनुत्तीर्ण याची स्पष्ट नोंद करण्यात आली आहे." else "1) Subject-wise Pass/Fail status is clearly indicated.",
                fontSize = 7.5f,
                color = PdfColor.DARK_GRAY
            )

            text(
                if (isMarathi) "२) कला, कार्यानुभव, आरोग्य व शारीरिक शिक्षण या विषयांसाठी दोन्ही सत्रांचे मिळून आकारिक मूल्यमापन होऊन फक्त श्रेणी देण्यात आली आहे." else "2) Art, Work Experience & PE are evaluated formatively with Grades only.",
                fontSize = 7.5f,
                color = PdfColor.DARK_GRAY
            )

            text(
                if (isMarathi) "३) वार्षिक परीक्षेत अनुत्तीर्ण विद्यार्थ्यांसाठी नवीन शैक्षणिक वर्ष सुरू होण्यापूर्वी जूनमध्ये पुनर्परीक्षा घेतली जाईल." else "3) Re-examination will be conducted in June for students who failed in the Annual Exam.",
                fontSize = 7.5f,
                color = PdfColor.DARK_GRAY
            )

            // This note explains the asterisk that the marks column adds to grace-mark entries.
            text(
                if (isMarathi) "४) * दर्शविलेले गुण शासन निर्णयानुसार सवलतीचे गुण (Grace Marks) आहेत." else "4) * indicates statutory Grace Marks awarded as per Government Rules.",
                fontSize = 7.5f,
                color = PdfColor.DARK_GRAY
            )
        }
        // Layout happens only here. The DSL document built above is turned into the PDF bytes that
        // the method returns.
        return DslPdfRenderer.renderToPdf(doc)
    }
}
