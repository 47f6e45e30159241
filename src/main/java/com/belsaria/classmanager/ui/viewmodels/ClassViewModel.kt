package com.belsaria.classmanager.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.repository.ActivityLogRepository
import com.belsaria.classmanager.data.repository.ClassRepository
import com.belsaria.classmanager.data.repository.SubjectRepository
import com.belsaria.classmanager.data.repository.ValidationException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel for managing Class data.
 *
 * This ViewModel coordinates operations between ClassRepository, SubjectRepository,
 * and ActivityLogRepository to manage classes and their subject associations.
 *
 * @property classRepository Repository for class operations
 * @property subjectRepository Repository for subject operations
 * @property activityLogRepository Repository for activity logging
 */
class ClassViewModel(
    internal val classRepository: ClassRepository,
    private val subjectRepository: SubjectRepository,
    private val activityLogRepository: ActivityLogRepository
) : ViewModel() {

    /**
     * The screen starts in Initial. It moves to Loading and Success or Error in loadClass, and to
     * Saving and SaveSuccess or Error on save.
     */
    internal val _uiState = MutableStateFlow<ClassUiState>(ClassUiState.Initial)
    val uiState: StateFlow<ClassUiState> = _uiState.asStateFlow()

    private var loadJob: Job? = null

    // Validation error state for inline field errors
    private val _validationErrors = MutableStateFlow(ClassValidationErrors())
    /**
     * Inline messages are kept separate from uiState, so field errors can show while uiState stays
     * unchanged.
     */
    val validationErrors: StateFlow<ClassValidationErrors> = _validationErrors.asStateFlow()

    /**
     * Load a class with its subjects by class ID.
     * 
     * Uses reactive data flow to observe class and subject changes in real-time.
     *
     * @param classId The ID of the class to load
     */
    fun loadClass(classId: Long) {
        // If classId is 0, it's a new class - reset to Initial state
        if (classId == 0L) {
            // Id 0 means a new class. Resetting here also clears any inline field errors.
            resetState()
            return
        }

        // The collector keeps updating uiState every time the repository flow emits, until the
        // next load, a reset or an update of the class ends it.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // Loading is shown only until the first emission.
            _uiState.value = ClassUiState.Loading
            
            try {
                // Use reactive data flow to observe class and subject changes
                classRepository.getClassWithSubjects(classId)
                    .collect(ClassLoadCollector(this@ClassViewModel, classId))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _uiState.value = ClassUiState.Error(
                    messageEn = "Failed to load class: ${e.message}",
                    messageMr = "वर्ग लोड करण्यात अयशस्वी: ${e.message}"
                )
            }
        }
    }

    /**
     * Composite validation for all class fields.
     * Validates name, grade, and academic year.
     * Subjects validation is a non-blocking warning.
     * Returns true if all required fields are valid, false otherwise.
     */
    private fun validateClassData(
        name: String,
        grade: Int,
        academicYear: String,
        subjectNames: List<String>
    ): Boolean {
        // Every English message is paired with a Marathi one, and each is set and cleared together
        // with its pair.
        val errors = ClassValidationErrors()
        var hasErrors = false

        // Validate name (required)
        if (name.isBlank()) {
            // This starts from a fresh empty value, and the later checks copy from the current
            // flow value. The checks therefore accumulate, and a caller must clear the flow first,
            // as createClass and updateClass do.
            _validationErrors.value = errors.copy(
                nameEn = "Class name is required",
                nameMr = "वर्गाचे नाव आवश्यक आहे"
            )
            hasErrors = true
        }

        // Validate grade (must be positive)
        if (grade <= 0) {
            _validationErrors.value = _validationErrors.value.copy(
                gradeEn = "Grade must be a positive number",
                gradeMr = "इयत्ता धनात्मक संख्या असणे आवश्यक आहे"
            )
            hasErrors = true
        }

        // Validate academic year (non-empty and valid format)
        if (academicYear.isBlank()) {
            _validationErrors.value = _validationErrors.value.copy(
                academicYearEn = "Academic year is required",
                academicYearMr = "शैक्षणिक वर्ष आवश्यक आहे"
            )
            hasErrors = true
        } else if (!isValidAcademicYearFormat(academicYear)) {
            _validationErrors.value = _validationErrors.value.copy(
                academicYearEn = "Invalid format. Use YYYY-YYYY (e.g., 2023-2024)",
                academicYearMr = "अवैध स्वरूप. YYYY-YYYY वापरा (उदा., 2023-2024)"
            )
            hasErrors = true
        }

        // Validate subjects - non-blocking warning for empty subjects
        // This is informational only and does not prevent form submission
        if (subjectNames.isEmpty()) {
            // The subject warning is published while the method can still return true, so the form
            // may save with this message showing.
            _validationErrors.value = _validationErrors.value.copy(
                subjectsEn = "Consider adding at least one subject",
                subjectsMr = "किमान एक विषय जोडण्याचा विचार करा"
            )
            // Note: This does not set hasErrors = true, so form can still be submitted
        }

        // True only when name, grade and academic year all passed. The subject warning never
        // affects the result.
        return !hasErrors
    }

    /**
     * Normalize short format academic year to full format for storage.
     * Converts "2025-26" to "2025-2026". Full format passes through unchanged.
     */
    private fun normalizeAcademicYear(year: String): String {
        // The pattern is anchored at both ends, so surrounding spaces prevent a match. Callers
        // trim before normalizing.
        val shortFormatRegex = Regex("""^(\d{4})-(\d{2})$""")
        val match = shortFormatRegex.matchEntire(year)
        return if (match != null) {
            val startYear = match.groupValues[1]
            val endYearShort = match.groupValues[2]
            // The century comes from the start year, so "2025-26" becomes "2025-2026". Input that
            // does not match the short form, including the full form, is returned unchanged.
            val startYearPrefix = startYear.substring(0, 2)
            "$startYear-$startYearPrefix$endYearShort"
        } else {
            year
        }
    }

    /**
     * Validate academic year format (YYYY-YYYY or YYYY-YY).
     */
    private fun isValidAcademicYearFormat(academicYear: String): Boolean {
        if (academicYear.matches(Regex("""^\d{4}-\d{4}$"""))) {
            // The regex above guarantees two all-digit parts, so the null fallbacks are not
            // reached in practice.
            return academicYear.split("-").let { parts ->
                val firstYear = parts[0].toIntOrNull() ?: return false
                val secondYear = parts[1].toIntOrNull() ?: return false
                // The full form must span exactly one year, so "2023-2024" passes while
                // "2023-2025" and "2024-2023" fail.
                return secondYear == firstYear + 1
            }
        }

        if (academicYear.matches(Regex("""^\d{4}-\d{2}$"""))) {
            return academicYear.split("-").let { parts ->
                val firstYear = parts[0].toIntOrNull() ?: return false
                val secondYearShort = parts[1].toIntOrNull() ?: return false
                val firstYearShort = firstYear % 100
                // Century rollover: "2099-00" is accepted, because 99 + 1 would otherwise have to
                // equal 100, which two digits can never hold.
                if (firstYearShort == 99 && secondYearShort == 0) return true
                // Only the last two digits are compared, so "2023-24" passes and "2023-25" fails.
                return secondYearShort == firstYearShort + 1
            }
        }

        return false
    }

    /**
     * Create a new class and insert the grade's subject presets for it.
     *
     * After successful creation, logs the ADD action to activity_log.
     *
     * @param schoolId The ID of the school this class belongs to
     * @param grade Grade level
     * @param name Class name
     * @param academicYear Academic year (e.g., "2023-2024")
     * @param classTeacherName Optional class teacher name
     * @param subjectNames List of subject names, checked only for the empty-subjects warning
     */
    fun createClass(
        schoolId: Long = 1L,
        grade: Int,
        name: String,
        academicYear: String,
        classTeacherName: String? = null,
        subjectNames: List<String> = emptyList()
    ) {
        // Clear previous validation errors
        _validationErrors.value = ClassValidationErrors()

        // Composite validation: validate all fields before save
        val isValid = validateClassData(name, grade, academicYear, subjectNames)
        // On failure nothing is launched, so uiState keeps its previous value and only
        // validationErrors changes.
        if (!isValid) {
            return // Do not call repository if validation fails
        }

        // Normalize academic year before saving
        val normalizedAcademicYear = normalizeAcademicYear(academicYear.trim())

        viewModelScope.launch {
            _uiState.value = ClassUiState.Saving

            try {
                val trimmedName = name.trim()
                // A blank teacher name is stored as null. A non-blank one is kept as given and is
                // not trimmed.
                val trimmedTeacher = classTeacherName?.takeIf { it.isNotBlank() }

                val classEntity = Class(
                    schoolId = schoolId,
                    grade = grade,
                    name = trimmedName,
                    academicYear = normalizedAcademicYear,
                    classTeacherName = trimmedTeacher
                )
                
                val result = classRepository.insertClass(classEntity)
                
                // Presets and the log entry run only after the insert succeeds and returns the new
                // id. SaveSuccess is set last, after both calls return.
                result.onSuccess { classId ->
                    // Insert grade-specific subject presets for the new class
                    subjectRepository.insertPresetsForClass(classId, grade)

                    // Log the ADD action
                    activityLogRepository.logAction(
                        actionType = "ADD",
                        entityType = "CLASS",
                        entityId = classId,
                        entityLabel = trimmedName
                    )

                    // Set success state
                    _uiState.value = ClassUiState.SaveSuccess(classId)
                }.onFailure { error ->
                    // Handle save errors
                    handleSaveError(error)
                }
            } catch (e: Exception) {
                // This catches exceptions thrown outside the Result, for example from building the
                // entity, inserting presets or logging.
                _uiState.value = ClassUiState.Error(
                    messageEn = "Failed to create class: ${e.message}",
                    messageMr = "वर्ग तयार करण्यात अयशस्वी: ${e.message}"
                )
            }
        }
    }

    /**
     * Update an existing class.
     *
     * After successful update, logs the EDIT action to activity_log.
     *
     * @param classId The ID of the class to update
     * @param schoolId The school ID
     * @param grade Grade level
     * @param name Class name
     * @param academicYear Academic year
     * @param classTeacherName Optional class teacher name
     * @param subjectNames List of subject names, checked only for the empty-subjects warning
     */
    fun updateClass(
        classId: Long,
        schoolId: Long,
        grade: Int,
        name: String,
        academicYear: String,
        classTeacherName: String? = null,
        subjectNames: List<String> = emptyList()
    ) {
        // Clear previous validation errors
        _validationErrors.value = ClassValidationErrors()

        // Composite validation: validate all fields before save
        val isValid = validateClassData(name, grade, academicYear, subjectNames)
        if (!isValid) {
            return // Do not call repository if validation fails
        }

        // Normalize academic year before saving
        val normalizedAcademicYear = normalizeAcademicYear(academicYear.trim())

        // The class's own re-emission after the update would replace SaveSuccess.
        loadJob?.cancel()
        viewModelScope.launch {
            _uiState.value = ClassUiState.Saving

            try {
                val trimmedName = name.trim()
                val trimmedTeacher = classTeacherName?.takeIf { it.isNotBlank() }

                val classEntity = Class(
                    id = classId,
                    schoolId = schoolId,
                    grade = grade,
                    name = trimmedName,
                    academicYear = normalizedAcademicYear,
                    classTeacherName = trimmedTeacher
                )
                
                val result = classRepository.updateClass(classEntity)
                
                // The id passed in is reused for the log entry and SaveSuccess. It is not taken
                // from the update result.
                result.onSuccess {
                    // Log the EDIT action
                    activityLogRepository.logAction(
                        actionType = "EDIT",
                        entityType = "CLASS",
                        entityId = classId,
                        entityLabel = trimmedName
                    )

                    // Set success state
                    _uiState.value = ClassUiState.SaveSuccess(classId)
                }.onFailure { error ->
                    // Handle save errors
                    handleSaveError(error)
                }
            } catch (e: Exception) {
                _uiState.value = ClassUiState.Error(
                    messageEn = "Failed to update class: ${e.message}",
                    messageMr = "वर्ग अद्यतनित करण्यात अयशस्वी: ${e.message}"
                )
            }
        }
    }

    /**
     * Set the UI state to Error after a failed save.
     * A ValidationException supplies its own English and Marathi messages.
     */
    private fun handleSaveError(error: Throwable) {
        // A ValidationException carries its own bilingual messages and is shown as-is.
        if (error is ValidationException) {
            _uiState.value = ClassUiState.Error(
                messageEn = error.messageEn,
                messageMr = error.messageMr
            )
        } else {
            // Generic error handling
            _uiState.value = ClassUiState.Error(
                messageEn = error.message ?: "Failed to save class",
                messageMr = error.message ?: "वर्ग जतन करण्यात अयशस्वी"
            )
        }
    }

    /**
     * Assign a subject to a class.
     *
     * After successful assignment, reloads the class to update the UI.
     *
     * @param classId The ID of the class
     * @param subjectId The ID of the subject to assign
     */
    fun assignSubject(classId: Long, subjectId: Long) {
        viewModelScope.launch {
            val result = classRepository.assignSubjectToClass(classId, subjectId)
            
            result.onSuccess {
                // Reload class to update UI with new subject
                loadClass(classId)
            }.onFailure { error ->
                // Handle ValidationException - display its messages
                if (error is ValidationException) {
                    // Assignment failures from ValidationException keep their own messages. Other
                    // failures get a generic prefix.
                    _uiState.value = ClassUiState.Error(
                        messageEn = error.messageEn,
                        messageMr = error.messageMr
                    )
                } else {
                    _uiState.value = ClassUiState.Error(
                        messageEn = "Failed to assign subject: ${error.message}",
                        messageMr = "विषय नियुक्त करण्यात अयशस्वी: ${error.message}"
                    )
                }
            }
        }
    }

    /**
     * Remove a subject from a class.
     *
     * After successful removal, reloads the class to update the UI.
     *
     * @param classId The ID of the class
     * @param subjectId The ID of the subject to remove
     */
    fun removeSubject(classId: Long, subjectId: Long) {
        viewModelScope.launch {
            val result = classRepository.removeSubjectFromClass(classId, subjectId)
            
            result.onSuccess {
                // Reload class to update UI without removed subject
                loadClass(classId)
            }.onFailure { error ->
                _uiState.value = ClassUiState.Error(
                    messageEn = "Failed to remove subject: ${error.message}",
                    messageMr = "विषय काढण्यात अयशस्वी: ${error.message}"
                )
            }
        }
    }

    /**
     * Clear the validation error of a single field.
     */
    fun clearFieldError(fieldName: String) {
        // Unknown field names leave the errors unchanged, so a typo in the key silently does
        // nothing.
        _validationErrors.value = when (fieldName) {
            "name" -> _validationErrors.value.copy(nameEn = null, nameMr = null)
            "academicYear" -> _validationErrors.value.copy(academicYearEn = null, academicYearMr = null)
            "grade" -> _validationErrors.value.copy(gradeEn = null, gradeMr = null)
            "subjects" -> _validationErrors.value.copy(subjectsEn = null, subjectsMr = null)
            else -> _validationErrors.value
        }
    }

    /**
     * Clear all validation errors.
     */
    fun clearAllErrors() {
        _validationErrors.value = ClassValidationErrors()
    }

    /**
     * Reset the UI state to Initial and clear all validation errors.
     */
    fun resetState() {
        loadJob?.cancel()
        _uiState.value = ClassUiState.Initial
        _validationErrors.value = ClassValidationErrors()
    }

    /**
     * Call this when navigating away from the ADD/EDIT form screen.
     * Resets state only if the form completed successfully (SaveSuccess state).
     */
    fun onNavigateAway() {
        val currentState = _uiState.value

        // Only reset if the form completed successfully
        if (currentState is ClassUiState.SaveSuccess) {
            _uiState.value = ClassUiState.Initial
        }

        // Always clear validation errors when navigating away
        _validationErrors.value = ClassValidationErrors()
    }

    /**
     * Clear the current error state.
     */
    fun clearError() {
        // Only an Error is replaced. Success, Saving and the other states are left untouched.
        if (_uiState.value is ClassUiState.Error) {
            _uiState.value = ClassUiState.Initial
        }
    }
}
