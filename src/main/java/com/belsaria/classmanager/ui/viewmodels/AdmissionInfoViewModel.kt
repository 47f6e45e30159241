/*
 * Holds the admission-record screen state for one student and runs its load, save and delete calls
 * through AdmissionInfoRepository on viewModelScope. Results reach the UI on three paths: uiState
 * for loading, error and success with a saving flag; validationErrors for per-field messages; and
 * feedbackMessage for one-off texts. Saving looks at the current uiState to choose between insert
 * and update, so loadAdmissionInfo should run before saveAdmissionInfo. Every user-visible text
 * comes from getLocalizedErrorMessage, which picks Marathi or English from LocaleHelper.
 */
package com.belsaria.classmanager.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belsaria.classmanager.data.model.AdmissionInfo
import com.belsaria.classmanager.data.repository.AdmissionInfoRepository
import com.belsaria.classmanager.util.LocaleHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

/**
 * Gets its repository through the constructor, so it needs a factory or injector to build it.
 */
class AdmissionInfoViewModel(
    private val admissionInfoRepository: AdmissionInfoRepository
) : ViewModel() {

    /**
     * Internal rather than private, so code in the same module outside this class can write the
     * state too, and that includes the collector built in loadAdmissionInfo.
     */
    internal val _uiState = MutableStateFlow<AdmissionInfoUiState>(AdmissionInfoUiState.Loading)
    val uiState: StateFlow<AdmissionInfoUiState> = _uiState.asStateFlow()

    /**
     * Keys are field names such as "admissionDate" or "previousSchoolUdise", and each maps to the
     * message for that field; an empty map means no field errors.
     */
    private val _validationErrors = MutableStateFlow<Map<String, String>>(emptyMap())
    val validationErrors: StateFlow<Map<String, String>> = _validationErrors.asStateFlow()

    /**
     * A buffered channel rather than a StateFlow, so each message is received once instead of
     * being replayed after a configuration change; trySend never suspends and drops a message when
     * the buffer is full.
     */
    private val _feedbackMessage = Channel<String>(Channel.BUFFERED)
    val feedbackMessage = _feedbackMessage.receiveAsFlow()

    /**
     * Kept so that a later loadAdmissionInfo call can cancel this collection.
     */
    private var loadJob: Job? = null

    fun loadAdmissionInfo(studentId: Long) {
        // Each call ends the collection of the student loaded before, so only this one writes _uiState.
        loadJob?.cancel()
        // Loading and the cleared errors are set inside the coroutine, so they happen after the
        // old job is cancelled.
        loadJob = viewModelScope.launch {
            _uiState.value = AdmissionInfoUiState.Loading
            _validationErrors.value = emptyMap() // Clear previous errors
            
            try {
                // Validate studentId parameter
                if (studentId <= 0) {
                    // A zero or negative id never reaches the repository, so the screen shows the
                    // error at once.
                    val errorMessage = getLocalizedErrorMessage("invalid_student_id")
                    _uiState.value = AdmissionInfoUiState.Error(errorMessage)
                    return@launch
                }

                // Collection keeps running while the repository flow emits, and each value goes to
                // the collector built from this view model.
                admissionInfoRepository.getAdmissionInfoByStudentId(studentId)
                    .collect(AdmissionInfoViewModelLoadAdmissionInfoClosure1x1(this@AdmissionInfoViewModel))
            } catch (e: CancellationException) {
                // Rethrown so that cancelling by a newer load or by viewModelScope does not end up
                // as an Error state.
                throw e
            } catch (e: Exception) {
                // Any other failure ends the collection and puts its message into an Error state.
                val errorMessage = getLocalizedErrorMessage("load_admission_info_failed", e.message)
                _uiState.value = AdmissionInfoUiState.Error(errorMessage)
            }
        }
    }

    /**
     * Get admission info for a student
     */
    suspend fun getAdmissionInfoDirect(studentId: Long): AdmissionInfo? {
        // Returns the first emission only, or null when the flow completes empty; because every
        // exception also gives null, the caller cannot tell a missing record from a failure.
        return try {
            admissionInfoRepository.getAdmissionInfoByStudentId(studentId).firstOrNull()
        } catch (e: Exception) {
            null
        }
    }

    fun saveAdmissionInfo(admissionInfo: AdmissionInfo) {
        // Validate admission info before saving
        val validationErrors = validateAdmissionInfo(admissionInfo)
        // Validation runs before any coroutine starts, so invalid input never reaches the
        // repository.
        if (validationErrors.isNotEmpty()) {
            _validationErrors.value = validationErrors
            // mutableMapOf keeps insertion order, so this is the earliest check that failed; with
            // a blank date and a blank class the date message is sent.
            val firstError = validationErrors.values.first()
            _feedbackMessage.trySend(firstError)
            return
        }

        viewModelScope.launch {
            // Set saving state
            if (_uiState.value is AdmissionInfoUiState.Success) {
                // isSaving is only set when data is already shown; from Loading or Error the state
                // stays as it is.
                _uiState.value = (_uiState.value as AdmissionInfoUiState.Success).copy(isSaving = true)
            }
            
            // Old field errors are cleared only once validation has passed, so a failed save keeps
            // the errors from the last validation.
            _validationErrors.value = emptyMap() // Clear previous errors
            
            try {
                // Insert is chosen whenever no record is shown, which covers Loading, Error and
                // Success(null) after a delete; update is chosen only when a record was loaded.
                val result = if ((_uiState.value as? AdmissionInfoUiState.Success)?.admissionInfo == null) {
                    // New admission info - insert
                    admissionInfoRepository.insertAdmissionInfo(admissionInfo)
                } else {
                    // Existing admission info - update
                    admissionInfoRepository.updateAdmissionInfo(admissionInfo)
                }

                // The repository reports failure as a Result, while the catch below handles
                // exceptions thrown outright; both paths clear isSaving and send a message.
                result.fold(
                    onSuccess = {
                        val successMessage = getLocalizedErrorMessage("admission_info_saved_success")
                        _uiState.value = AdmissionInfoUiState.Success(admissionInfo, isSaving = false)
                        _feedbackMessage.trySend(successMessage)
                    },
                    onFailure = { error ->
                        val errorMessage = getLocalizedErrorMessage("save_admission_info_failed", error.message)
                        if (_uiState.value is AdmissionInfoUiState.Success) {
                            // A state that is not Success is left as it is, so the screen keeps
                            // its old data.
                            _uiState.value = (_uiState.value as AdmissionInfoUiState.Success).copy(isSaving = false)
                        }
                        _feedbackMessage.trySend(errorMessage)
                    }
                )
            } catch (e: Exception) {
                val errorMessage = getLocalizedErrorMessage("save_admission_info_failed", e.message)
                if (_uiState.value is AdmissionInfoUiState.Success) {
                    _uiState.value = (_uiState.value as AdmissionInfoUiState.Success).copy(isSaving = false)
                }
                _feedbackMessage.trySend(errorMessage)
            }
        }
    }

    /**
     * Unlike save, delete runs no validation.
     */
    fun deleteAdmissionInfo(admissionInfo: AdmissionInfo) {
        viewModelScope.launch {
            // Set saving state
            if (_uiState.value is AdmissionInfoUiState.Success) {
                _uiState.value = (_uiState.value as AdmissionInfoUiState.Success).copy(isSaving = true)
            }
            
            try {
                // Failure here only shows up as a thrown exception, and nothing is read from the
                // call's return value.
                admissionInfoRepository.deleteAdmissionInfo(admissionInfo)
                val successMessage = getLocalizedErrorMessage("admission_info_deleted_success")
                // Success(null) replaces the state even if it was not Success before, so the next
                // save inserts.
                _uiState.value = AdmissionInfoUiState.Success(null, isSaving = false)
                _feedbackMessage.trySend(successMessage)
            } catch (e: Exception) {
                val errorMessage = getLocalizedErrorMessage("delete_admission_info_failed", e.message)
                if (_uiState.value is AdmissionInfoUiState.Success) {
                    _uiState.value = (_uiState.value as AdmissionInfoUiState.Success).copy(isSaving = false)
                }
                _feedbackMessage.trySend(errorMessage)
            }
        }
    }

    /**
     * Validates admission info data and returns a map of field errors
     */
    private fun validateAdmissionInfo(admissionInfo: AdmissionInfo): Map<String, String> {
        // Collects every failing field rather than stopping at the first, and the order of the
        // checks sets which message save sends.
        val errors = mutableMapOf<String, String>()

        // Validate student ID
        if (admissionInfo.studentId <= 0) {
            // Checked again here because save does not go through the id check in
            // loadAdmissionInfo.
            errors["studentId"] = getLocalizedErrorMessage("invalid_student_id")
        }

        // Validate admission date
        if (admissionInfo.admissionDate.isBlank()) {
            errors["admissionDate"] = getLocalizedErrorMessage("admission_date_required")
        } else if (!isValidDateFormat(admissionInfo.admissionDate)) {
            errors["admissionDate"] = getLocalizedErrorMessage("invalid_date_format")
        }

        // Validate admission class
        if (admissionInfo.admissionClass.isBlank()) {
            errors["admissionClass"] = getLocalizedErrorMessage("admission_class_required")
        }

        // Validate optional UDISE code format (if provided)
        if (!admissionInfo.preSchoolUdise.isBlank()) {
            // A non-blank code must be exactly 11 ASCII digits; "1234567890" fails with 10 digits,
            // and so does "12345 678901".
            val udisePattern = "^[0-9]{11}$".toRegex() // UDISE codes must be exactly 11 digits
            if (!admissionInfo.preSchoolUdise.matches(udisePattern)) {
                // The key differs from the property name preSchoolUdise, so the UI must look up
                // this exact key.
                errors["previousSchoolUdise"] = getLocalizedErrorMessage("invalid_udise_format")
            }
        }

        return errors
    }

    /**
     * Validates date format (DD-MM-YYYY)
     */
    private fun isValidDateFormat(date: String): Boolean {
        return try {
            // Only the dash is accepted as a separator, so "05/06/2015" gives one part and fails.
            val parts = date.split("-")
            if (parts.size != 3) return false
            
            val day = parts[0].toIntOrNull() ?: return false
            val month = parts[1].toIntOrNull() ?: return false
            val year = parts[2].toIntOrNull() ?: return false
            
            // Each part is checked only against its own fixed range: "5-6-2015" gives 5, 6 and
            // 2015 and passes, while "2015-06-05" fails because 2015 is above 31.
            day in 1..31 && month in 1..12 && year in 1900..2100
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Clears validation errors
     */
    fun clearValidationErrors() {
        // Lets the UI drop field errors, for example while the user edits, without changing
        // uiState.
        _validationErrors.value = emptyMap()
    }

    /**
     * Resets an error state back to loading
     */
    fun retryOperation() {
        // No other state is touched, so calling this outside an error does nothing.
        val currentState = _uiState.value
        if (currentState is AdmissionInfoUiState.Error) {
            // Can't retry without knowing what studentId was being loaded
            // The UI should call loadAdmissionInfo again
            _uiState.value = AdmissionInfoUiState.Loading
        }
    }

    /**
     * Get localized error message based on current language
     */
    private fun getLocalizedErrorMessage(messageKey: String, exceptionMessage: String? = null): String {
        // Called each time a message is built, so a language change shows up in the next message.
        val locale = LocaleHelper.getLanguage()
        // When the language code is "mr" each key gives Marathi text, and any other code gives
        // English; failure messages end with the exception text or a fixed unknown-error word, and
        // an unlisted key gives the generic unknown-error text.
        return when (messageKey) {
            "load_admission_info_failed" -> if (locale == "mr") {
                "प्रवेश माहिती लोड करण्यात अयशस्वी: ${exceptionMessage ?: "अज्ञात त्रुटी"}"
            } else {
                "Failed to load admission information: ${exceptionMessage ?: "Unknown error"}"
            }
            "save_admission_info_failed" -> if (locale == "mr") {
                "प्रवेश माहिती जतन करण्यात अयशस्वी: ${exceptionMessage ?: "अज्ञात त्रुटी"}"
            } else {
                "Failed to save admission information: ${exceptionMessage ?: "Unknown error"}"
            }
            "delete_admission_info_failed" -> if (locale == "mr") {
                "प्रवेश माहिती हटवण्यात अयशस्वी: ${exceptionMessage ?: "अज्ञात त्रुटी"}"
            } else {
                "Failed to delete admission information: ${exceptionMessage ?: "Unknown error"}"
            }
            "invalid_student_id" -> if (locale == "mr") {
                "अवैध विद्यार्थी आयडी"
            } else {
                "Invalid student ID"
            }
            "admission_info_saved_success" -> if (locale == "mr") {
                "प्रवेश माहिती यशस्वीरित्या जतन झाली"
            } else {
                "Admission information saved successfully"
            }
            "admission_info_deleted_success" -> if (locale == "mr") {
                "प्रवेश माहिती यशस्वीरित्या हटवली"
            } else {
                "Admission information deleted successfully"
            }
            "admission_date_required" -> if (locale == "mr") {
                "प्रवेशाची तारीख आवश्यक आहे"
            } else {
                "Admission date is required"
            }
            "invalid_date_format" -> if (locale == "mr") {
                "अवैध तारीख स्वरूप (DD-MM-YYYY)"
            } else {
                "Invalid date format (DD-MM-YYYY)"
            }
            "admission_class_required" -> if (locale == "mr") {
                "प्रवेशाची इयत्ता आवश्यक आहे"
            } else {
                "Admission class is required"
            }
            "invalid_udise_format" -> if (locale == "mr") {
                "अवैध UDISE स्वरूप (11 अंक)"
            } else {
                "Invalid UDISE format (11 digits)"
            }
            else -> if (locale == "mr") {
                "अज्ञात त्रुटी: ${exceptionMessage ?: ""}"
            } else {
                "Unknown error: ${exceptionMessage ?: ""}"
            }
        }
    }
}
