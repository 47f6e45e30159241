/*
 * Commits a parsed CCE workbook as a full onboarding, run as a suspend function on whatever scope
 * invokes it. Inserts happen in dependency order: the school (only in new-school mode), then the
 * class, subjects and students. Each step's generated ids feed the next. A map from sheet row
 * index to student id then links attendance, health, marks and remarks to the right student. The
 * workbook bytes are parsed a second time for evaluation data. The work ends on the main
 * dispatcher with a closure given the student list that was inserted.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.excel.CceExcelParser
import com.belsaria.classmanager.data.excel.CceWorkbookHeaderInfo
import com.belsaria.classmanager.data.excel.SubjectMatcher
import com.belsaria.classmanager.data.model.AnecdotalRecord
import com.belsaria.classmanager.data.model.AttendanceRecord
import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.HealthRecord
import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.data.model.Subject
import com.belsaria.classmanager.data.model.Test
import com.belsaria.classmanager.data.model.TestMarks
import java.io.ByteArrayInputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Background work for committing a full onboarding from a CCE workbook: school (in new-school mode),
 * class, subjects and students, then attendance, health, test marks and anecdotal records.
 */
internal class CceImportViewModelCommitFullOnboardingClosure1x1(
    private val state: CceImportUiState,
    private val header: CceWorkbookHeaderInfo,
    private val viewModel: CceImportViewModel,
    private val bytes: ByteArray
) : suspend (CoroutineScope) -> Unit {

    /**
     * Each DAO call is awaited in sequence. Nothing here wraps the steps in one transaction, so a
     * failure partway leaves the earlier inserts in place.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Create school
        val schoolId = if (state.isNewSchoolMode) {
            val school = School(
                name = header.schoolName,
                udise = header.udise,
                address = header.resolvedSchoolAddress
            )
            // The id returned by this insert becomes the class's schoolId. In existing-school mode
            // the id already held in the state is used instead.
            viewModel.database.schoolDao().insertSchool(school)
        } else {
            state.schoolId
        }

        // Create class
        val classEntity = Class(
            schoolId = schoolId,
            grade = header.grade,
            name = header.division,
            academicYear = header.academicYear,
            classTeacherName = header.classTeacherName.takeIf { it.isNotBlank() }
        )
        // This id is stamped on every subject, student, attendance row, test and anecdotal record
        // created below.
        val classId = viewModel.database.classDao().insertClass(classEntity)

        // Create subjects
        val subjectsList = if (header.subjectsFoundInInputT1.isNotEmpty()) {
            header.subjectsFoundInInputT1
        } else {
            val list = mutableListOf<String>()
            // Each of the nine slots is kept only if it applies to the grade, and it is named by
            // its canonical name for that grade.
            for (slot in 1..9) {
                if (SubjectMatcher.isSlotApplicableForGrade(slot, header.grade)) {
                    list.add(SubjectMatcher.getSlotCanonicalName(slot, header.grade))
                }
            }
            list
        }

        val createdSubjects = mutableListOf<Subject>()
        // displayOrder follows list position, so the first subject gets 0.
        subjectsList.forEachIndexed { index, name ->
            val subj = Subject(classId = classId, name = name, displayOrder = index)
            val subId = viewModel.database.subjectDao().insert(subj)
            // Copying the generated id in lets the evaluation parser and the remark lookup below
            // refer to saved subjects.
            createdSubjects.add(subj.copy(id = subId))
        }

        // Map rowIndex to database IDs
        val idMap = mutableMapOf<Int, Long>()
        // Builds one Student per parsed row, in the same order as the rows. Fields the sheet does
        // not supply get fixed values. Blank Aadhaar and student id become null. A blank address
        // falls back to the school's resolved address.
        val studentsToInsert = state.parsedStudents.map { row ->
            Student(
                classId = classId,
                genRegiNo = row.genRegiNo,
                rollNo = row.rollNo,
                firstName = row.parsedFirstName,
                fathersName = row.parsedFathersName,
                surname = row.parsedSurname,
                sex = row.sex,
                dob = row.dob,
                religion = "हिंदू",
                caste = row.caste,
                subCaste = "",
                casteCategory = row.category,
                photo = null,
                birthPlace = row.birthPlace,
                birthPlaceAddress = row.birthPlace,
                adharNo = row.aadharNo.takeIf { it.isNotBlank() },
                studentId = row.studentId.takeIf { it.isNotBlank() },
                nationality = "भारतीय",
                motherTongue = row.motherTongue,
                bloodGroup = "",
                fathersProfession = "", mothersProfession = "",
                mothersName = row.mothersName,
                address = row.address.takeIf { it.isNotBlank() } ?: header.resolvedSchoolAddress,
                fathersContact = row.phone
            )
        }
        val insertedIds = viewModel.database.studentDao().insertStudents(studentsToInsert)
        // Rows are paired with ids by position, which assumes insertStudents returns ids in input
        // order. For example, rows with rowIndex 5, 6 and 7 and ids [10, 11, 12] give {5→10, 6→11,
        // 7→12}. Rows beyond the returned list get no entry, and all later steps skip them. If two
        // rows share a rowIndex, the later one overwrites the earlier.
        state.parsedStudents.forEachIndexed { idx, row ->
            if (idx < insertedIds.size) {
                idMap[row.rowIndex] = insertedIds[idx]
            }
        }

        // Insert daily attendance
        val allAttendanceRecords = mutableListOf<AttendanceRecord>()
        state.parsedStudents.forEach { row ->
            val dbStudId = idMap[row.rowIndex] ?: return@forEach
            // A monthly count becomes one PRESENT record per day, starting at day 1. The dates are
            // year-month-day with two-digit month and day.
            row.monthlyAttendance.forEach { (month, count) ->
                val startYr = header.academicYear.split("-").firstOrNull()?.toIntOrNull() ?: 2024
                // Months 6 to 12 fall in the start year and months 1 to 5 in the next. For
                // example, start year Y and month 3 give dates Y+1-03-01 onward.
                val monthYr = if (month in 6..12) startYr else startYr + 1
                val monthStr = month.toString().padStart(2, '0')
                // The count is capped at 28 days, so a count of 31 gives days 01 to 28. A count of
                // 0 or less gives an empty range and no records.
                for (day in 1..minOf(count, 28)) {
                    allAttendanceRecords.add(
                        AttendanceRecord(
                            studentId = dbStudId,
                            classId = classId,
                            date = "$monthYr-$monthStr-${day.toString().padStart(2, '0')}",
                            periodName = "Daily",
                            status = "PRESENT"
                        )
                    )
                }
            }
        }
        // All students' attendance goes in as one batch, and the insert is skipped when there is
        // nothing to save.
        if (allAttendanceRecords.isNotEmpty()) {
            viewModel.database.attendanceDao().insertAttendanceRecords(allAttendanceRecords)
        }

        // Insert health records
        val allHealthRecords = mutableListOf<HealthRecord>()
        state.parsedStudents.forEach { row ->
            val dbStudId = idMap[row.rowIndex] ?: return@forEach
            // Each term measurement that is present becomes its own row; term 1 is dated 1 August
            // of the academic year's first year and term 2 1 January of the next, in
            // day-month-year order unlike the attendance dates.
            val startYr = header.academicYear.split("-").firstOrNull()?.toIntOrNull() ?: 2024
            row.weightT1?.let { w ->
                allHealthRecords.add(
                    HealthRecord(studentId = dbStudId, parameterName = "weight", parameterValue = w.toString(), recordDate = "01-08-$startYr")
                )
            }
            row.weightT2?.let { w ->
                allHealthRecords.add(
                    HealthRecord(studentId = dbStudId, parameterName = "weight", parameterValue = w.toString(), recordDate = "01-01-${startYr + 1}")
                )
            }
            row.heightT1?.let { h ->
                allHealthRecords.add(
                    HealthRecord(studentId = dbStudId, parameterName = "height", parameterValue = h.toString(), recordDate = "01-08-$startYr")
                )
            }
            row.heightT2?.let { h ->
                allHealthRecords.add(
                    HealthRecord(studentId = dbStudId, parameterName = "height", parameterValue = h.toString(), recordDate = "01-01-${startYr + 1}")
                )
            }
        }
        if (allHealthRecords.isNotEmpty()) {
            viewModel.database.healthRecordDao().insertHealthRecords(allHealthRecords)
        }

        // Parse evaluations/marks/remarks from bytes
        val evalMap = ByteArrayInputStream(bytes).use { stream ->
            CceExcelParser.parseEvaluationData(
                inputStream = stream,
                studentRowIndices = idMap.keys.toList(),
                activeSubjects = createdSubjects
            ).getOrNull() ?: emptyMap()
        }

        // Wipe previous anecdotal records of the imported students
        val targetStudentIds = idMap.values.distinct()
        // Deleting before the inserts below means the imported remarks replace each student's
        // existing ones instead of adding to them.
        if (targetStudentIds.isNotEmpty()) {
            viewModel.database.anecdotalRecordDao().deleteRecordsForStudents(targetStudentIds)
        }

        // Insert test marks and anecdotal records
        for ((excelRowIdx, bundle) in evalMap) {
            // Parsed rows whose index has no student id are skipped.
            val dbStudId = idMap[excelRowIdx] ?: continue

            // Handle test marks
            val marksToSave = mutableListOf<TestMarks>()
            for (entry in bundle.marks) {
                // Tests are found or created per class, subject, evaluation type, tool and
                // semester. A test created for one student is found again for the next student,
                // because it is inserted before the next lookup.
                var test = viewModel.database.testDao().findTest(
                    classId = classId,
                    subject = entry.subjectName,
                    evalType = entry.evalType,
                    evalTool = entry.evalTool,
                    semester = entry.semester
                )
                if (test == null) {
                    // When the sheet gives no maximum, formative tests default to 20 and all other
                    // types to 50.
                    val maxM = entry.maxMarks ?: if (entry.evalType == "EVAL_FORMATIVE") 20.0 else 50.0
                    test = Test(
                        classId = classId,
                        testName = "${entry.subjectName} - ${entry.evalTool}",
                        subject = entry.subjectName,
                        evalType = entry.evalType,
                        evalTool = entry.evalTool,
                        date = "2024-10-01",
                        semester = entry.semester,
                        maxMarks = maxM
                    )
                    val testId = viewModel.database.testDao().insertTest(test)
                    // The generated id is copied in so the marks rows below point at the saved
                    // test.
                    test = test.copy(id = testId)
                }
                // A negative mark means absent. It is stored as 0.0 with attendanceStatus false.
                // For example, -1 gives (0.0, false) and 17.5 gives (17.5, true).
                val isAbsent = entry.marks < 0
                val finalMark = if (isAbsent) 0.0 else entry.marks
                marksToSave.add(
                    TestMarks(
                        testId = test.id,
                        studentId = dbStudId,
                        attendanceStatus = !isAbsent,
                        marksObtained = finalMark
                    )
                )
            }
            if (marksToSave.isNotEmpty()) {
                // Each student's marks are written in a single call per student.
                viewModel.database.testMarksDao().insertOrUpdateMarks(marksToSave)
            }

            // Handle anecdotal records
            val anecRecords = bundle.remarks.map { rem ->
                val matchSub = createdSubjects.find { it.name == rem.subjectName }
                // The subject is matched by exact name against the subjects created above. A
                // remark whose subject name matches none gets subjectId 0.
                AnecdotalRecord(
                    studentId = dbStudId,
                    classId = classId,
                    subjectId = matchSub?.id ?: 0,
                    subjectType = rem.subjectType,
                    semester = rem.semester,
                    recordIndex = rem.recordIndex,
                    text = rem.text,
                    createdAt = "2024-10-01T10:00:00"
                )
            }
            if (anecRecords.isNotEmpty()) {
                // Each student's remarks are inserted in a single batch after the earlier wipe.
                viewModel.database.anecdotalRecordDao().insertRecords(anecRecords)
            }
        }

        // Finish on the main thread with the inserted students
        withContext(Dispatchers.Main, CceImportViewModelCommitFullOnboardingClosure1x1x6(viewModel, studentsToInsert))
    }
}
