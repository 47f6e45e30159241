/*
 * Turns each form element into PDF output on a PdfPageWriter. Four of the forms fill a short-lived
 * DocumentBuilder through renderAll with header, table, text and signature elements, then render
 * each element in order at the writer's current position. The ID card sheet instead draws boxes,
 * text and photos at computed coordinates. Small helpers shared by all forms choose the Marathi or
 * English label, replace blank values with a dash and format marks.
 */
package com.belsaria.classmanager.pdf.dsl

import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.util.HtmlTemplateEngine
import com.belsaria.classmanager.util.MarathiTextUtils
import com.belsaria.classmanager.util.TestEvaluationConstants
import com.belsaria.classmanager.util.getCurrentDateString

/*
 * The composite form elements, laid out by DslPdfRenderer: each form is written with the same DSL
 * as the other documents and its elements rendered in its place; the ID card sheet is drawn
 * directly.
 */

private fun PdfPageWriter.renderAll(block: DocumentBuilder.() -> Unit) =
    DocumentBuilder().apply { disablePromotionalFooter(); block() }.build().elements.forEach { render(it) }

/**
 * Passes every school field to schoolHeader; only the nirgam form supplies a medium, taken from
 * the admission record.
 */
private fun DocumentBuilder.schoolBlock(s: School, isMarathi: Boolean, medium: String? = null) = schoolHeader(
    schoolName = s.name, logoPath = s.logo, administration = s.administration, address = s.address,
    phone = s.phoneNo, email = s.email, approvalNo = s.approvalNo, udise = s.udise, medium = medium,
    boardName = s.boardName, affiliationNo = s.affiliationNo, isMarathi = isMarathi
)

/**
 * Joins the first name, father's name and surname with single spaces and skips blank parts, so
 * "A", "", "C" gives "A C"; unlike the helpers around it, this one is not private.
 */
val Student.fullName get() = listOf(firstName, fathersName, surname).filter { it.isNotBlank() }.joinToString(" ")
/**
 * Null, empty or whitespace-only text becomes "-", so each printed field shows something.
 */
private fun String?.orDash() = this?.takeIf { it.isNotBlank() } ?: "-"
/**
 * Whole marks print without decimals and others with one: 18.0 gives "18", 17.26 gives "17.3" and
 * null gives "-"; the one-decimal format follows the default locale's decimal separator.
 */
private fun Double?.marks() = this?.let { if (it % 1.0 == 0.0) it.toInt().toString() else "%.1f".format(it) } ?: "-"
/**
 * Every label goes through this helper, so each call needs both texts; isMarathi selects the first
 * one.
 */
private fun tr(isMarathi: Boolean, mr: String, en: String) = if (isMarathi) mr else en

/** Up to four cards, two a row, on a page of their own. */
internal fun PdfPageWriter.idCardSheet(e: IdCardSheetElement) {
    // A y below top means something is already drawn on this page, so the sheet opens a new page;
    // otherwise the current empty page is used.
    if (y < top) newPage() else ensure(0f)
    val m = e.isMarathi
    val gap = 16f
    // Two cards and one gap must fit across the page: each card is at most 260 wide, and narrower
    // when the printable width minus the gap is under 520.
    val cardW = minOf(260f, (width - gap) / 2)
    val cardH = 165f
    e.cards.forEachIndexed { i, card ->
        if (i % 2 == 0 && i > 0) y -= cardH + gap
        // Room for a whole card is checked only when a row starts, so the second card of a row is
        // drawn at the same y as the first.
        if (i % 2 == 0) ensure(cardH)
        // Column 0 sits at left, and column 1 sits one card width plus the gap to its right.
        val x = left + (i % 2) * (cardW + gap)
        // y is the card's top edge and yb its bottom; every vertical offset below is measured down
        // from y.
        val yb = y - cardH
        val s = card.student
        box(x, yb, cardW, cardH, 1f, PdfColor.PRIMARY)
        // A 34-high band across the top of the card carries the school name and the first wrapped
        // line of the address in white; any further address lines are dropped.
        fill(x, y - 34f, cardW, 34f, PdfColor.PRIMARY)
        draw(e.school.name, x, y - 14f, PdfTextStyle(10f, true, PdfColor.WHITE, TextAlign.CENTER), cardW)
        draw(wrap(e.school.address, PdfTextStyle(6.5f), cardW - 10f).first(), x, y - 26f, PdfTextStyle(6.5f, color = PdfColor.WHITE, align = TextAlign.CENTER), cardW)
        draw(tr(m, "ओळखपत्र", "IDENTITY CARD"), x, y - 46f, PdfTextStyle(8.5f, true, PdfColor.ACCENT, TextAlign.CENTER), cardW)
        // A missing or blank photo path gives no image, and an empty grey frame of the same 56 by
        // 68 size is drawn in place of the photo.
        val photo = s.photo?.takeIf { it.isNotBlank() }?.let { image(null, it) }
        if (photo != null) stream.drawImage(photo, x + 8f, y - 124f, 56f, 68f) else box(x + 8f, y - 124f, 56f, 68f, 0.5f, PdfColor.GRAY)
        val label = PdfTextStyle(7.5f, true, PdfColor.DARK_GRAY)
        val value = PdfTextStyle(7.5f)
        // Details start 58 below the card top, to the right of the photo. Each printed value line
        // moves rowTop down by 10, so the next label lines up below the last value line.
        var rowTop = y - 58f
        listOf(
            tr(m, "नाव", "Name") to s.fullName,
            tr(m, "इयत्ता", "Class") to card.className,
            tr(m, "हजेरी क्र.", "Roll No.") to s.rollNo,
            tr(m, "जन्मतारीख", "DOB") to s.dob,
            tr(m, "रक्तगट", "Blood Group") to s.bloodGroup.orDash(),
            tr(m, "संपर्क", "Contact") to s.fathersContact,
            tr(m, "पत्ता", "Address") to s.address
        ).forEach { (k, v) ->
            draw("$k:", x + 72f, rowTop - 7.5f, label)
            // A value is wrapped to cardW - 132 and drawn from x + 124; only its first two lines
            // are printed, and a blank value prints "-".
            wrap(v.orDash(), value, cardW - 132f).take(2).forEach { line ->
                draw(line, x + 124f, rowTop - 7.5f, value)
                rowTop -= 10f
            }
        }
        // The principal's caption is right-aligned 8 above the card bottom, 10 in from the right
        // edge.
        draw(tr(m, "मुख्याध्यापक", "Principal"), x, yb + 8f, PdfTextStyle(7.5f, true, align = TextAlign.RIGHT), cardW - 10f)
    }
    // After the last row the cursor moves below it, so later content starts under the sheet; an
    // empty card list leaves y unchanged.
    if (e.cards.isNotEmpty()) y -= cardH + gap
}

/**
 * Builds the certificate as DSL elements in this order: school header, title, register number and
 * date row, optional photo, body paragraphs, optional purpose and two signature columns.
 */
internal fun PdfPageWriter.bonafideForm(e: BonafideFormElement) = renderAll {
    val m = e.isMarathi
    val s = e.student
    schoolBlock(e.school, m)
    divider(1.5f, PdfColor.BLACK, 5f)
    heading(tr(m, "बोनाफाईड प्रमाणपत्र", "BONAFIDE CERTIFICATE"), 18f)
    spacer(6f)
    positionedRow {
        // The label starts at 0 and the value at 95 along the row; the date item spans the full
        // width and is right-aligned.
        label(tr(m, "जन. रजि. नं.: ", "Gen. Reg. No.: "), 0f, 11f, PdfColor.BLACK)
        value(s.genRegiNo.orDash(), 95f)
        // A certificate without a given issue date is dated the day it is printed.
        item(tr(m, "दिनांक: ", "Date: ") + (e.issueDate ?: getCurrentDateString()), width, align = TextAlign.RIGHT)
    }
    // The photo element is added only for a non-blank path.
    if (!s.photo.isNullOrBlank()) image(imagePath = s.photo, width = 70f, height = 85f, align = TextAlign.RIGHT)
    spacer(12f)
    // The grade comes from classDetails; failing that it is parsed from the class name, and
    // failing that it is 0.
    val grade = e.classDetails?.grade ?: MarathiTextUtils.extractGradeNumber(e.className) ?: 0
    // Sex is lowercased and matched against English and Marathi words for female; any other value,
    // including an empty one, reaches the template as male through !female.
    val female = s.sex.lowercase() in listOf("female", "f", "महिला", "स्त्री", "मुलगी")
    // The engine returns HTML. Splitting on </p>, stripping every tag and dropping blank pieces
    // turns each paragraph into one plain text element followed by an 8-point gap; for example
    // "<p>A</p><p> </p><p>B</p>" gives "A" and "B".
    HtmlTemplateEngine.buildCertificateContent(
        s.fullName, grade, e.classDetails?.name ?: e.className, e.classDetails?.academicYear.orDash(), s.dob,
        HtmlTemplateEngine.buildCasteInfo(s.religion, s.caste, s.subCaste), !female, s.isActive, m
    ).split("</p>").map { it.replace(Regex("<[^>]+>"), "").trim() }.filter { it.isNotEmpty() }.forEach {
        text(it, 12f)
        spacer(8f)
    }
    if (!e.purpose.isNullOrBlank()) text(tr(m, "प्रयोजन: ", "Purpose: ") + e.purpose, 12f)
    spacer(40f)
    // The headmaster column also receives the school's headmaster name, which may be null.
    signatures(
        SignatureColumn(tr(m, "वर्गशिक्षक", "Class Teacher")),
        SignatureColumn(tr(m, "मुख्याध्यापक", "Headmaster"), e.school.headMasterName)
    )
}

/**
 * Lays out the extract as a school header that includes the admission medium, a table of twenty
 * fields printed two per row, the purpose, a certification line, place and date, and the clerk and
 * headmaster signatures.
 */
internal fun PdfPageWriter.nirgamForm(e: NirgamFormElement) = renderAll {
    val m = e.isMarathi
    val s = e.student
    // admissionInfo may be null; every field read from it then prints as a dash.
    val a = e.admissionInfo
    schoolBlock(e.school, m, a?.admissionMedium)
    divider(1.5f, PdfColor.BLACK, 4f)
    heading(tr(m, "निर्गम उतारा (जनरल रजिस्टरमधील नोंद)", "NIRGAM: EXTRACT FROM THE GENERAL REGISTER"), 16f)
    spacer(6f)
    // Dashes in the date of birth become slashes before it is converted to words in the chosen
    // language.
    val dobWords = s.dob.replace("-", "/").let { if (m) MarathiTextUtils.getDateInMarathiWords(it) else MarathiTextUtils.getDateInEnglishWords(it) }
    // Fields print in this order, two per table row. Birth place and previous school each join
    // their non-blank parts with a comma, and class when left falls back to the current class
    // name.
    val fields = listOf(
        tr(m, "जनरल रजिस्टर क्र.", "Gen. Reg. No.") to s.genRegiNo,
        tr(m, "विद्यार्थी आय डी", "Student ID") to s.studentId,
        tr(m, "विद्यार्थ्याचे संपूर्ण नाव", "Student's Full Name") to s.fullName,
        tr(m, "आईचे नाव", "Mother's Name") to s.mothersName,
        tr(m, "आधार क्र.", "Aadhaar No.") to s.adharNo,
        tr(m, "राष्ट्रीयत्व", "Nationality") to s.nationality,
        tr(m, "मातृभाषा", "Mother Tongue") to s.motherTongue,
        tr(m, "धर्म, जात, उपजात", "Religion, Caste, Sub-caste") to HtmlTemplateEngine.buildCasteInfo(s.religion, s.caste, s.subCaste),
        tr(m, "जन्मस्थान", "Birth Place") to listOf(s.birthPlace, s.birthPlaceAddress).filter { it.isNotBlank() }.joinToString(", "),
        tr(m, "जन्मतारीख", "Date of Birth") to s.dob,
        tr(m, "जन्मतारीख (अक्षरी)", "Date of Birth (in words)") to dobWords,
        tr(m, "यापूर्वीची शाळा व इयत्ता", "Previous School & Class") to listOfNotNull(a?.preSchoolName, a?.preSchoolClass).filter { it.isNotBlank() }.joinToString(", "),
        tr(m, "प्रवेश दिनांक", "Admission Date") to a?.admissionDate,
        tr(m, "प्रवेश इयत्ता", "Admission Class") to a?.admissionClass,
        tr(m, "अभ्यासातील प्रगती", "Academic Progress") to s.academicProgress,
        tr(m, "वर्तणूक", "Conduct") to s.character,
        tr(m, "शाळा सोडल्याचा दिनांक", "Date of Leaving") to s.deletedAt,
        tr(m, "शाळा सोडताना इयत्ता", "Class When Left") to (s.leftClass ?: e.className),
        tr(m, "शाळा सोडण्याचे कारण", "Reason for Leaving") to s.deletionReason,
        tr(m, "शेरा", "Remark") to s.remark
    )
    table {
        // Four columns of label, value, label, value, with the value columns 1.4 times as wide as
        // the label columns.
        columns(1.weight, 1.4.weight, 1.weight, 1.4.weight)
        val label = PdfTextStyle(9.5f, true, PdfColor.DARK_GRAY)
        // chunked(2) puts two fields on each row, so the twenty fields give ten full rows; an odd
        // count would leave the last row with only two cells.
        fields.chunked(2).forEach { pair ->
            row {
                pair.forEach { (k, v) ->
                    cell(k, label, PdfColor.PRIMARY_LIGHT)
                    cell(v.orDash(), PdfTextStyle(10f))
                }
            }
        }
    }
    spacer(8f)
    // The purpose line is printed only when certificateReason is not blank.
    if (e.certificateReason.isNotBlank()) text(tr(m, "उतारा देण्याचे कारण: ", "Purpose of this extract: ") + e.certificateReason, 11f)
    text(tr(m, "प्रमाणित करण्यात येते की, वरील माहिती शाळेच्या जनरल रजिस्टरमधील नोंदीनुसार आहे.",
        "Certified that the above information is as recorded in the School General Register."), 11f)
    // Place and date print as dashes when missing; unlike the bonafide form, no current date is
    // filled in.
    keyValues(tr(m, "ठिकाण", "Place") to e.issuePlace.orDash(), tr(m, "दिनांक", "Date") to e.issueDate.orDash())
    spacer(20f)
    signatures(
        SignatureColumn(tr(m, "लिपिक", "Clerk")),
        SignatureColumn(tr(m, "मुख्याध्यापक", "Headmaster"), e.school.headMasterName)
    )
}

/**
 * Prints one student's CCE record for a semester from e.uiState: header, name block, a subject
 * table of formative and summative tool marks, grand totals, remarks and signatures.
 */
internal fun PdfPageWriter.nondwahiForm(e: NondwahiFormElement) = renderAll {
    val m = e.isMarathi
    val st = e.uiState
    // selectedStudent may be null; the name and roll number then print as dashes.
    val s = st.selectedStudent
    // The header is left out when there is no school.
    e.school?.let { schoolBlock(it, m) }
    divider(1f, PdfColor.PRIMARY, 4f)
    heading(tr(m, "सातत्यपूर्ण सर्वंकष मूल्यमापन नोंदवही", "CONTINUOUS COMPREHENSIVE EVALUATION RECORD"), 14f)
    keyValues(
        tr(m, "नाव", "Name") to s?.fullName.orDash(),
        tr(m, "हजेरी क्र.", "Roll No.") to s?.rollNo.orDash(),
        tr(m, "इयत्ता", "Class") to e.className.orDash()
    )
    keyValues(
        tr(m, "शैक्षणिक वर्ष", "Academic Year") to e.academicYear,
        tr(m, "सत्र", "Semester") to TestEvaluationConstants.getSemesterDisplayString(st.selectedSemester, m)
    )
    spacer(4f)
    val fKeys = st.formativeToolKeys
    val sKeys = st.summativeToolKeys
    fun tool(key: String) = TestEvaluationConstants.getToolDisplayString(key, m)
    table {
        // One wide subject column, then one column per formative tool, one per summative tool and
        // four more for the two subtotals, the total and the grade; for example, 3 formative and 2
        // summative keys give 1 + 9 columns.
        columns(listOf(2.4.weight) + List(fKeys.size + sKeys.size + 4) { 1.weight })
        defaultHeaderTextStyle = PdfTextStyle(7.5f, true, align = TextAlign.CENTER)
        defaultCellTextStyle = PdfTextStyle(8f, align = TextAlign.CENTER)
        headerRow {
            cell(tr(m, "विषय", "Subject"))
            // Each group header spans its tools plus its subtotal column, so with Subject, Total
            // and Grade the first header row covers all fKeys.size + sKeys.size + 5 columns.
            cell(tr(m, "आकारिक मूल्यमापन", "Formative"), colSpan = fKeys.size + 1)
            cell(tr(m, "संकलित मूल्यमापन", "Summative"), colSpan = sKeys.size + 1)
            cell(tr(m, "एकूण", "Total"))
            cell(tr(m, "श्रेणी", "Grade"))
        }
        // The second header row names each tool under its group and leaves blank cells under
        // Subject, Total and Grade.
        headerRow(*(listOf("") + fKeys.map { tool(it) } + tr(m, "एकूण", "Total") + sKeys.map { tool(it) } + tr(m, "एकूण", "Total") + "" + "").toTypedArray())
        st.subjectRows.forEach { r ->
            row {
                cell(r.subjectName, PdfTextStyle(8f, true))
                // Marks are looked up by tool key, so a tool missing from this subject's row
                // prints a dash in its column.
                fKeys.forEach { k -> cell(r.formativeTools.find { it.toolKey == k }?.obtained.marks()) }
                cell(r.formativeTotal.marks())
                sKeys.forEach { k -> cell(r.summativeTools.find { it.toolKey == k }?.obtained.marks()) }
                cell(r.summativeTotal.marks())
                // The total cell shows obtained over maximum, for example "45 / 50".
                cell("${r.subjectTotal.marks()} / ${r.subjectMaxTotal.marks()}")
                cell(r.subjectGrade.orDash(), PdfTextStyle(8f, true, align = TextAlign.CENTER))
            }
        }
    }
    keyValues(
        tr(m, "एकूण गुण", "Grand Total") to "${st.grandTotal.marks()} / ${st.grandMaxTotal.marks()}",
        tr(m, "शेकडा", "Percentage") to st.grandPercentage.marks(),
        tr(m, "एकूण श्रेणी", "Overall Grade") to st.overallGrade.orDash()
    )
    spacer(4f)
    // Subject remarks come first, for subjects that have any lines, followed by the three general
    // groups; empty groups are dropped.
    val notes = st.subjectRows.filter { it.nondiLines.isNotEmpty() }.map { it.subjectName to it.nondiLines } + listOf(
        tr(m, "विशेष प्रगती", "Special Progress") to st.specialProgressNondi,
        tr(m, "आवड / छंद", "Hobbies") to st.hobbiesNondi,
        tr(m, "सुधारणा आवश्यक", "Needs Improvement") to st.improvementsNondi
    ).filter { it.second.isNotEmpty() }
    // The remarks section is skipped entirely when no group has lines.
    if (notes.isNotEmpty()) {
        subHeading(tr(m, "नोंदी", "Remarks"), align = TextAlign.LEFT)
        // Each group prints as one line, with its entries joined by semicolons.
        notes.forEach { (k, lines) -> text("$k: " + lines.joinToString("; "), 9f) }
    }
    spacer(30f)
    signatures(
        SignatureColumn(tr(m, "वर्गशिक्षक", "Class Teacher")),
        SignatureColumn(tr(m, "मुख्याध्यापक", "Headmaster"), e.school?.headMasterName)
    )
}

/** The CCE progress card of both semesters: attendance, health, subject grades and remarks. */
internal fun PdfPageWriter.gradeCardForm(e: GradeCardFormElement) = renderAll {
    val m = e.isMarathi
    val st = e.uiState
    val s = st.selectedStudent
    // classDetails may be null; the class, division and academic year then print as dashes.
    val c = st.classDetails
    e.school?.let { schoolBlock(it, m) }
    divider(1f, PdfColor.PRIMARY, 3f)
    heading(tr(m, "प्रगती पत्रक", "PROGRESS CARD"), 15f)
    // The class prints as the grade followed by the division in brackets, for example "5 (A)".
    keyValues(
        tr(m, "नाव", "Name") to s?.fullName.orDash(),
        tr(m, "हजेरी क्र.", "Roll No.") to s?.rollNo.orDash(),
        tr(m, "इयत्ता व तुकडी", "Class & Div") to (c?.let { "${it.grade} (${it.name})" }.orDash()),
        tr(m, "शैक्षणिक वर्ष", "Academic Year") to c?.academicYear.orDash(),
        tr(m, "जन्मतारीख", "DOB") to s?.dob.orDash()
    )
    table {
        defaultHeaderTextStyle = PdfTextStyle(8f, true, align = TextAlign.CENTER)
        defaultCellTextStyle = PdfTextStyle(8f, align = TextAlign.CENTER)
        // One label column plus one column per month and a total column; each of the three rows
        // below fills exactly that many cells.
        columns(listOf(2.weight) + List(st.monthlyAttendance.size + 1) { 1.weight })
        headerRow(*(listOf(tr(m, "उपस्थिती", "Attendance")) + st.monthlyAttendance.map { it.monthLabel } + tr(m, "एकूण", "Total")).toTypedArray())
        // Working days and present days print for each month, followed by the annual totals.
        row(*(listOf(tr(m, "कामाचे दिवस", "Working Days")) + st.monthlyAttendance.map { "${it.workingDays}" } + "${st.annualWorkingDays}").toTypedArray())
        row(*(listOf(tr(m, "उपस्थित दिवस", "Days Present")) + st.monthlyAttendance.map { "${it.presentDays}" } + "${st.annualPresentDays}").toTypedArray())
    }
    spacer(4f)
    // Weight and height print as semester 1 / semester 2, with a dash for either side that is
    // missing.
    keyValues(
        tr(m, "वजन (सत्र १ / सत्र २)", "Weight (Sem 1 / Sem 2)") to "${st.weightEntry.first.orDash()} / ${st.weightEntry.second.orDash()}",
        tr(m, "उंची (सत्र १ / सत्र २)", "Height (Sem 1 / Sem 2)") to "${st.heightEntry.first.orDash()} / ${st.heightEntry.second.orDash()}"
    )
    spacer(4f)
    // The subject list joins both semesters' labels in first-seen order, so a subject found in
    // only one semester still gets a row, with a dash for the other semester.
    val subjects = (st.term1SubjectRows.map { it.subjectLabel } + st.term2SubjectRows.map { it.subjectLabel }).distinct()
    table {
        defaultCellTextStyle = PdfTextStyle(8.5f, align = TextAlign.CENTER)
        columns(0.5.weight, 3.weight, 1.5.weight, 1.5.weight)
        headerRow(tr(m, "अ.क्र.", "Sr."), tr(m, "विषय", "Subject"), tr(m, "प्रथम सत्र श्रेणी", "Sem 1 Grade"), tr(m, "द्वितीय सत्र श्रेणी", "Sem 2 Grade"))
        subjects.forEachIndexed { i, name ->
            row {
                cell("${i + 1}")
                cell(name, PdfTextStyle(8.5f, true))
                // Grades are matched by subject label; if a label appears twice in one semester,
                // the first row's grade is used.
                cell(st.term1SubjectRows.find { it.subjectLabel == name }?.grade.orDash())
                cell(st.term2SubjectRows.find { it.subjectLabel == name }?.grade.orDash())
            }
        }
        // The last row carries each semester's overall grade on a light background.
        row("", tr(m, "एकूण श्रेणी", "Overall Grade"), st.term1OverallGrade.orDash(), st.term2OverallGrade.orDash(), background = PdfColor.PRIMARY_LIGHT)
    }
    spacer(4f)
    table {
        defaultCellTextStyle = PdfTextStyle(8.5f)
        columns(1.weight, 2.weight, 2.weight)
        headerRow(tr(m, "नोंदी", "Remarks"), tr(m, "प्रथम सत्र", "Semester 1"), tr(m, "द्वितीय सत्र", "Semester 2"))
        // Each remark list is joined with semicolons; an empty list leaves its cell blank.
        row(tr(m, "विशेष प्रगती", "Special Progress"), st.term1SpecialProgress.joinToString("; "), st.term2SpecialProgress.joinToString("; "))
        row(tr(m, "आवड / छंद", "Hobbies"), st.term1Hobbies.joinToString("; "), st.term2Hobbies.joinToString("; "))
        row(tr(m, "सुधारणा आवश्यक", "Needs Improvement"), st.term1Improvements.joinToString("; "), st.term2Improvements.joinToString("; "))
    }
    spacer(6f)
    // reopeningDate is inserted exactly as given, without any formatting.
    text(tr(m, "सुट्टीनंतर शाळा ${e.reopeningDate} रोजी सुरू होईल.", "School will reopen after vacation on ${e.reopeningDate}."), 9.5f, true, PdfColor.PRIMARY, TextAlign.CENTER)
    spacer(24f)
    // Three signature columns here: class teacher, parent and headmaster, with the school's
    // headmaster name when a school is present.
    signatures(
        SignatureColumn(tr(m, "वर्गशिक्षक", "Class Teacher")),
        SignatureColumn(tr(m, "पालक", "Parent")),
        SignatureColumn(tr(m, "मुख्याध्यापक", "Headmaster"), e.school?.headMasterName)
    )
}
