/*
 * Builds a School Leaving Certificate as PDF bytes from a TCRequiredData record, with Marathi or
 * English labels and fallback text chosen by its isMarathi flag. The single builder function
 * describes the page top to bottom through the buildPdfDocument DSL: the school header, the title,
 * a serial/register/date row, a run of label and value rows placed at fixed horizontal offsets, a
 * certification sentence, the issue date in words and three signature columns. The finished
 * description then goes to DslPdfRenderer.renderToPdf, which produces the bytes. Dates and class
 * numbers are turned into words through MarathiTextUtils, and the object keeps no state beyond its
 * two color constants.
 */
package com.belsaria.classmanager.pdf.forms

import com.belsaria.classmanager.pdf.dsl.DslPdfRenderer
import com.belsaria.classmanager.pdf.dsl.EdgeInsets
import com.belsaria.classmanager.pdf.dsl.PageSize
import com.belsaria.classmanager.pdf.dsl.PdfColor
import com.belsaria.classmanager.pdf.dsl.SignatureColumn
import com.belsaria.classmanager.pdf.dsl.TextAlign
import com.belsaria.classmanager.pdf.dsl.buildPdfDocument
import com.belsaria.classmanager.util.MarathiTextUtils
import com.belsaria.classmanager.util.TCRequiredData
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Pure, UI-free builders for the School Leaving Certificate pages.
 */
object LeavingCertificatePdfBuilder {

    /**
     * Used for captions in the detail rows; the top row of serial number, register number and date
     * is drawn all in black instead.
     */
    private val LABEL_COLOR = PdfColor(0.08f, 0.22f, 0.65f) // dark blue
    private val VALUE_COLOR = PdfColor.BLACK

    /**
     * Every field is read from tcData, and each missing value gets a printable fallback, so the
     * page never shows a null. Values that are null (or blank, for the plain string fields) become
     * "N/A", "-" or a language-specific default.
     */
    fun buildSchoolLeavingCertificatePdf(tcData: TCRequiredData): ByteArray {
        val student = tcData.student
        val school = tcData.school
        val isMarathi = tcData.isMarathi

        val doc = buildPdfDocument {
            pageSize = PageSize.A4_PORTRAIT
            margin = EdgeInsets(28f, 30f, 25f, 45f)

            val admissionInfo = tcData.admissionInfo
            // Only a missing or blank admission medium falls back to the certificate's language.
            // For example, an empty string with isMarathi false prints "English".
            val mediumValue = admissionInfo?.admissionMedium?.takeIf { it.isNotBlank() }
                ?: if (isMarathi) "मराठी" else "English"

            schoolHeader(
                schoolName = school.name,
                logoPath = school.logo,
                logoWidth = 65f,
                logoHeight = 65f,
                administration = school.administration,
                address = school.address,
                phone = school.phoneNo,
                email = school.email,
                approvalNo = school.approvalNo,
                udise = school.udise,
                medium = mediumValue,
                boardName = school.boardName,
                affiliationNo = school.affiliationNo,
                isMarathi = isMarathi
            )

            divider(1.8f, PdfColor.BLACK, 5f)

            heading(
                text = if (isMarathi) "शाळा सोडल्याचे प्रमाणपत्र" else "SCHOOL LEAVING CERTIFICATE",
                fontSize = 18f,
                color = PdfColor.BLACK,
                align = TextAlign.CENTER
            )

            spacer(6f)

            val srLabel = if (isMarathi) "अ. क्र:" else "Sr. No:"
            val genLabel = if (isMarathi) "जन. रजि. नं.:" else "Gen. regi. no.:"
            val dateLabel = if (isMarathi) "दिनांक:" else "Date:"

            // The three label and value pairs share one 18-unit row at fixed offsets that are not
            // derived from text widths, so longer values get no extra room.
            positionedRow(rowHeight = 18f) {
                label(srLabel, 0f, 11f, PdfColor.BLACK)
                value(tcData.serialNumber, 45f, 11f, PdfColor.BLACK)

                label(genLabel, 190f, 11f, PdfColor.BLACK)
                value(student.genRegiNo.ifBlank { "N/A" }, 285f, 11f, PdfColor.BLACK)

                label(dateLabel, 380f, 11f, PdfColor.BLACK)
                value(tcData.issueDate, 425f, 11f, PdfColor.BLACK)
            }

            spacer(4f)

            val studentIdLabel = if (isMarathi) "विद्यार्थी आय डी:" else "Student ID:"
            val uidLabel = if (isMarathi) "यूआयडी (आधार) क्र:" else "UID (AADHAR) No:"
            positionedRow(rowHeight = 17f) {
                label(studentIdLabel, 0f, 10.5f, LABEL_COLOR)
                // studentId and adharNo are nullable and become "N/A" only on null, while
                // genRegiNo and mothersName are replaced when blank.
                value(student.studentId ?: "N/A", 175f, 10.5f, VALUE_COLOR)
            }
            positionedRow(rowHeight = 17f) {
                label(uidLabel, 0f, 10.5f, LABEL_COLOR)
                value(student.adharNo ?: "N/A", 175f, 10.5f, VALUE_COLOR)
            }

            val firstNameLabel = if (isMarathi) "पहिले नाव" else "First Name"
            val fatherNameLabel = if (isMarathi) "वडिलांचे नाव" else "Father's Name"
            val lastNameLabel = if (isMarathi) "आडनाव" else "Last Name"
            // The caption row uses the same offsets, 175, 285 and 395, as the name row below it,
            // so each caption sits over the matching part of the name.
            positionedRow(rowHeight = 13f) {
                label(firstNameLabel, 175f, 8.5f, LABEL_COLOR)
                label(fatherNameLabel, 285f, 8.5f, LABEL_COLOR)
                label(lastNameLabel, 395f, 8.5f, LABEL_COLOR)
            }

            val fullNameLabel = if (isMarathi) "विद्यार्थ्याचे संपूर्ण नाव:" else "Student's Full Name:"
            positionedRow(rowHeight = 17f) {
                label(fullNameLabel, 0f, 10.5f, LABEL_COLOR)
                value(student.firstName, 175f, 10.5f, VALUE_COLOR)
                value(student.fathersName, 285f, 10.5f, VALUE_COLOR)
                value(student.surname, 395f, 10.5f, VALUE_COLOR)
            }

            val motherLabel = if (isMarathi) "आईचे नाव:" else "Mother's Name:"
            positionedRow(rowHeight = 17f) {
                label(motherLabel, 0f, 10.5f, LABEL_COLOR)
                value(student.mothersName.ifBlank { "N/A" }, 175f, 10.5f, VALUE_COLOR)
            }

            val natLabel = if (isMarathi) "राष्ट्रीयत्व:" else "Nationality:"
            val mtLabel = if (isMarathi) "मातृभाषा:" else "Mother Tongue:"
            positionedRow(rowHeight = 17f) {
                label(natLabel, 0f, 10.5f, LABEL_COLOR)
                // A blank nationality defaults to Indian and a blank mother tongue to Marathi,
                // each written in the certificate's language, so an English certificate still
                // prints "Marathi" as the default mother tongue.
                value(student.nationality.ifBlank { if (isMarathi) "भारतीय" else "Indian" }, 175f, 10.5f, VALUE_COLOR)
                label(mtLabel, 300f, 10.5f, LABEL_COLOR)
                value(student.motherTongue.ifBlank { if (isMarathi) "मराठी" else "Marathi" }, 375f, 10.5f, VALUE_COLOR)
            }

            val relLabel = if (isMarathi) "धर्म:" else "Religion:"
            val casteLabel = if (isMarathi) "जात:" else "Caste:"
            val subCasteLabel = if (isMarathi) "उपजात:" else "Sub-Caste:"
            positionedRow(rowHeight = 17f) {
                label(relLabel, 0f, 10.5f, LABEL_COLOR)
                // A blank religion, caste or sub-caste prints "-" rather than "N/A".
                value(student.religion.ifBlank { "-" }, 175f, 10.5f, VALUE_COLOR)
                label(casteLabel, 250f, 10.5f, LABEL_COLOR)
                value(student.caste.ifBlank { "-" }, 285f, 10.5f, VALUE_COLOR)
                label(subCasteLabel, 360f, 10.5f, LABEL_COLOR)
                value(student.subCaste.ifBlank { "-" }, 415f, 10.5f, VALUE_COLOR)
            }

            val bpLabel = if (isMarathi) "जन्मस्थान:" else "Birth Place:"
            positionedRow(rowHeight = 17f) {
                label(bpLabel, 0f, 10.5f, LABEL_COLOR)
                value(student.birthPlace.ifBlank { "N/A" }, 175f, 10.5f, VALUE_COLOR)
            }

            val bpaLabel = if (isMarathi) "जन्मस्थानाचा पत्ता:" else "Birth Address:"
            positionedRow(rowHeight = 17f) {
                label(bpaLabel, 0f, 10.5f, LABEL_COLOR)
                value(student.birthPlaceAddress.ifBlank { "N/A" }, 175f, 10.5f, VALUE_COLOR)
            }

            val dobDigitsLabel = if (isMarathi) "जन्मतारीख (अंकी):" else "Date of Birth (In Digits):"
            val dobWordsLabel = if (isMarathi) "जन्मतारीख (अक्षरी):" else "Date of Birth (In Words):"
            // Dashes in the stored birth date become slashes before the word conversion, so
            // "05-06-2010" is passed as "05/06/2010". The digits row below still prints the date
            // exactly as stored.
            val dobInWords = if (isMarathi) {
                MarathiTextUtils.getDateInMarathiWords(student.dob.replace("-", "/"))
            } else {
                MarathiTextUtils.getDateInEnglishWords(student.dob.replace("-", "/"))
            }
            positionedRow(rowHeight = 17f) {
                label(dobDigitsLabel, 0f, 10.5f, LABEL_COLOR)
                value(student.dob, 175f, 10.5f, VALUE_COLOR)
            }
            positionedRow(rowHeight = 17f) {
                label(dobWordsLabel, 0f, 10.5f, LABEL_COLOR)
                value(dobInWords, 175f, 10.5f, VALUE_COLOR)
            }

            val prevSchoolLabel = if (isMarathi) "यापूर्वीची शाळा व:" else "Previous School:"
            val prevClassLabel = if (isMarathi) "इयत्ता:" else "Class:"
            // The fallback applies only when the value is null, including when admissionInfo
            // itself is null. A blank previous school name or class is printed as it is, unlike
            // the medium handling above.
            val prevSchoolName = admissionInfo?.preSchoolName
                ?: if (isMarathi) "नवीन प्रवेश" else "New Admission"
            val prevSchoolClass = admissionInfo?.preSchoolClass
                ?: if (isMarathi) "नवीन" else "New"
            positionedRow(rowHeight = 17f) {
                label(prevSchoolLabel, 0f, 10.5f, LABEL_COLOR)
                value(prevSchoolName, 175f, 10.5f, VALUE_COLOR)
            }
            positionedRow(rowHeight = 17f) {
                label(prevClassLabel, 0f, 10.5f, LABEL_COLOR)
                value(prevSchoolClass, 175f, 10.5f, VALUE_COLOR)
            }

            val admDateLabel = if (isMarathi) "या शाळेत प्रवेश दिनांक:" else "Admission Date to this School:"
            val admClassLabel = if (isMarathi) "प्रवेश इयत्ता:" else "Admission Class:"
            positionedRow(rowHeight = 17f) {
                label(admDateLabel, 0f, 10.5f, LABEL_COLOR)
                value(admissionInfo?.admissionDate ?: "N/A", 175f, 10.5f, VALUE_COLOR)
                label(admClassLabel, 300f, 10.5f, LABEL_COLOR)
                value(admissionInfo?.admissionClass ?: "N/A", 375f, 10.5f, VALUE_COLOR)
            }

            val progLabel = if (isMarathi) "अभ्यासातील प्रगती:" else "Academic Progress:"
            val charLabel = if (isMarathi) "वर्तणूक:" else "Conduct:"
            positionedRow(rowHeight = 17f) {
                label(progLabel, 0f, 10.5f, LABEL_COLOR)
                // A null academic progress or conduct prints a favourable default in the chosen
                // language.
                value(student.academicProgress ?: if (isMarathi) "ठीक" else "Good", 175f, 10.5f, VALUE_COLOR)
                label(charLabel, 300f, 10.5f, LABEL_COLOR)
                value(student.character ?: if (isMarathi) "चांगली" else "Good", 375f, 10.5f, VALUE_COLOR)
            }

            val leavingDateLabel = if (isMarathi) "शाळा सोडल्याची तारीख:" else "School Leaving Date:"

            // Convert the leaving date to "dd/MM/yyyy"
            val leavingDateFormatted = student.deletedAt?.let { dateStr ->
                try {
                    // Try "dd-MM-yyyy" first, then the other accepted formats
                    val inputFormat = listOf(
                        SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()),
                        SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()),
                        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    ).onEach { it.isLenient = false } // strict, so one pattern does not misread another

                    // The patterns are tried in list order, and the first one that parses ends the
                    // loop. With leniency off, "2024-03-15" fails "dd-MM-yyyy" because 2024 is no
                    // valid day, fails "dd/MM/yyyy" on the dash, and is then read by "yyyy-MM-dd".
                    var parsedDate: Date? = null
                    for (format in inputFormat) {
                        try {
                            parsedDate = format.parse(dateStr)
                            if (parsedDate != null) break
                        } catch (_: Exception) {
                            // SimpleDateFormat.parse throws ParseException when a pattern does not
                            // match, so a failure moves on to the next pattern instead of
                            // stopping.
                            continue
                        }
                    }

                    // Convert to dd/MM/yyyy format
                    if (parsedDate != null) {
                        // Every accepted input is written back in slash form, for example
                        // "15-03-2024" or "2024-03-15" both become "15/03/2024".
                        SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(parsedDate)
                    } else {
                        // Text that matches none of the patterns is printed unchanged. A null
                        // deletedAt skips this block entirely and yields "N/A".
                        dateStr // If parsing fails, return as-is
                    }
                } catch (e: Exception) {
                    dateStr // If any error, return as-is
                }
            } ?: "N/A"

            positionedRow(rowHeight = 17f) {
                label(leavingDateLabel, 0f, 10.5f, LABEL_COLOR)
                value(leavingDateFormatted, 175f, 10.5f, VALUE_COLOR)
            }

            val studyingClassLabel = if (isMarathi) "कोणत्या इयत्तेत शिकत होता व कधीपासून:" else "Studying Class & From When:"
            // Get actual class number
            val classDetails = tcData.classDetails
            // The grade from classDetails wins; otherwise a number is extracted from className. If
            // both give null, the raw className is printed in place of the ordinal.
            val currentClassNumber = classDetails?.grade ?: MarathiTextUtils.extractGradeNumber(tcData.className)
            val currentClassOrdinal = if (currentClassNumber != null) {
                if (isMarathi) MarathiTextUtils.getGradeInMarathiNumbers(currentClassNumber) else MarathiTextUtils.getGradeInEnglish(currentClassNumber)
            } else {
                tcData.className // Fallback if grade number extraction fails
            }
            // The date the student entered the current class falls back to the school admission
            // date, then to "N/A". That "N/A" string is still passed to the word conversion
            // further down.
            val currentClassAdmissionDate = student.classAdmissionDate ?: admissionInfo?.admissionDate ?: "N/A"
            // The Marathi value ends with "पासून" after the date, and the English one ends with a
            // single space. For example, an ordinal followed by ", 01/06/2020 पासून".
            val classAndDateStr = "$currentClassOrdinal, $currentClassAdmissionDate ${if (isMarathi) "पासून" else " "}"

            positionedRow(rowHeight = 17f) {
                label(studyingClassLabel, 0f, 10.5f, LABEL_COLOR)
                value(classAndDateStr, 175f, 10.5f, VALUE_COLOR)
            }

            val inWordsLabel = if (isMarathi) "अक्षरात:" else "In Words:"
            // Convert class to words based on language
            val classInWords = if (currentClassNumber != null) {
                if (isMarathi) {
                    MarathiTextUtils.getGradeInMarathi(currentClassNumber)
                } else {
                    MarathiTextUtils.getGradeInEnglishWords(currentClassNumber)
                }
            } else {
                tcData.className // Fallback
            }
            val dateInWords = if (isMarathi) {
                // As with the birth date, dashes become slashes before the date is converted to
                // words.
                MarathiTextUtils.getDateInMarathiWords(currentClassAdmissionDate.replace("-", "/"))
            } else {
                MarathiTextUtils.getDateInEnglishWords(currentClassAdmissionDate.replace("-", "/"))
            }
            positionedRow(rowHeight = 17f) {
                label(inWordsLabel, 0f, 10.5f, LABEL_COLOR)
                value("$classInWords, $dateInWords", 175f, 10.5f, VALUE_COLOR)
            }

            val reasonLabel = if (isMarathi) "शाळा सोडण्याचे कारण:" else "Reason For Leaving School:"
            positionedRow(rowHeight = 17f) {
                label(reasonLabel, 0f, 10.5f, LABEL_COLOR)
                // A null reason, and likewise a null remark below, prints "N/A".
                value(student.deletionReason ?: "N/A", 175f, 10.5f, VALUE_COLOR)
            }

            val remarkLabel = if (isMarathi) "शेरा:" else "Remark:"
            positionedRow(rowHeight = 17f) {
                label(remarkLabel, 0f, 10.5f, LABEL_COLOR)
                value(student.remark ?: "N/A", 175f, 10.5f, VALUE_COLOR)
            }

            divider(1f, PdfColor.BLACK, 8f)

            // The register number is inserted exactly as stored, with no fallback for a blank
            // value.
            val certText = if (isMarathi) {
                "प्रमाणित करण्यात येते की, वरील माहिती शालेय जनरल रजिस्टर ${tcData.schoolRegisterNo} नुसार बरोबर आहे."
            } else {
                "Certified that the above information is in accordance with School General Register No. ${tcData.schoolRegisterNo}."
            }
            text(certText, 11f, false, VALUE_COLOR, TextAlign.LEFT)

            spacer(6f)

            // Use general date formatter for certificate
            val formattedDateText = if (isMarathi) {
                // The top row shows issueDate unchanged, while here it is reformatted into the
                // language-specific certificate date sentence.
                MarathiTextUtils.formatCertificateDateInMarathi(tcData.issueDate)
            } else {
                MarathiTextUtils.formatCertificateDateInEnglish(tcData.issueDate)
            }
            text(formattedDateText, 11f, false, VALUE_COLOR, TextAlign.LEFT)

            // The larger gap leaves space above the signature lines for handwritten signatures.
            spacer(28f)

            val clerkLabel = if (isMarathi) "लिपिक" else "Clerk"
            val teacherLabel = if (isMarathi) "वर्ग शिक्षक" else "Class Teacher"
            val headmasterLabel = if (isMarathi) "मुख्याध्यापक" else "Headmaster"
            // The three columns appear in this order (clerk, class teacher, headmaster), each with
            // an equal 100-unit signature line.
            signatures(
                SignatureColumn(clerkLabel, lineWidth = 100f),
                SignatureColumn(teacherLabel, lineWidth = 100f),
                SignatureColumn(headmasterLabel, lineWidth = 100f)
            )
        }

        // The DSL block only builds a document description, and all PDF bytes come from this
        // render call, which is the function's result.
        return DslPdfRenderer.renderToPdf(doc)
    }

}
