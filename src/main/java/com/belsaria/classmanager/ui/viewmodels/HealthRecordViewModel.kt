/*
 * Keeps the state of a student's health-record screen and runs its add and delete operations
 * against HealthRecordRepository. Screens read uiState for the record list and a busy flag,
 * validationErrors for per-field messages, and two one-shot event streams for feedback text and a
 * record-added signal. addHealthRecord validates synchronously before it launches any coroutine.
 * Each write first marks a shown Success state as loading, then clears that flag or, if no list is
 * shown, switches to Error. All user-facing text comes from getLocalizedErrorMessage, which picks
 * English or Marathi by the current locale.
 */
package com.belsaria.classmanager.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belsaria.classmanager.data.model.HealthRecord
import com.belsaria.classmanager.data.repository.HealthRecordRepository
import com.belsaria.classmanager.util.LocaleHelper
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class HealthRecordViewModel(
    internal val healthRecordRepository: HealthRecordRepository
) : ViewModel() {

    /**
     * Starts as Loading until a list is published. It is internal rather than private so that
     * classes in the same module, such as the collector that posts Success(list), can write to it.
     */
    internal val _uiState = MutableStateFlow<HealthRecordUiState>(HealthRecordUiState.Loading)
    val uiState: StateFlow<HealthRecordUiState> = _uiState.asStateFlow()

    /**
     * Maps a field name (studentId, parameterName, parameterValue or recordDate) to its localized
     * message. An empty map means no field shows an error.
     */
    internal val _validationErrors = MutableStateFlow<Map<String, String>>(emptyMap())
    val validationErrors: StateFlow<Map<String, String>> = _validationErrors.asStateFlow()

    /**
     * trySend on this buffered channel never suspends, and receiveAsFlow hands each message to a
     * single collector. A message is therefore consumed once and is not replayed on re-collection
     * the way a StateFlow value would be.
     */
    private val _feedbackMessage = Channel<String>(Channel.BUFFERED)
    val feedbackMessage = _feedbackMessage.receiveAsFlow()

    /**
     * Fires only after a successful insert, and each event is consumed once, like the feedback
     * messages.
     */
    private val _recordAddedEvent = Channel<Unit>(Channel.BUFFERED)
    val recordAddedEvent = _recordAddedEvent.receiveAsFlow()

    /**
     * Loads all health records for a specific student.
     * @param studentId The ID of the student.
     */
    fun loadHealthRecords(studentId: Long, isSilent: Boolean = false) {
        // The launched block receives isSilent, this view model and the student ID.
        viewModelScope.launch(block = HealthRecordViewModelLoadHealthRecordsClosure(isSilent, this, studentId))
    }

    /**
     * Adds a new health record with validation.
     */
    fun addHealthRecord(healthRecord: HealthRecord) {
        // Validate input before attempting to save
        val validationErrors = validateHealthRecord(healthRecord)
        // Validation runs before any coroutine starts, so an invalid record neither changes
        // uiState nor reaches the repository.
        if (validationErrors.isNotEmpty()) {
            _validationErrors.value = validationErrors
            // mutableMapOf keeps insertion order (studentId, parameterName, parameterValue,
            // recordDate). With a blank name and a bad date, the feedback shows the parameter-name
            // message, while both errors go to validationErrors.
            val firstError = validationErrors.values.firstOrNull()
                ?: getLocalizedErrorMessage("validation_failed")
            _feedbackMessage.trySend(firstError)
            return
        }

        viewModelScope.launch {
            // Set loading state while preserving current success data if available
            val currentState = _uiState.value
            // The busy flag is set only when a list is already shown. From Loading or Error, the
            // state is left unchanged.
            if (currentState is HealthRecordUiState.Success) {
                _uiState.value = currentState.copy(isLoading = true)
            }

            // Clear any previous validation errors
            _validationErrors.value = emptyMap()

            // Exceptions thrown by the repository are wrapped as Result.failure, so both kinds of
            // failure take the same onFailure path below.
            val result = try {
                healthRecordRepository.insertHealthRecord(healthRecord)
            } catch (e: Exception) {
                Result.failure(e)
            }

            result.fold(
                onSuccess = {
                    val currentState = _uiState.value
                    if (currentState is HealthRecordUiState.Success) {
                        // The state is read again because another coroutine may have replaced it
                        // while the insert was suspended.
                        _uiState.value = currentState.copy(isLoading = false)
                    }

                    val successMessage = getLocalizedErrorMessage("health_record_added_success")
                    _feedbackMessage.trySend(successMessage)
                    _recordAddedEvent.trySend(Unit)
                },
                onFailure = { e ->
                    val errorMessage = getLocalizedErrorMessage(
                        "add_health_record_failed",
                        e.message
                    )

                    val currentState = _uiState.value
                    if (currentState is HealthRecordUiState.Success) {
                        // A failure keeps the existing list visible and only clears the busy flag.
                        // Without a list, the screen switches to Error with the message.
                        _uiState.value = currentState.copy(isLoading = false)
                    } else {
                        _uiState.value = HealthRecordUiState.Error(errorMessage)
                    }

                    _feedbackMessage.trySend(errorMessage)
                }
            )
        }
    }

    /**
     * Deletes a health record.
     */
    fun deleteHealthRecord(healthRecord: HealthRecord) {
        // Follows the same pattern as addHealthRecord but without validation. Here, failures
        // arrive only as exceptions, which the catch block below handles.
        viewModelScope.launch {
            val currentState = _uiState.value
            if (currentState is HealthRecordUiState.Success) {
                _uiState.value = currentState.copy(isLoading = true)
            }

            try {
                healthRecordRepository.deleteHealthRecord(healthRecord)

                val currentStateAfterDelete = _uiState.value
                if (currentStateAfterDelete is HealthRecordUiState.Success) {
                    _uiState.value = currentStateAfterDelete.copy(isLoading = false)
                }

                // Only the busy flag is cleared; this method does not remove the record from the
                // shown list itself.
                val successMessage = getLocalizedErrorMessage("health_record_deleted_success")
                _feedbackMessage.trySend(successMessage)
            } catch (e: Exception) {
                val errorMessage = getLocalizedErrorMessage(
                    "delete_health_record_failed",
                    e.message
                )

                val currentStateAfterDelete = _uiState.value
                if (currentStateAfterDelete is HealthRecordUiState.Success) {
                    _uiState.value = currentStateAfterDelete.copy(isLoading = false)
                } else {
                    _uiState.value = HealthRecordUiState.Error(errorMessage)
                }

                _feedbackMessage.trySend(errorMessage)
            }
        }
    }

    /**
     * Validates a health record before saving.
     */
    private fun validateHealthRecord(healthRecord: HealthRecord): Map<String, String> {
        // Each failing field adds one entry, so the result is empty only when every check passes.
        val errors = mutableMapOf<String, String>()

        // A zero or negative ID fails this check.
        if (healthRecord.studentId <= 0) {
            errors["studentId"] = getLocalizedErrorMessage("invalid_student_id")
        }

        if (healthRecord.parameterName.isBlank()) {
            errors["parameterName"] = getLocalizedErrorMessage("parameter_name_required")
        }

        if (healthRecord.parameterValue.isBlank()) {
            errors["parameterValue"] = getLocalizedErrorMessage("parameter_value_required")
        }

        // The blank check comes first, so a blank date gets only the required message and never
        // also the format message.
        if (healthRecord.recordDate.isBlank()) {
            errors["recordDate"] = getLocalizedErrorMessage("record_date_required")
        } else if (!isValidDateFormat(healthRecord.recordDate)) {
            errors["recordDate"] = getLocalizedErrorMessage("invalid_date_format")
        }

        return errors
    }

    /**
     * Validates date format (DD-MM-YYYY).
     */
    private fun isValidDateFormat(date: String): Boolean {
        return try {
            // For example, "05-08-2021" splits into 05, 08 and 2021 and passes. "2021-08-05"
            // parses, but day 2021 fails the range. "05/08/2021" yields a single part and is
            // rejected.
            val parts = date.split("-")
            if (parts.size != 3) return false

            // toIntOrNull accepts unpadded numbers, so "5-8-2021" also passes.
            val day = parts[0].toIntOrNull() ?: return false
            val month = parts[1].toIntOrNull() ?: return false
            val year = parts[2].toIntOrNull() ?: return false

            // Each range is checked on its own, and the year is limited to 1900 through 2100.
            day in 1..31 && month in 1..12 && year in 1900..2100
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Clears validation errors.
     */
    fun clearValidationErrors() {
        _validationErrors.value = emptyMap()
    }

    /**
     * Resets an error state back to loading.
     */
    fun retryOperation() {
        // Only an Error state moves back to Loading; this method starts no reload itself.
        val currentState = _uiState.value
        if (currentState is HealthRecordUiState.Error) {
            _uiState.value = HealthRecordUiState.Loading
        }
    }

    /**
     * Helper function to get localized error messages based on current language.
     */
    internal fun getLocalizedErrorMessage(key: String, details: String? = null): String {
        // The table is rebuilt on each call, so the current details text is interpolated into the
        // failure messages.
        val currentLanguage = LocaleHelper.getLanguage()

        val messages = mapOf(
            "health_record_added_success" to mapOf(
                "en" to "Health record added successfully",
                "mr" to "आरोग्य नोंद यशस्वीरित्या जोडली"
            ),
            "health_record_deleted_success" to mapOf(
                "en" to "Health record deleted successfully",
                "mr" to "आरोग्य नोंद यशस्वीरित्या हटवली"
            ),
            "load_health_records_failed" to mapOf(
                "en" to "Failed to load health records: ${details ?: "Unknown error"}",
                "mr" to "आरोग्य नोंदी लोड करण्यात अयशस्वी: ${details ?: "अज्ञात त्रुटी"}"
            ),
            "add_health_record_failed" to mapOf(
                "en" to "Failed to add health record: ${details ?: "Unknown error"}",
                "mr" to "आरोग्य नोंद जोडण्यात अयशस्वी: ${details ?: "अज्ञात त्रुटी"}"
            ),
            "delete_health_record_failed" to mapOf(
                "en" to "Failed to delete health record: ${details ?: "Unknown error"}",
                "mr" to "आरोग्य नोंद हटवण्यात अयशस्वी: ${details ?: "अज्ञात त्रुटी"}"
            ),
            "validation_failed" to mapOf(
                "en" to "Please fix validation errors in the form",
                "mr" to "कृपया फॉर्ममधील त्रुटी तपासा"
            ),
            "invalid_student_id" to mapOf(
                "en" to "Invalid student ID",
                "mr" to "अवैध विद्यार्थी आयडी"
            ),
            "parameter_name_required" to mapOf(
                "en" to "Parameter name is required",
                "mr" to "मापदंडाचे नाव आवश्यक आहे"
            ),
            "parameter_value_required" to mapOf(
                "en" to "Parameter value is required",
                "mr" to "मापदंडाचे मूल्य आवश्यक आहे"
            ),
            "record_date_required" to mapOf(
                "en" to "Record date is required",
                "mr" to "नोंदीची तारीख आवश्यक आहे"
            ),
            "invalid_date_format" to mapOf(
                "en" to "Invalid date format (DD-MM-YYYY)",
                "mr" to "अवैध तारीख स्वरूप (DD-MM-YYYY)"
            )
        )

        // The lookup falls back from the current language to English. For an unknown key, it
        // returns a generic unknown-error text in Marathi or English, with the details appended,
        // or nothing appended when details is null.
        return messages[key]?.get(currentLanguage) ?: messages[key]?.get("en")
            ?: if (currentLanguage == "mr") "अज्ञात त्रुटी: ${details ?: ""}" else "Unknown error: ${details ?: ""}"
    }
}
