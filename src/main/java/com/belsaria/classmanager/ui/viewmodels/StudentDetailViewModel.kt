/*
 * Loads one student and, when that student has a class ID above zero, its class, then publishes
 * the result as a StudentDetailUiState through a StateFlow for the UI to collect. loadStudent
 * moves the state from Loading to Success or Error. retryLoadStudent and clearError adjust an
 * Error state before a reload or instead of one. All error text comes from
 * getLocalizedErrorMessage, which picks Marathi or English.
 */
package com.belsaria.classmanager.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.repository.ClassRepository
import com.belsaria.classmanager.data.repository.StudentRepository
import com.belsaria.classmanager.util.LocaleHelper

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class StudentDetailViewModel(
    private val studentRepository: StudentRepository,
    private val classRepository: ClassRepository
) : ViewModel() {

    /**
     * Starts as Loading, so a collector sees the loading state before loadStudent is ever called;
     * the UI gets only the read-only view below.
     */
    private val _uiState = MutableStateFlow<StudentDetailUiState>(StudentDetailUiState.Loading)
    val uiState: StateFlow<StudentDetailUiState> = _uiState.asStateFlow()

    /**
     * Reset to an empty map at the start of each valid load and by clearValidationErrors.
     */
    private val _validationErrors = MutableStateFlow<Map<String, String>>(emptyMap())
    val validationErrors: StateFlow<Map<String, String>> = _validationErrors.asStateFlow()

    fun loadStudent(studentId: Long) {
        // Validate student ID first
        if (studentId <= 0) {
            // IDs of zero or below stop here without launching a coroutine, so any isRetrying flag
            // set by retryLoadStudent is replaced by a new Error with isRetrying false.
            val errorMessage = getLocalizedErrorMessage("invalid_student_id")
            _uiState.value = StudentDetailUiState.Error(errorMessage)
            return
        }

        viewModelScope.launch {
            // Each valid load first resets to Loading, which drops any earlier Success or retrying
            // Error.
            _uiState.value = StudentDetailUiState.Loading
            _validationErrors.value = emptyMap() // Clear previous validation errors

            try {
                // Load student profile
                val student = studentRepository.getStudentById(studentId).first()
                // The flow is read once with first(), so later changes to this student are not
                // shown until loadStudent runs again; a null student gives a not-found Error
                // naming the ID, e.g. 42 gives "Student with ID 42 not found...".
                if (student == null) {
                    val errorMessage = getLocalizedErrorMessage("student_not_found", studentId.toString())
                    _uiState.value = StudentDetailUiState.Error(errorMessage)
                    return@launch
                }

                // Load class details with graceful fallback
                var classDetails: Class? = null
                // A class ID of zero or below means no class, so the lookup is skipped and Success
                // carries null classDetails.
                if (student.classId > 0) {
                    // This inner try keeps a class lookup failure away from the outer catch: the
                    // exception is printed and the student is still shown with null class details.
                    try {
                        val classResult = classRepository.getClassById(student.classId).first()
                        classDetails = classResult
                    } catch (classException: Exception) {
                        // If class loading fails, continue with student data but log the error
                        // This ensures partial success - student info is still displayed
                        println("Failed to load class details: ${classException.message}")
                        // classDetails remains null
                    }
                } else {
                    // Student has no class assigned
                    classDetails = null
                }

                // isRetrying keeps its default of false, so a retry that succeeds ends with the
                // flag cleared.
                _uiState.value = StudentDetailUiState.Success(
                    student = student,
                    classDetails = classDetails
                )

            } catch (e: Exception) {
                // Provide localized error messages based on the exception message
                val errorMessage = getLocalizedErrorMessage("load_student_failed", e.message)
                _uiState.value = StudentDetailUiState.Error(errorMessage)
            }
        }
    }

    /**
     * Retry loading student data, marking a current error state as retrying
     */
    fun retryLoadStudent(studentId: Long) {
        // Update UI state to show we're retrying
        val currentState = _uiState.value
        // Only an Error is marked as retrying; loadStudent then replaces it, with Loading for a
        // valid ID or a fresh Error for an invalid one.
        if (currentState is StudentDetailUiState.Error) {
            _uiState.value = currentState.copy(isRetrying = true)
        }

        loadStudent(studentId)
    }

    /**
     * Clear any error state and reset to loading
     */
    fun clearError() {
        val currentState = _uiState.value
        // Only an Error is reset, and no load is started, so the state stays Loading until
        // loadStudent is called.
        if (currentState is StudentDetailUiState.Error) {
            _uiState.value = StudentDetailUiState.Loading
        }
    }

    /**
     * Clear validation errors
     */
    fun clearValidationErrors() {
        _validationErrors.value = emptyMap()
    }

    /**
     * Get localized error messages with context and recovery suggestions
     */
    private fun getLocalizedErrorMessage(errorType: String, details: String? = null): String {
        val currentLanguage = LocaleHelper.getLanguage()

        return when (errorType) {
            "invalid_student_id" -> {
                // Only the code "mr" selects the Marathi text; any other value falls back to
                // English.
                if (currentLanguage == "mr") {
                    "अवैध विद्यार्थी आयडी प्रदान केला आहे"
                } else {
                    "Invalid student ID provided"
                }
            }
            "student_not_found" -> {
                if (currentLanguage == "mr") {
                    "आयडी $details सह विद्यार्थी आढळला नाही. विद्यार्थी हटवला गेला असावा किंवा आयडी चुकीचा आहे."
                } else {
                    "Student with ID $details not found. The student may have been deleted or the ID is incorrect."
                }
            }
            "load_student_failed" -> {
                // Keywords are tested in order, ignoring case, and the first match wins: the
                // message "Network timeout" contains both "network" and "timeout" and yields the
                // network text.
                when {
                    details?.contains("database", ignoreCase = true) == true -> {
                        if (currentLanguage == "mr") {
                            "विद्यार्थ्याचे तपशील लोड करताना डेटाबेस त्रुटी आली. कृपया पुन्हा प्रयत्न करा."
                        } else {
                            "Database error occurred while loading student details. Please try again."
                        }
                    }
                    details?.contains("network", ignoreCase = true) == true -> {
                        if (currentLanguage == "mr") {
                            "नेटवर्क त्रुटी. कृपया आपले कनेक्शन तपासा आणि पुन्हा प्रयत्न करा."
                        } else {
                            "Network error. Please check your connection and try again."
                        }
                    }
                    details?.contains("timeout", ignoreCase = true) == true -> {
                        if (currentLanguage == "mr") {
                            "विनंती वेळ संपली. कृपया पुन्हा प्रयत्न करा."
                        } else {
                            "Request timed out. Please try again."
                        }
                    }
                    else -> {
                        // No keyword matched or the message was null; the raw message is shown, or
                        // an unknown-error phrase when it is null.
                        if (currentLanguage == "mr") {
                            "विद्यार्थ्याचे तपशील लोड करण्यात अयशस्वी: ${details ?: "अज्ञात त्रुटी"}"
                        } else {
                            "Failed to load student details: ${details ?: "Unknown error"}"
                        }
                    }
                }
            }
            else -> {
                if (currentLanguage == "mr") {
                    "अज्ञात त्रुटी: ${details ?: ""}"
                } else {
                    "Unknown error: ${details ?: ""}"
                }
            }
        }
    }
}
