/*
 * Drives a spreadsheet import into a class: a setup call fixes whether the school and class
 * already exist, then onFileSelected parses the workbook header and student rows on the IO
 * dispatcher. Those results are reconciled against the class's stored subjects and students. All
 * state lives in one immutable CceImportUiState inside _uiState, and each method replaces it
 * through copy or a fresh instance, so the UI sees every change through uiState. User edits to the
 * name pattern, student matches, subject mappings and conflict mode refine that state, and
 * commitEvaluationImport or commitFullOnboarding then hands a snapshot of it to IO-dispatched
 * work.
 */
package com.belsaria.classmanager.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.belsaria.classmanager.data.database.AppDatabase
import com.belsaria.classmanager.data.excel.ConflictResolutionMode
import com.belsaria.classmanager.data.excel.MatchStatus
import com.belsaria.classmanager.data.excel.NamePattern
import com.belsaria.classmanager.data.excel.StudentMatcher
import com.belsaria.classmanager.data.excel.SubjectAction
import com.belsaria.classmanager.data.excel.SubjectMatcher

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first

class CceImportViewModel(internal val database: AppDatabase) : ViewModel() {

    /**
     * Internal rather than private, so code elsewhere in the module, including the closures handed
     * this instance, can reach the mutable flow.
     */
    internal val _uiState = MutableStateFlow(CceImportUiState())
    val uiState: StateFlow<CceImportUiState> = _uiState.asStateFlow()

    /**
     * Replaces the whole state, dropping any earlier file, parse results and edits; the non-zero
     * classId set here is what later lets onFileSelected load stored subjects and students.
     */
    fun setupForExistingClass(classId: Long, schoolId: Long) {
        _uiState.value = CceImportUiState(
            classId = classId,
            schoolId = schoolId,
            isNewSchoolMode = false,
            isNewClassMode = false
        )
    }

    /**
     * classId keeps its default, and isNewClassMode makes onFileSelected skip both database
     * lookups, so every Excel subject is reconciled against an empty list.
     */
    fun setupForNewClass(schoolId: Long) {
        _uiState.value = CceImportUiState(
            schoolId = schoolId,
            isNewSchoolMode = false,
            isNewClassMode = true
        )
    }

    fun setupForNewSchool() {
        _uiState.value = CceImportUiState(
            isNewSchoolMode = true,
            isNewClassMode = true
        )
    }

    // 1. User selects a file
    fun onFileSelected(fileName: String, bytes: ByteArray) {
        // The loading flag and message are published before any parsing, so the UI can show
        // progress while the IO work runs.
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(
                fileName = fileName,
                fileBytes = bytes,
                isLoading = true,
                progressMessage = "एक्सेल फाईल तपासत आहे..."
            )

            try {
                // Read Header & Students in IO dispatcher to avoid blocking UI
                val headerResult = withContext(
                    Dispatchers.IO,
                    CceImportViewModelOnFileSelectedHeaderResultClosure1x1(bytes)
                )

                // A header failure ends the flow with currentStep unchanged; the fallback text is
                // used when the exception carries no message.
                if (headerResult.isFailure) {
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        errorMessage = headerResult.exceptionOrNull()?.message ?: "फाईल वाचताना त्रुटी आली."
                    )
                    return@launch
                }

                val headerInfo = headerResult.getOrThrow()

                val studentsResult = withContext(
                    Dispatchers.IO,
                    CceImportViewModelOnFileSelectedStudentsResultClosure1x1(bytes, this@CceImportViewModel)
                )

                // A failed student read is not reported: it becomes an empty list, and the import
                // continues with no parsed students.
                val excelStudents = studentsResult.getOrNull() ?: emptyList()

                // Load subjects of selected class
                val classSubjects = if (_uiState.value.isNewClassMode || _uiState.value.classId == 0L) {
                    // With no stored class to compare against, reconciliation runs on an empty
                    // subject list.
                    emptyList()
                } else {
                    // first() takes the flow's current emission and stops collecting, so this is a
                    // one-time snapshot, not a live subscription.
                    database.subjectDao().getSubjectsForClass(_uiState.value.classId).first()
                }

                // Run Subject Reconciliation
                val subjectMappings = SubjectMatcher.reconcileSubjects(headerInfo.subjectsFoundInInputT1, classSubjects)

                // Run Student Matcher if existing students present
                val existingDbStudents = if (_uiState.value.isNewClassMode || _uiState.value.classId == 0L) {
                    emptyList()
                } else {
                    database.studentDao().getStudentsForClass(_uiState.value.classId).first()
                }

                // A class with no stored students gets no match results at all, so there is
                // nothing to confirm or skip.
                val reconStudents = if (existingDbStudents.isNotEmpty()) {
                    StudentMatcher.matchStudents(excelStudents, existingDbStudents)
                } else {
                    emptyList()
                }

                // Success advances to step 1 and clears any error left from an earlier attempt.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    currentStep = 1,
                    headerInfo = headerInfo,
                    parsedStudents = excelStudents,
                    matchResults = reconStudents,
                    subjectMappings = subjectMappings,
                    classSubjects = classSubjects,
                    errorMessage = null
                )

            } catch (e: Exception) {
                // Exceptions from the DAO queries or the matchers land here; the header and
                // student reads report failure through Result instead.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    errorMessage = "त्रुटी: ${e.message}"
                )
            }
        }
    }

    /**
     * No bounds check; any Int is stored as the current step.
     */
    fun setStep(step: Int) {
        _uiState.value = _uiState.value.copy(currentStep = step)
    }

    fun setNamePattern(pattern: NamePattern) {
        // Choosing the pattern already in use returns early and avoids a needless re-read.
        if (_uiState.value.namePattern == pattern) return

        _uiState.value = _uiState.value.copy(namePattern = pattern)

        // Re-read students using the chosen name pattern
        val bytes = _uiState.value.fileBytes
        // Before a file is chosen, fileBytes is empty, so only the pattern is stored and nothing
        // is re-read.
        if (bytes.isNotEmpty()) {
            viewModelScope.launch {
                val studentsResult = withContext(
                    Dispatchers.IO,
                    CceImportViewModelSetNamePatternStudentsResultClosure1x1(bytes, pattern)
                )
                // matchResults is rebuilt from scratch below, so any confirmations or skips made
                // earlier are lost whenever the pattern changes.
                val excelStudents = studentsResult.getOrNull() ?: emptyList()
                
                // Refresh matching mapping
                val existingDbStudents = if (_uiState.value.isNewClassMode || _uiState.value.classId == 0L) {
                    emptyList()
                } else {
                    database.studentDao().getStudentsForClass(_uiState.value.classId).first()
                }
                val reconStudents = if (existingDbStudents.isNotEmpty()) {
                    StudentMatcher.matchStudents(excelStudents, existingDbStudents)
                } else {
                    emptyList()
                }

                _uiState.value = _uiState.value.copy(
                    parsedStudents = excelStudents,
                    matchResults = reconStudents
                )
            }
        }
    }

    // Modify a student match status
    fun confirmStudentMatch(excelRowIndex: Int, dbStudentId: Long) {
        // Every entry with this rowIndex gets the AUTO_MATCHED status that automatic matches use.
        // An unknown rowIndex leaves the list unchanged.
        val updated = _uiState.value.matchResults.map { s ->
            if (s.excelRow.rowIndex == excelRowIndex) {
                s.copy(
                    status = MatchStatus.AUTO_MATCHED,
                    confirmedStudentId = dbStudentId,
                    reason = "वापरकर्त्याने व्यक्तिशः खात्री केली"
                )
            } else s
        }
        _uiState.value = _uiState.value.copy(matchResults = updated)
    }

    fun skipStudentMatch(excelRowIndex: Int) {
        val updated = _uiState.value.matchResults.map { s ->
            if (s.excelRow.rowIndex == excelRowIndex) {
                // Only the skip flag changes; status and confirmedStudentId keep their earlier
                // values.
                s.copy(isSkipped = true)
            } else s
        }
        _uiState.value = _uiState.value.copy(matchResults = updated)
    }

    // Change the class subject an Excel subject maps to; no match means the subject gets added
    fun updateSubjectMapping(excelSubjectName: String, selectedSubjectId: Long?) {
        val updated = _uiState.value.subjectMappings.map { m ->
            if (m.excelSubjectName == excelSubjectName) {
                // Suppose selectedSubjectId is 7 and a class subject has id 7: the mapping becomes
                // MATCHED. If the id is null or not in classSubjects, matched is null, giving
                // AUTO_ADD with isMissingInClass true, while selectedSubjectId still keeps the
                // value passed in.
                val matched = _uiState.value.classSubjects.find { it.id == selectedSubjectId }
                m.copy(
                    matchedClassSubject = matched,
                    isMissingInClass = matched == null,
                    action = if (matched != null) SubjectAction.MATCHED else SubjectAction.AUTO_ADD,
                    selectedSubjectId = selectedSubjectId
                )
            } else m
        }
        _uiState.value = _uiState.value.copy(subjectMappings = updated)
    }

    fun setConflictMode(mode: ConflictResolutionMode) {
        _uiState.value = _uiState.value.copy(conflictMode = mode)
    }

    /**
     * Returns to the default state, the same state the view model starts with.
     */
    fun resetState() {
        _uiState.value = CceImportUiState()
    }

    // Saves marks and remarks into the existing class
    fun commitEvaluationImport(addExtraStudents: Boolean = true) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, progressMessage = "गुण व शेरे सेव्ह करत आहे...")
            try {
                // This snapshot is read after the loading flag is set, so edits made after this
                // point are not seen by the IO work.
                val state = _uiState.value
                val bytes = state.fileBytes
                val targetClassId = state.classId

                // The closure gets the state snapshot, this view model, the target class, the file
                // bytes and the extra-students flag, and the write runs on the IO dispatcher.
                withContext(
                    Dispatchers.IO,
                    CceImportViewModelCommitEvaluationImportClosure1x1(
                        state,
                        this@CceImportViewModel,
                        targetClassId,
                        bytes,
                        addExtraStudents
                    )
                )
            } catch (e: Exception) {
                // Only exceptions that propagate out of withContext reach here; loading is cleared
                // and the message is shown.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    errorMessage = "सेव्ह करताना त्रुटी आली: ${e.message}"
                )
            }
        }
    }

    // Creates school, class and students from the file header and imports the data
    fun commitFullOnboarding() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, progressMessage = "शाळा, वर्ग आणि विद्यार्थी माहिती आयात करत आहे...")
            try {
                val state = _uiState.value
                val bytes = state.fileBytes
                // A missing header is thrown here and caught below, so it reaches the user as an
                // ordinary import error.
                val header = state.headerInfo ?: throw IllegalStateException("हेडर माहिती उपलब्ध नाही.")
                // The closure receives the snapshot, the checked non-null header, this view model
                // and the file bytes, and runs on the IO dispatcher.
                withContext(
                    Dispatchers.IO,
                    CceImportViewModelCommitFullOnboardingClosure1x1(state, header, this@CceImportViewModel, bytes)
                )
            } catch (e: Exception) {
                // Any failure clears the loading flag so the screen can leave its progress state.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    errorMessage = "आयात करताना त्रुटी आली: ${e.message}"
                )
            }
        }
    }
}
