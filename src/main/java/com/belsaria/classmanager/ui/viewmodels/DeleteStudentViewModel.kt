/*
 * Keeps a student delete dialog's editable form in one StateFlow and runs loading, soft delete and
 * permanent delete as coroutines in viewModelScope. initializeData reads the student and their
 * class once and fills the form, either from values already stored on an inactive student or from
 * defaults. The update functions then replace single fields as the user edits. softDeleteStudent
 * checks two required fields and sends the whole form to the repository, while
 * permanentlyDeleteStudent sends only the id. Each outcome is written to error and deleteStatus,
 * which stay set until they are cleared or overwritten by a later call.
 */
package com.belsaria.classmanager.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belsaria.classmanager.data.repository.ClassRepository
import com.belsaria.classmanager.data.repository.StudentRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * ViewModel for managing delete student dialog state and operations.
 *
 * This ViewModel handles all business logic for soft delete and permanent delete operations.
 */
class DeleteStudentViewModel(
    private val studentRepository: StudentRepository,
    private val classRepository: ClassRepository,
) : ViewModel() {
    // UI state using StateFlow for reactive UI updates
    private val _uiState = MutableStateFlow(DeleteStudentState())
    /**
     * Read-only view for the UI; every write goes through _uiState inside this class, always as a
     * copy of the current state.
     */
    val uiState: StateFlow<DeleteStudentState> = _uiState.asStateFlow()

    /**
     * Initialize the ViewModel with the current student and class information.
     *
     * @param studentId The ID of the student being deleted.
     * @param classId The ID of the student's current class.
     * @param currentDate The current date in dd-MM-yyyy format.
     */
    fun initializeData(
        studentId: Long,
        classId: Long,
        currentDate: String? = null,
    ) {
        // The coroutine belongs to viewModelScope, so it is cancelled if the ViewModel is cleared
        // before the reads finish.
        viewModelScope.launch {
            // Only isLoading changes here; the form fields keep their earlier values until the
            // load below replaces them.
            _uiState.value = _uiState.value.copy(isLoading = true)

            // Both repository reads use first(), which takes one snapshot of each flow, so later
            // database changes do not refresh the form. An exception from either read ends up in
            // the catch below.
            try {
                // Load student data
                val student = studentRepository.getStudentById(studentId).first()
                // A missing student stops the load with an error; the form fields and deleteStatus
                // keep whatever they held before.
                if (student == null) {
                    _uiState.value =
                        _uiState.value.copy(
                            isLoading = false,
                            error = "Student not found",
                        )
                    // Leaves only this coroutine, not initializeData, which has already returned.
                    return@launch
                }

                // Load class data for auto-fill
                val classData = classRepository.getClassById(classId).first()

                // Set current date
                val dateToUse = currentDate ?: getCurrentDate()

                // If student is already inactive, prepopulate with existing values
                if (!student.isActive) {
                    // For an already inactive student each stored value wins, and null values fall
                    // back. leftClass falls back to the class grade as text, so a null leftClass
                    // and grade 5 give "5". leftAcademicYear falls back to the class year,
                    // deletedAt to the chosen date, and the rest to an empty string. A missing
                    // class also gives empty strings.
                    _uiState.value =
                        _uiState.value.copy(
                            student = student,
                            deletedAt = student.deletedAt ?: dateToUse,
                            deletedBy = student.deletedBy ?: "",
                            deletionReason = student.deletionReason ?: "",
                            leftClass = student.leftClass ?: (classData?.grade?.toString() ?: ""),
                            remark = student.remark ?: "",
                            leftAcademicYear = student.leftAcademicYear ?: (classData?.academicYear ?: ""),
                            character = student.character ?: "",
                            academicProgress = student.academicProgress ?: "",
                            classAdmissionDate = student.classAdmissionDate ?: "",
                            permanentDelete = false,
                            isLoading = false,
                            error = null,
                            deleteStatus = null,
                        )
                } else {
                    // New deletion - set defaults
                    _uiState.value =
                        _uiState.value.copy(
                            student = student,
                            deletedAt = dateToUse,
                            deletedBy = "",
                            deletionReason = "",
                            leftClass = classData?.grade?.toString() ?: "",
                            remark = "",
                            leftAcademicYear = classData?.academicYear ?: "",
                            character = "",
                            academicProgress = "",
                            classAdmissionDate = student.classAdmissionDate ?: "",
                            permanentDelete = false,
                            isLoading = false,
                            error = null,
                            deleteStatus = null,
                        )
                }
            } catch (e: Exception) {
                // A failed load leaves the form fields as they were and sets only the error
                // message.
                _uiState.value =
                    _uiState.value.copy(
                        isLoading = false,
                        error = "Failed to load student data: ${e.message}",
                    )
            }
        }
    }

    /**
     * Get current date in dd-MM-yyyy format.
     */
    private fun getCurrentDate(): String {
        // Takes day, month and year from the shared date helper and formats them as text,
        // independent of locale.
        val today = com.belsaria.classmanager.util.getCurrentDate()
        // padStart gives two digits, so day 3 and month 7 produce "03-07-" followed by the year;
        // the year is not padded.
        val day = today.dayOfMonth.toString().padStart(2, '0')
        val month = today.monthNumber.toString().padStart(2, '0')
        val year = today.year
        return "$day-$month-$year"
    }

    /**
     * Update deleted at date.
     */
    fun updateDeletedAt(value: String) {
        // Each updater below replaces exactly one field through copy and checks nothing. Blank
        // checks happen only in softDeleteStudent.
        _uiState.value = _uiState.value.copy(deletedAt = value)
    }

    /**
     * Update deleted by.
     */
    fun updateDeletedBy(value: String) {
        _uiState.value = _uiState.value.copy(deletedBy = value)
    }

    /**
     * Update deletion reason.
     */
    fun updateDeletionReason(value: String) {
        _uiState.value = _uiState.value.copy(deletionReason = value)
    }

    /**
     * Update left class.
     */
    fun updateLeftClass(value: String) {
        _uiState.value = _uiState.value.copy(leftClass = value)
    }

    /**
     * Update remark.
     */
    fun updateRemark(value: String) {
        _uiState.value = _uiState.value.copy(remark = value)
    }

    /**
     * Update left academic year.
     */
    fun updateLeftAcademicYear(value: String) {
        _uiState.value = _uiState.value.copy(leftAcademicYear = value)
    }

    /**
     * Update character.
     */
    fun updateCharacter(value: String) {
        _uiState.value = _uiState.value.copy(character = value)
    }

    /**
     * Update academic progress.
     */
    fun updateAcademicProgress(value: String) {
        _uiState.value = _uiState.value.copy(academicProgress = value)
    }

    /**
     * Update class admission date.
     */
    fun updateClassAdmissionDate(value: String) {
        // A blank value here is sent to the repository as null by softDeleteStudent.
        _uiState.value = _uiState.value.copy(classAdmissionDate = value)
    }

    /**
     * Toggle permanent delete option.
     */
    fun updatePermanentDelete(value: Boolean) {
        // Only stored for the UI; neither delete function reads it, so the caller picks which
        // delete to run.
        _uiState.value = _uiState.value.copy(permanentDelete = value)
    }

    /**
     * Perform soft delete of the student.
     */
    fun softDeleteStudent(studentId: Long) {
        viewModelScope.launch {
            // Clears any earlier error so an old message is not shown beside the new attempt;
            // deleteStatus is left unchanged.
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)

            try {
                // Snapshot taken after isLoading is set; edits made while the repository call runs
                // are not sent.
                val state = _uiState.value

                // Validate required fields
                if (state.deletedBy.isBlank()) {
                    // A validation failure sets only error, not deleteStatus, so it is not
                    // reported as a failed delete.
                    _uiState.value =
                        _uiState.value.copy(
                            isLoading = false,
                            error = "Please enter who is deleting the student",
                        )
                    return@launch
                }

                // Checked only after deletedBy passes, so at most one validation message is shown
                // at a time.
                if (state.deletionReason.isBlank()) {
                    _uiState.value =
                        _uiState.value.copy(
                            isLoading = false,
                            error = "Please enter a reason for deletion",
                        )
                    return@launch
                }

                // Perform the soft delete
                val result =
                    studentRepository.softDeleteStudent(
                        studentId = studentId,
                        deletedAt = state.deletedAt,
                        deletedBy = state.deletedBy,
                        reason = state.deletionReason,
                        leftClass = state.leftClass,
                        remark = state.remark,
                        leftAcademicYear = state.leftAcademicYear,
                        character = state.character,
                        academicProgress = state.academicProgress,
                        classAdmissionDate = state.classAdmissionDate.takeIf { it.isNotBlank() },
                    )

                // The repository reports failure as a failed Result, and the catch below handles
                // thrown exceptions. Both paths write the same message into error and into
                // DeleteStatus.Error.
                if (result.isSuccess) {
                    _uiState.value =
                        _uiState.value.copy(
                            isLoading = false,
                            deleteStatus = DeleteStatus.SoftDeleteSuccess,
                        )
                } else {
                    _uiState.value =
                        _uiState.value.copy(
                            isLoading = false,
                            error = "Failed to delete student: ${result.exceptionOrNull()?.message}",
                            deleteStatus = DeleteStatus.Error("Failed to delete student: ${result.exceptionOrNull()?.message}"),
                        )
                }
            } catch (e: Exception) {
                _uiState.value =
                    _uiState.value.copy(
                        isLoading = false,
                        error = "Failed to delete student: ${e.message}",
                        deleteStatus = DeleteStatus.Error("Failed to delete student: ${e.message}"),
                    )
            }
        }
    }

    /**
     * Perform permanent delete of the student and all related data.
     */
    fun permanentlyDeleteStudent(studentId: Long) {
        // Runs with no validation and without the form fields; only the id reaches the repository.
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)

            try {
                // The outcome is read from the returned Result; exceptions go to the catch below.
                val result = studentRepository.deleteStudentAndAllRelatedData(studentId)

                if (result.isSuccess) {
                    _uiState.value =
                        _uiState.value.copy(
                            isLoading = false,
                            deleteStatus = DeleteStatus.PermanentDeleteSuccess,
                        )
                } else {
                    // The failure message is written to both error and deleteStatus, matching the
                    // soft delete path.
                    _uiState.value =
                        _uiState.value.copy(
                            isLoading = false,
                            error = "Failed to permanently delete student: ${result.exceptionOrNull()?.message}",
                            deleteStatus = DeleteStatus.Error("Failed to permanently delete student: ${result.exceptionOrNull()?.message}"),
                        )
                }
            } catch (e: Exception) {
                _uiState.value =
                    _uiState.value.copy(
                        isLoading = false,
                        error = "Failed to permanently delete student: ${e.message}",
                        deleteStatus = DeleteStatus.Error("Failed to permanently delete student: ${e.message}"),
                    )
            }
        }
    }

    /**
     * Clear any error state.
     */
    fun clearError() {
        // Only the message is cleared; deleteStatus and the form fields stay as they are.
        _uiState.value = _uiState.value.copy(error = null)
    }

    /**
     * Clear the delete status.
     */
    fun clearDeleteStatus() {
        // Apart from this, only a successful initializeData resets deleteStatus, so a success or
        // Error status stays set until one of them runs.
        _uiState.value = _uiState.value.copy(deleteStatus = null)
    }
}
