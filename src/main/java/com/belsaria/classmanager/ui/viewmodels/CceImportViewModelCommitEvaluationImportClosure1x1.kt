/*
 * Commits a confirmed CCE evaluation import into one class as a suspend block run on a coroutine
 * scope. It first maps each Excel row index to a student ID, inserting new students for extra rows
 * when that is allowed. It then makes sure every auto-add subject exists in the class and parses
 * the workbook bytes against that final subject list. Marks are saved per row against found or
 * newly created tests, and the affected students' anecdotal records are replaced. The ID map and
 * both counters then go to a main-thread continuation; the subject mappings in the shared UI state
 * are changed in place along the way.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.excel.CceExcelParser
import com.belsaria.classmanager.data.excel.MatchStatus
import com.belsaria.classmanager.data.excel.SubjectAction
import com.belsaria.classmanager.data.excel.SubjectMatcher
import com.belsaria.classmanager.data.model.AnecdotalRecord
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.data.model.Subject
import com.belsaria.classmanager.data.model.Test
import com.belsaria.classmanager.data.model.TestMarks

import java.io.ByteArrayInputStream
import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

/**
 * Holds everything the commit needs so it can be passed around as a suspend function value; the
 * state's match results and subject mappings are read, and the mappings are also written, during
 * invoke.
 */
internal class CceImportViewModelCommitEvaluationImportClosure1x1(
    private val state: CceImportUiState,
    private val viewModel: CceImportViewModel,
    private val targetClassId: Long,
    private val bytes: ByteArray,
    private val addExtraStudents: Boolean
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // 1. Create the resolved Excel ID map (Row Index -> Target Student ID)
        val resolvedIdMap = mutableMapOf<Int, Long>()
        // A confirmed row takes priority over the extra-student branch. A skipped row gets no
        // entry, so it is left out of the row list given to the parser, and any bundle for it is
        // dropped at the lookup further down.
        state.matchResults.forEach { match ->
            if (match.confirmedStudentId != null && !match.isSkipped) {
                // The non-null check above does not smart-cast this property, so the value is
                // asserted again here.
                resolvedIdMap[match.excelRow.rowIndex] = match.confirmedStudentId!!
            } else if (match.status == MatchStatus.EXTRA_IN_EXCEL && addExtraStudents && !match.isSkipped) {
                // Create new student in class
                val student = Student(
                    classId = targetClassId,
                    genRegiNo = match.excelRow.genRegiNo,
                    rollNo = match.excelRow.rollNo,
                    firstName = match.excelRow.parsedFirstName,
                    fathersName = match.excelRow.parsedFathersName,
                    surname = match.excelRow.parsedSurname,
                    sex = match.excelRow.sex,
                    dob = match.excelRow.dob,
                    religion = "हिंदू", // Default value
                    caste = match.excelRow.caste,
                    subCaste = "",
                    casteCategory = match.excelRow.category,
                    photo = null,
                    birthPlace = match.excelRow.birthPlace,
                    birthPlaceAddress = match.excelRow.birthPlace,
                    adharNo = match.excelRow.aadharNo.takeIf { it.isNotBlank() },
                    studentId = match.excelRow.studentId.takeIf { it.isNotBlank() },
                    nationality = "भारतीय",
                    motherTongue = match.excelRow.motherTongue,
                    fathersProfession = "",
                    mothersProfession = "",
                    mothersName = match.excelRow.mothersName,
                    address = match.excelRow.address,
                    fathersContact = match.excelRow.phone
                )
                // The value returned by the insert is used as the new student's ID for every mark
                // and remark written later in this run.
                val newId = viewModel.database.studentDao().insertStudent(student)
                resolvedIdMap[match.excelRow.rowIndex] = newId
            }
        }

        // 2. Create/Use target subjects (dynamically pre-adds missing curriculum subjects!)
        var classSubjects = viewModel.database.subjectDao().getSubjectsForClass(targetClassId).first().toMutableList()
        // Grade 1 is assumed when no header was parsed; the grade is only used to pick a slot's
        // canonical name.
        val targetGrade = state.headerInfo?.grade ?: 1

        state.subjectMappings.forEach { mapping ->
            if (mapping.isMissingInClass && mapping.action == SubjectAction.AUTO_ADD) {
                // A name that maps to a known slot is replaced by that slot's canonical name for
                // the grade, so different Excel spellings of one slot resolve to the same class
                // subject; names with no slot are kept as written.
                val slot = SubjectMatcher.getSlotForSubjectName(mapping.excelSubjectName)
                val canonicalName = if (slot != null) {
                    SubjectMatcher.getSlotCanonicalName(slot, targetGrade)
                } else {
                    mapping.excelSubjectName
                }
                
                // Check against current class subjects if it was already created or exists as a synonym
                val alreadyExists = classSubjects.firstOrNull { sub ->
                    sub.name.equals(canonicalName, ignoreCase = true) || SubjectMatcher.isSynonymMatch(sub.name, canonicalName)
                }
                
                // classSubjects grows as subjects are added, so a later mapping that resolves to
                // the same canonical name reuses the subject created for an earlier one instead of
                // inserting a duplicate.
                if (alreadyExists != null) {
                    mapping.matchedClassSubject = alreadyExists
                    mapping.selectedSubjectId = alreadyExists.id
                    mapping.isMissingInClass = false
                    mapping.action = SubjectAction.MATCHED
                } else {
                    // displayOrder takes the list size, which puts the subject last: a class with
                    // 7 subjects gets order 7 for the first added subject and 8 for the next.
                    val newSub = Subject(
                        name = canonicalName,
                        classId = targetClassId,
                        displayOrder = classSubjects.size
                    )
                    val subId = viewModel.database.subjectDao().insert(newSub)
                    // The copy carries the real ID, so the later remark lookup by name gets a
                    // usable subject ID for subjects created here.
                    val createdSub = newSub.copy(id = subId)
                    classSubjects.add(createdSub)
                    
                    // Update mapping directly so we know it
                    mapping.matchedClassSubject = createdSub
                    mapping.selectedSubjectId = subId
                }
            }
        }
        
        // 3. Parse Excel Bundles with these committed class subjects (including newly-added curriculum rules)
        val bundlesResult = ByteArrayInputStream(bytes).use { stream ->
            CceExcelParser.parseEvaluationData(stream, resolvedIdMap.keys.toList(), classSubjects)
        }
        // A failed parse stops the import here, before old remarks are deleted, and is reported
        // by the caller as a save error.
        val bundles = bundlesResult.getOrThrow()

        // 4. Save Marks & Remarks
        val totalMarksSaved = AtomicReference<Int?>(0)
        // The counters are held in references so the same objects can be handed to the
        // continuation; each one is updated by reading and then setting, with null read as zero.
        val totalRemarksSaved = AtomicReference<Int?>(0)

        // Clear old Anecdotal Records for these students only
        val updatedStudentIds = resolvedIdMap.values.distinct()
        // Old records are deleted before any insert, so remarks are replaced rather than added to.
        // distinct drops repeats when two rows resolved to the same student, and the empty check
        // avoids calling the DAO with no IDs.
        if (updatedStudentIds.isNotEmpty()) {
            viewModel.database.anecdotalRecordDao().deleteRecordsForStudents(updatedStudentIds)
        }

        // A row whose index is not in the map is skipped by the early return.
        bundles.forEach { (rowIndex, bundle) ->
            val studentId = resolvedIdMap[rowIndex] ?: return@forEach

            // A. Save Marks
            val marksList = mutableListOf<TestMarks>()
            bundle.marks.forEach { markData ->
                // Find or create corresponding test
                val existingTest = viewModel.database.testDao().findTest(
                    classId = targetClassId,
                    subject = markData.subjectName,
                    evalType = markData.evalType,
                    evalTool = markData.evalTool,
                    semester = markData.semester
                )
                
                // A test is looked up by class, subject, evaluation type, tool and semester. When
                // none exists it is created, so a later mark with the same key in this run finds
                // it instead of creating another.
                val testId = if (existingTest != null) {
                    existingTest.id
                } else {
                    // Create new dummy test representing this tool marks
                    val newTest = Test(
                        classId = targetClassId,
                        testName = "${markData.subjectName} - ${markData.evalTool}",
                        subject = markData.subjectName,
                        evalType = markData.evalType,
                        evalTool = markData.evalTool,
                        date = "2024-10-01",
                        semester = markData.semester,
                        maxMarks = markData.maxMarks ?: (if (markData.evalType == "EVAL_FORMATIVE") 20.0 else 50.0)
                    )
                    // The insert's return value is used as the test ID. When the sheet gives no
                    // maximum, formative tests default to 20 and all others to 50.
                    viewModel.database.testDao().insertTest(newTest)
                }
                
                // Negative marks denote an absent student
                val isAbsent = markData.marks < 0.0
                // For example, a mark of -1.0 is stored as 0.0 with attendance false, while 17.5
                // is stored as it is with attendance true.
                marksList.add(
                    TestMarks(
                        testId = testId,
                        studentId = studentId,
                        marksObtained = if (isAbsent) 0.0 else markData.marks,
                        attendanceStatus = !isAbsent
                    )
                )
            }
            // Marks are written as one batch per row, and the counter grows by the batch size; a
            // row with 12 marks adds 12.
            if (marksList.isNotEmpty()) {
                viewModel.database.testMarksDao().insertOrUpdateMarks(marksList)
                totalMarksSaved.set((totalMarksSaved.get() ?: 0) + marksList.size)
            }

            // B. Save Remarks
            val anecdotalList = bundle.remarks.map { remark ->
                val associatedSubject = classSubjects.find { it.name == remark.subjectName }
                // Only an exact, case-sensitive name match finds a subject; a remark with no match
                // is stored with subject ID 0.
                AnecdotalRecord(
                    studentId = studentId,
                    classId = targetClassId,
                    subjectId = associatedSubject?.id ?: 0L,
                    subjectType = remark.subjectType,
                    semester = remark.semester,
                    recordIndex = remark.recordIndex,
                    text = remark.text,
                    createdAt = "2024-10-01T10:00:00"
                )
            }
            if (anecdotalList.isNotEmpty()) {
                viewModel.database.anecdotalRecordDao().insertRecords(anecdotalList)
                // These totals and the row map reach the main thread only after every bundle has
                // been written.
                totalRemarksSaved.set((totalRemarksSaved.get() ?: 0) + anecdotalList.size)
            }
        }

        // Hand the results over on the main thread
        withContext(
            Dispatchers.Main,
            CceImportViewModelCommitEvaluationImportClosure1x1x4(viewModel, resolvedIdMap, totalMarksSaved, totalRemarksSaved)
        )
    }
}
