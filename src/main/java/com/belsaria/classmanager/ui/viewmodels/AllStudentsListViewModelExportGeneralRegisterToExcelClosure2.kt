package com.belsaria.classmanager.ui.viewmodels

import classmanager.shared.generated.resources.Res

import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.util.MarathiTextUtils

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull

import org.apache.poi.xssf.usermodel.XSSFRow
import org.apache.poi.xssf.usermodel.XSSFWorkbook

/**
 * Export general register to Excel using templates
 * Templates located at: files/gen_reg_marathi.xlsx and files/gen_reg_english.xlsx
 * Also populates "School Info" sheet
 *
 * @param isMarathi true for Marathi template, false for English template
 */
internal class AllStudentsListViewModelExportGeneralRegisterToExcelClosure2(
    private val isMarathi: Boolean,
    private val viewModel: AllStudentsListViewModel
) : suspend (CoroutineScope) -> Result<ByteArray> {

    override suspend fun invoke(scope: CoroutineScope): Result<ByteArray> {
        return try {
            // Select template based on language
            val templatePath = if (isMarathi) {
                "files/gen_reg_marathi.xlsx"
            } else {
                "files/gen_reg_english.xlsx"
            }

            // Read template
            val templateBytes = Res.readBytes(templatePath)
            // The whole template is loaded into memory. A missing sheet name below skips that
            // sheet instead of failing.
            val workbook = XSSFWorkbook(ByteArrayInputStream(templateBytes))

            // Fetch data
            val school: School? = viewModel.schoolRepository.getAllSchools().firstOrNull()?.firstOrNull()
            // first() suspends until each flow emits once, so the export reflects a single
            // snapshot of active and inactive students.
            val activeStudents = viewModel.studentRepository.getAllActiveStudents().first()
            val inactiveStudents = viewModel.studentRepository.getAllInactiveStudents().first()
            // Active and inactive students share one list, so each register row is written in the
            // sort order regardless of status.
            val allStudents = (activeStudents + inactiveStudents)
                .sortedWith(AllStudentsListViewModelExportGeneralRegisterToExcelInvokeSuspendInlinedSortedByClosure2x1())

            // Fill School Info sheet
            workbook.getSheet("School Info")?.let { sheet ->
                if (school != null) {
                    // A row or cell missing from the template is skipped silently. Unlike the
                    // register sheet, this sheet never creates cells.
                    sheet.getRow(2)?.getCell(2)?.setCellValue(school.name)
                    sheet.getRow(3)?.getCell(2)?.setCellValue(school.administration ?: "")
                    sheet.getRow(4)?.getCell(2)?.setCellValue(school.address)
                    sheet.getRow(7)?.getCell(2)?.setCellValue(school.phoneNo ?: "")
                    sheet.getRow(8)?.getCell(2)?.setCellValue(school.email ?: "")
                    sheet.getRow(9)?.getCell(2)?.setCellValue(school.approvalNo ?: "")
                    sheet.getRow(10)?.getCell(2)?.setCellValue(school.udise)
                    sheet.getRow(12)?.getCell(2)?.setCellValue(school.boardName ?: "")
                    sheet.getRow(13)?.getCell(2)?.setCellValue(school.affiliationNo ?: "")
                }
            }

            // Fill General Register with student data (starting at row index 6, after headers)
            workbook.getSheet("General Register")?.let { sheet ->
                var currentRow = 6 // Start row index (0-based)

                allStudents.forEach { student ->
                    // Get admission info for this student
                    val admissionInfo = viewModel.admissionInfoRepository.getAdmissionInfoByStudentId(student.id).firstOrNull()

                    // Rows past the template's pre-formatted area are created bare, while existing
                    // template rows are reused so their styling survives.
                    val row = sheet.getRow(currentRow) ?: sheet.createRow(currentRow)

                    // Column mapping
                    row.setCellValueAsNumber(0, student.genRegiNo) // A: जनरल रजिस्टर क्रमांक
                    row.setCellValue(1, student.studentId ?: "")   // B: Student ID
                    row.setCellValue(2, student.adharNo ?: "")     // C: Aadhar
                    row.setCellValue(3, student.firstName)         // D: First name
                    row.setCellValue(4, student.fathersName)       // E: Father's name
                    row.setCellValue(5, student.surname)           // F: Surname
                    row.setCellValue(6, student.mothersName)       // G: Mother's name
                    row.setCellValue(7, student.nationality)       // H: Nationality
                    row.setCellValue(8, student.motherTongue)      // I: Mother tongue
                    row.setCellValue(9, student.religion)          // J: Religion
                    row.setCellValue(10, student.caste)            // K: Caste
                    row.setCellValue(11, student.subCaste)         // L: Sub Caste
                    row.setCellValue(12, student.birthPlace)       // M: Birth place
                    row.setCellValue(13, student.birthPlaceAddress) // N: Birth place address
                    row.setCellValue(14, student.dob)              // O: DOB

                    // P: Date of birth in words
                    val dobInWords = if (student.dob.isNotBlank()) {
                        // Stored dates use dashes but the word converters get slashes, so
                        // "2010-05-14" is passed as "2010/05/14".
                        val dobSlash = student.dob.replace("-", "/")
                        if (isMarathi) MarathiTextUtils.getDateInMarathiWords(dobSlash) else MarathiTextUtils.getDateInEnglishWords(dobSlash)
                    } else ""
                    row.setCellValue(15, dobInWords)

                    row.setCellValue(16, admissionInfo?.preSchoolName ?: "")   // Q: Previous school name
                    row.setCellValue(17, admissionInfo?.preSchoolClass ?: "")  // R: शेवटचा वर्ग
                    row.setCellValue(18, admissionInfo?.admissionDate ?: "")   // S: प्रवेशाची तारिख
                    row.setCellValue(19, admissionInfo?.admissionClass ?: "")  // T: इयत्ता

                    // Handle class info for active/inactive students
                    if (student.isActive) {
                        // These are written as empty strings so any template content in these
                        // cells is overwritten for active students.
                        row.setCellValue(20, "")  // U: Empty for active students
                        row.setCellValue(21, "")  // V: Empty for active students
                    } else {
                        // Get class details
                        val classInfo = viewModel.classRepository.getClassById(student.classId).firstOrNull()
                        val gradeValue = classInfo?.let {
                            if (isMarathi) {
                                MarathiTextUtils.getGradeInMarathi(it.grade)
                            } else {
                                MarathiTextUtils.getGradeInEnglish(it.grade)
                            }
                        } ?: ""

                        // The class-specific admission date wins over the general admission date.
                        // With neither present, columns U and V stay blank.
                        val admissionDate = student.classAdmissionDate ?: admissionInfo?.admissionDate ?: ""

                        // U: सध्या इयत्ता ( + पासून )
                        val classFromValue = if (gradeValue.isNotBlank() && admissionDate.isNotBlank()) {
                            "$gradeValue, $admissionDate"
                        } else {
                            ""
                        }
                        row.setCellValue(20, classFromValue)

                        // V: In words
                        val gradeInWords = classInfo?.let {
                            if (isMarathi) {
                                MarathiTextUtils.getGradeInMarathi(it.grade)
                            } else {
                                MarathiTextUtils.getGradeInEnglish(it.grade)
                            }
                        } ?: ""
                        val dateInWords = if (admissionDate.isNotBlank()) {
                            val dateSlash = admissionDate.replace("-", "/")
                            if (isMarathi) MarathiTextUtils.getDateInMarathiWords(dateSlash) else MarathiTextUtils.getDateInEnglishWords(dateSlash)
                        } else ""
                        // Both the grade and the date in words are needed, otherwise the cell is
                        // left blank rather than half filled.
                        val classFromValueWords = if (gradeInWords.isNotBlank() && dateInWords.isNotBlank()) {
                            "$gradeInWords, $dateInWords"
                        } else {
                            ""
                        }
                        row.setCellValue(21, classFromValueWords)
                    }

                    row.setCellValue(22, student.academicProgress ?: "")  // W: प्रगतीविषयक शेरा
                    row.setCellValue(23, student.character ?: "")         // X: वर्तणूकविषयक शेरा
                    row.setCellValue(24, student.deletedAt ?: "")         // Y: शाळेतून कमी झाल्याचा - दिनांक
                    row.setCellValue(25, student.deletionReason ?: "")    // Z: शाळेतून कमी झाल्याचा - कारण
                    row.setCellValue(26, student.remark ?: "")            // AA: Remark

                    currentRow++
                }
            }

            // Enable recalculation on open, then try to evaluate all formulas now
            workbook.setForceFormulaRecalculation(true)

            // A failed evaluation must not fail the whole export. The force-recalculation flag
            // above still makes Excel recompute on open.
            try {
                val evaluator = workbook.creationHelper.createFormulaEvaluator()
                evaluator.evaluateAll()
            } catch (e: Exception) {
                // If formula evaluation fails, ignore it - formulas will recalculate when opened
            }

            // Write to byte array
            val outputStream = ByteArrayOutputStream()
            // The workbook is written fully to memory before closing, so the returned bytes are a
            // complete file.
            workbook.write(outputStream)
            workbook.close()

            Result.success(outputStream.toByteArray())

        } catch (e: Exception) {
            // Any exception, including a missing template or sheet-writing failure, is returned as
            // a failed Result instead of being thrown to the caller.
            Result.failure(e)
        }
    }
}

/**
 * Sets a string value, creating the cell if needed
 */
private fun XSSFRow.setCellValue(column: Int, value: String) {
    val cell = getCell(column) ?: createCell(column)
    cell.setCellValue(value)
}

/**
 * Sets a numeric value when the text parses as a number, otherwise the text itself
 */
private fun XSSFRow.setCellValueAsNumber(column: Int, value: String) {
    val cell = getCell(column) ?: createCell(column)
    val numValue = value.toDoubleOrNull()
    // A numeric register number is stored as a number so Excel can sort and sum it. "12" becomes
    // 12.0, while "A-12" stays text.
    if (numValue != null) {
        cell.setCellValue(numValue)
    } else {
        cell.setCellValue(value)
    }
}
