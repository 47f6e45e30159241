/*
 * Holds the screen state for viewing, adding, editing and deleting students, for deleting a whole
 * class, and for a class's roster summary and its attendance counts on a chosen date. Each public
 * method launches work in viewModelScope and reports back through StateFlows that screens collect.
 * Long-lived repository flows are collected in jobs kept in fields, so a new call cancels the
 * previous collector before starting its own. Saves first check whether the student's class
 * belongs to a past academic year and stop unless a preference allows it. Saves, deletes and
 * failures set both the persistent uiState and a one-shot uiEvent that the screen must clear with
 * consumeUiEvent.
 */
package com.belsaria.classmanager.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.data.repository.ActivityLogRepository
import com.belsaria.classmanager.data.repository.AttendanceRepository
import com.belsaria.classmanager.data.repository.ClassRepository
import com.belsaria.classmanager.data.repository.DatabaseException
import com.belsaria.classmanager.data.repository.StudentRepository
import com.belsaria.classmanager.data.repository.ValidationException
import com.belsaria.classmanager.util.AcademicYearHelper
import com.belsaria.classmanager.util.DefaultValuesRepository
import com.belsaria.classmanager.util.LocaleHelper
import com.belsaria.classmanager.util.PreferencesManager
import com.belsaria.classmanager.util.StudentDefaults
import com.belsaria.classmanager.util.getCurrentDate
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate

/**
 * The attendance repository defaults to null; without it the attendance-count loading methods do
 * nothing and classAttendanceCounts stays at its initial GenderCounts().
 */
class StudentViewModel(
    internal val studentRepository: StudentRepository,
    private val classRepository: ClassRepository,
    private val defaultValuesRepository: DefaultValuesRepository,
    private val activityLogRepository: ActivityLogRepository,
    private val preferencesManager: PreferencesManager,
    private val attendanceRepository: AttendanceRepository? = null
) : ViewModel() {

    // UI State
    internal val _uiState = MutableStateFlow<StudentUiState>(StudentUiState.Idle)
    /**
     * The mutable flow is internal rather than private, so other code in the same module can write
     * the state that screens read here.
     */
    val uiState: StateFlow<StudentUiState> = _uiState.asStateFlow()

    /**
     * Starts as an empty StudentFormErrors; the clear methods below reset it to that same empty
     * value or null out one field at a time.
     */
    private val _validationErrors = MutableStateFlow(StudentFormErrors())
    val validationErrors: StateFlow<StudentFormErrors> = _validationErrors.asStateFlow()

    /**
     * Null means no pending event; a screen handles a non-null event and then calls
     * consumeUiEvent.
     */
    private val _uiEvent = MutableStateFlow<StudentUiEvent?>(null)
    val uiEvent: StateFlow<StudentUiEvent?> = _uiEvent.asStateFlow()

    // Selected student details
    internal val _selectedStudent = MutableStateFlow<Student?>(null)
    val selectedStudent: StateFlow<Student?> = _selectedStudent.asStateFlow()

    internal val _selectedClassDetails = MutableStateFlow<com.belsaria.classmanager.data.model.Class?>(null)
    val selectedClassDetails: StateFlow<com.belsaria.classmanager.data.model.Class?> = _selectedClassDetails.asStateFlow()

    // List of students for a specific class (reactive)
    internal val _studentsInClass = MutableStateFlow<List<Student>>(emptyList())
    val studentsInClass: StateFlow<List<Student>> = _studentsInClass.asStateFlow()
    /**
     * Class whose roster is being collected; studentList compares against it to avoid restarting,
     * and the save and delete paths use it to decide whether the shown list needs a refresh.
     */
    private var currentClassIdForStudents: Long? = null

    /**
     * The first value tells success and the second holds the message; false to null is the resting
     * state that clearClassDeletionStatus restores.
     */
    private val _classDeletionStatus = MutableStateFlow<Pair<Boolean, String?>>(false to null)
    val classDeletionStatus: StateFlow<Pair<Boolean, String?>> = _classDeletionStatus.asStateFlow()

    internal val _categoryStudentCountsSummary = MutableStateFlow<Map<String, CategoryBreakdown>>(emptyMap())
    val categoryStudentCountsSummary: StateFlow<Map<String, CategoryBreakdown>> = _categoryStudentCountsSummary.asStateFlow()

    internal val _isLoadingStudentCountsSummary = MutableStateFlow(false)
    val isLoadingStudentCountsSummary: StateFlow<Boolean> = _isLoadingStudentCountsSummary.asStateFlow()

    private val _studentCountsSummaryError = MutableStateFlow<String?>(null)
    val studentCountsSummaryError: StateFlow<String?> = _studentCountsSummaryError.asStateFlow()

    // Attendance date selection and class attendance counts.
    // Persists across navigation -- ViewModel survives screen changes.
    private val _selectedAttendanceDate = MutableStateFlow(getCurrentDate())
    /**
     * Set once to the current date when the view model is created, then changed only by
     * onAttendanceDateSelected.
     */
    val selectedAttendanceDate: StateFlow<LocalDate> = _selectedAttendanceDate.asStateFlow()

    internal val _classAttendanceCounts = MutableStateFlow(GenderCounts())
    val classAttendanceCounts: StateFlow<GenderCounts> = _classAttendanceCounts.asStateFlow()

    // Default values
    val studentDefaults: Flow<StudentDefaults> = defaultValuesRepository.studentDefaultsFlow

    /**
     * Each job holds one long-running flow collector; keeping it lets the next call cancel the old
     * collector instead of leaving two running.
     */
    private var studentJob: Job? = null
    private var studentsJob: Job? = null
    private var summaryJob: Job? = null

    /**
     * Get student by ID; the student loaded before is no longer followed.
     */
    fun getStudentById(studentId: Long) {
        // Cancelling first means that after switching from student A to student B, updates for A
        // can no longer overwrite the selection.
        studentJob?.cancel()
        studentJob = viewModelScope.launch {
            _uiState.value = StudentUiState.Loading
            try {
                studentRepository.getStudentById(studentId)
                    .collect(StudentViewModelGetStudentByIdClosure1x1(this@StudentViewModel))
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that a collector cancelled by the next call is not
                // reported to the user as an error through handleError.
                throw e
            } catch (e: Exception) {
                handleError(e)
            }
        }
    }

    /**
     * Get students for a specific class (Flow)
     */
    fun getStudentsForClass(classId: Long) {
        studentsJob?.cancel()
        studentsJob = viewModelScope.launch {
            try {
                // Stored as soon as the coroutine starts, before any collection, so studentList
                // can see which class is already being followed.
                currentClassIdForStudents = classId

                // Load class details along with students
                loadClassDetails(classId)

                // Each call cancels the collector started by the previous call, so refreshes from
                // insert, update and delete leave a single collector writing to the list.
                studentRepository.getActiveStudentsForClass(classId)
                    .collect(StudentViewModelGetStudentsForClassClosure1x1(this@StudentViewModel))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Restarts collection only when the class changes: calling it twice with class 5 starts one
     * collector, then calling it with class 7 cancels that one and starts another. Every caller
     * receives the same shared list flow, whatever class it passed.
     */
    fun studentList(classId: Long): StateFlow<List<Student>> {
        if (currentClassIdForStudents != classId) {
            getStudentsForClass(classId)
        }
        return studentsInClass
    }

    /**
     * Insert new student
     */
    fun insertStudent(student: Student) {
        viewModelScope.launch {
            // Reads only the first emitted class; if the class is not found, classObj is null, the
            // student is not treated as past-year, and the save goes ahead.
            val classObj = classRepository.getClassById(student.classId).firstOrNull()
            val currentAY = AcademicYearHelper.getCurrentAcademicYear()
            val isPastYear = classObj != null && classObj.academicYear != currentAY

            // Historical editing is off unless the preference has been set to true.
            val allowEditing = if (isPastYear) preferencesManager.getBoolean("allow_editing_historical_data", false) else true

            // The check runs before the Saving state is set, so a refused save shows the error
            // without passing through Saving.
            if (isPastYear && !allowEditing) {
                val error =
                    getLocalizedMessage("Editing not allowed for past year data.",
                        "मागील वर्षाच्या नोंदी बदलण्यास परवानगी नाही.")
                _uiState.value = StudentUiState.Error(error)
                _uiEvent.value = StudentUiEvent.Error(error)
                return@launch
            }

            _uiState.value = StudentUiState.Saving

            try {
                // Call repository
                val result = studentRepository.insertStudent(student)

                // The repository reports failure as a Result, while thrown exceptions reach the
                // catch below; both paths end in handleError.
                result.onSuccess { studentId ->
                    val message =
                        getLocalizedMessage("Student added successfully",
                            "विद्यार्थी यशस्वीरित्या जोडला गेला")
                    // The log entry records the id the repository returned, since the incoming
                    // student object does not carry it yet.
                    activityLogRepository.logAction("ADD", "STUDENT", studentId, "${student.firstName} ${student.surname}", student.classId)
                    _uiState.value = StudentUiState.SaveSuccess(message, studentId)
                    _uiEvent.value = StudentUiEvent.SaveSuccess(message, studentId)
                    // The roster is reloaded only when the new student belongs to the class
                    // currently shown; a student added to another class leaves the shown list
                    // alone.
                    currentClassIdForStudents?.let { classId ->
                        if (student.classId == classId) getStudentsForClass(classId)
                    }
                }.onFailure { error ->
                    handleError(error)
                }
            } catch (e: Exception) {
                handleError(e)
            }
        }
    }

    /**
     * Update existing student
     */
    fun updateStudent(student: Student) {
        viewModelScope.launch {
            val classObj = classRepository.getClassById(student.classId).firstOrNull()
            val currentAY = AcademicYearHelper.getCurrentAcademicYear()
            val isPastYear = classObj != null && classObj.academicYear != currentAY

            // Same past-year rule as insertStudent: the edit is allowed when the class is missing,
            // belongs to the current year, or the preference is on.
            val allowEditing = if (isPastYear) preferencesManager.getBoolean("allow_editing_historical_data", false) else true

            if (isPastYear && !allowEditing) {
                val error = getLocalizedMessage("Editing not allowed for past year data.", "मागील वर्षाच्या नोंदी बदलण्यास परवानगी नाही.")
                _uiState.value = StudentUiState.Error(error)
                _uiEvent.value = StudentUiEvent.Error(error)
                return@launch
            }

            _uiState.value = StudentUiState.Saving

            try {
                val result = studentRepository.updateStudent(student)

                result.onSuccess {
                    val message =
                        getLocalizedMessage("Student updated successfully",
                            "विद्यार्थी यशस्वीरित्या अद्यतनित केला गेला")
                    activityLogRepository.logAction("EDIT", "STUDENT", student.id, "${student.firstName} ${student.surname}", student.classId)
                    _uiState.value = StudentUiState.SaveSuccess(message, student.id)
                    _uiEvent.value = StudentUiEvent.SaveSuccess(message, student.id)

                    // Refresh details
                    getStudentById(student.id)
                    currentClassIdForStudents?.let { classId ->
                        if (student.classId == classId) {
                            getStudentsForClass(classId)
                        }
                    }
                }.onFailure { error ->
                    handleError(error)
                }
            } catch (e: Exception) {
                handleError(e)
            }
        }
    }

    /**
     * Handle errors and emit UI events
     */
    private fun handleError(error: Throwable) {
        // ValidationException brings its own English and Marathi text; other errors have their
        // message appended to a fixed prefix in the chosen language.
        val errorMessage = when (error) {
            is ValidationException -> {
                getLocalizedMessage(error.messageEn, error.messageMr)
            }
            is DatabaseException -> {
                getLocalizedMessage(
                    "Database error: ${error.message}",
                    "डेटाबेस त्रुटी: ${error.message}"
                )
            }
            else -> {
                getLocalizedMessage(
                    "Failed to save student: ${error.message ?: "Unknown error"}",
                    "विद्यार्थी जतन करण्यात अयशस्वी: ${error.message ?: "अज्ञात त्रुटी"}"
                )
            }
        }

        // Sets both the lasting error state and the one-shot event, so a screen that observes
        // either one sees the failure.
        _uiState.value = StudentUiState.Error(errorMessage)
        _uiEvent.value = StudentUiEvent.Error(errorMessage)
        error.printStackTrace()
    }

    /**
     * Localize messages based on current locale
     */
    internal fun getLocalizedMessage(en: String, mr: String): String {
        return try {
            // Marathi is chosen only when the language code is exactly "mr"; any other code, or an
            // exception from LocaleHelper, returns the English text.
            val isMarathi = LocaleHelper.getLanguage() == "mr"
            if (isMarathi) mr else en
        } catch (e: Exception) {
            en // Fallback to English
        }
    }

    /**
     * Clear selected student (when navigating away)
     */
    fun clearSelectedStudent() {
        // Clearing the class details as well keeps a later screen from showing one student's class
        // next to another student's data.
        _selectedStudent.value = null
        _selectedClassDetails.value = null
    }

    fun clearSelectedClassDetails() {
        _selectedClassDetails.value = null
    }

    /**
     * onComplete is called exactly once on every path: true after the state and list have been
     * updated on success, false after the error has been set on a Result failure or a thrown
     * exception.
     */
    fun deleteStudentAndAllData(studentId: Long, onComplete: (Boolean) -> Unit) {
        viewModelScope.launch {
            _uiState.value = StudentUiState.Loading // Consider a specific 'DeletingState'
            try {
                val result = studentRepository.deleteStudentAndAllRelatedData(studentId)
                result.onSuccess {
                    val message = getLocalizedMessage(
                        "Student deleted successfully",
                        "विद्यार्थी यशस्वीरित्या हटवला गेला"
                    )
                    _uiState.value = StudentUiState.Idle // Or a dedicated success state
                    // The navigation event carries the success message so the screen that is
                    // returned to can show it.
                    _uiEvent.value = StudentUiEvent.NavigateBack(message = message) // Navigate back with message
                    // Clear selected student if it was the one deleted
                    if (_selectedStudent.value?.id == studentId) {
                        // Only clears the selection when the deleted student is the one shown; a
                        // different selected student is kept.
                        _selectedStudent.value = null
                    }
                    // Refresh student list if relevant
                    currentClassIdForStudents?.let { getStudentsForClass(it) }
                    onComplete(true)
                }.onFailure { error ->
                    handleError(error) // Show error
                    onComplete(false)
                }
            } catch (e: Exception) {
                handleError(e) // Show error
                onComplete(false)
            }
        }
    }

    /**
     * Unlike the student collectors, this launch is not kept in a job field, and failures are only
     * printed; uiState is not changed.
     */
    fun loadClassDetails(classId: Long) {
        viewModelScope.launch {
            try {
                // This state is primarily for context (like class name)
                classRepository.getClassById(classId)
                    .collect(StudentViewModelLoadClassDetailsClosure1x1(this@StudentViewModel))
            } catch (e: Exception) {
                // Log error, but don't let it break the student list display
                e.printStackTrace()
            }
        }
    }

    fun deleteClassAndRelatedData(classId: Long) {
        viewModelScope.launch {
            try {
                // The class screen has asked the user already, so the deletion is forced even with
                // students in the class; a failed result is thrown into the catch below.
                classRepository.deleteClassAndAllRelatedData(classId, force = true).getOrThrow()
                // Unlike the student messages, this message is fixed English text.
                _classDeletionStatus.update { true to "Class and all related data deleted successfully." }
                // The roster state is reset only when the deleted class is the one being followed;
                // setting the id to null makes the next studentList call start a fresh collection.
                if (currentClassIdForStudents == classId) {
                    _studentsInClass.value = emptyList()
                    currentClassIdForStudents = null
                    _selectedClassDetails.value = null
                }
            } catch (e: Exception) {
                // Both a failed Result, through getOrThrow, and any other exception end up here,
                // with the exception message added to the status text.
                _classDeletionStatus.update { false to "Error deleting class: ${e.message}" }
            }
        }
    }

    /**
     * Clear the deletion status after it has been handled by the UI
     */
    fun clearClassDeletionStatus() {
        _classDeletionStatus.value = false to null
    }

    /**
     * StateFlow does not re-emit a value equal to the one it holds, so resetting to null lets a
     * later event equal to this one reach the screen again.
     */
    fun consumeUiEvent() {
        _uiEvent.value = null
    }

    /**
     * Clear validation errors
     */
    fun clearValidationErrors() {
        _validationErrors.value = StudentFormErrors()
    }

    /**
     * Clear specific field error
     */
    fun clearFieldError(field: String) {
        // Field names must match these exact keys; an unknown name leaves every error unchanged.
        _validationErrors.value = when (field) {
            "firstName" -> _validationErrors.value.copy(firstName = null)
            "fathersName" -> _validationErrors.value.copy(fathersName = null)
            "surname" -> _validationErrors.value.copy(surname = null)
            "dob" -> _validationErrors.value.copy(dob = null)
            "sex" -> _validationErrors.value.copy(sex = null)
            "classId" -> _validationErrors.value.copy(classId = null)
            "rollNo" -> _validationErrors.value.copy(rollNo = null)
            else -> _validationErrors.value
        }
    }

    /**
     * Reset UI state to Idle
     */
    fun resetUiState() {
        // Also clears the form errors, so the form returns to a clean state and not only the
        // status.
        _uiState.value = StudentUiState.Idle
        _validationErrors.value = StudentFormErrors()
    }

    /**
     * Navigate to student detail (helper method)
     */
    fun navigateToStudentDetail(studentId: Long) {
        // Sets only the event; nothing is loaded here, and the destination screen has to request
        // the student itself.
        _uiEvent.value = StudentUiEvent.NavigateToDetail(studentId)
    }

    /**
     * Navigate back (helper method)
     */
    fun navigateBack(successMessage: String? = null) {
        _uiEvent.value = StudentUiEvent.NavigateBack(successMessage)
    }

    /**
     * Load gender-wise student counts for the StudentList screen's Category Breakdown.
     * Also loads attendance counts for the selected date when an attendance repository is available.
     */
    fun loadCategoryStudentCountsSummary(classId: Long) {
        // Attendance for the currently selected date is requested before the roster collector
        // starts, and the same date is reused when the screen comes back.
        loadClassAttendanceForDate(classId, _selectedAttendanceDate.value)

        summaryJob?.cancel()
        summaryJob = viewModelScope.launch {
            // The loading flag is set and the old error cleared before collection, so a retry does
            // not keep showing the previous failure.
            _isLoadingStudentCountsSummary.value = true
            _studentCountsSummaryError.value = null
            try {
                // Master roster flow for the category breakdown
                studentRepository.getActiveStudentsForClass(classId)
                    .collect(StudentViewModelLoadCategoryStudentCountsSummaryClosure1x1(this@StudentViewModel))
            } catch (e: CancellationException) {
                // Rethrowing cancellation keeps a summary job cancelled by the next call from
                // writing an error message.
                throw e
            } catch (e: Exception) {
                // On failure the flag is reset here; on success, resetting it is left to the
                // collector passed in above.
                _studentCountsSummaryError.value = "Failed to load category student counts: ${e.message}"
                _isLoadingStudentCountsSummary.value = false
            }
        }
    }

    /**
     * Update the selected attendance date and reload attendance counts.
     */
    fun onAttendanceDateSelected(classId: Long, date: LocalDate) {
        // The date is stored before loading, so a later loadCategoryStudentCountsSummary call also
        // uses the newly picked date.
        _selectedAttendanceDate.value = date
        loadClassAttendanceForDate(classId, date)
    }

    /**
     * Loads attendance counts for a given date using the attendance repository.
     */
    fun loadClassAttendanceForDate(classId: Long, date: LocalDate = _selectedAttendanceDate.value) {
        // With no attendance repository the method returns without launching anything, and the
        // counts keep their previous value.
        val repo = attendanceRepository ?: return
        viewModelScope.launch(block = StudentViewModelLoadClassAttendanceForDateClosure(date, repo, classId, this))
    }
}
