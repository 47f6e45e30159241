/*
 * Holds the screen state for one student's family information and turns user actions into
 * repository calls. loadFamilyInfo keeps one collection of the repository flow alive and cancels
 * any earlier one. saveFamilyInfo and deleteFamilyInfo launch their own coroutines, which mark a
 * Success state as saving and then replace it with the saved or emptied record. Field problems go
 * to validationErrors as a map from field key to message, and one-off notices go through a
 * buffered channel that the UI reads as a flow. Every message built here comes from
 * getLocalizedErrorMessage, which picks the "mr" or English text on each call.
 */
package com.belsaria.classmanager.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belsaria.classmanager.data.model.FamilyInfo
import com.belsaria.classmanager.data.repository.FamilyInfoRepository
import com.belsaria.classmanager.util.LocaleHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class FamilyInfoViewModel(
    private val familyInfoRepository: FamilyInfoRepository
) : ViewModel() {

    /**
     * Marked internal rather than private, so other code in the same module can write this state;
     * the public uiState exposes it read-only.
     */
    internal val _uiState = MutableStateFlow<FamilyInfoUiState>(FamilyInfoUiState.Loading)
    val uiState: StateFlow<FamilyInfoUiState> = _uiState.asStateFlow()

    private val _validationErrors = MutableStateFlow<Map<String, String>>(emptyMap())
    val validationErrors: StateFlow<Map<String, String>> = _validationErrors.asStateFlow()

    /**
     * trySend on this buffered channel never suspends, and messages sent while nothing collects
     * wait in the buffer. Through receiveAsFlow each message reaches only one collector, so two
     * collectors would split the messages between them rather than both seeing each one.
     */
    private val _feedbackMessage = Channel<String>(Channel.BUFFERED)
    val feedbackMessage: Flow<String> = _feedbackMessage.receiveAsFlow()

    /**
     * Only the load coroutine is tracked here. Save and delete coroutines are never cancelled by a
     * new load.
     */
    private var loadJob: Job? = null

    fun loadFamilyInfo(studentId: Long) {
        // Each call ends the collection of the student loaded before, so only this one writes _uiState.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // Resetting to Loading and clearing field errors at the start of every load means
            // nothing from a previous student stays on screen while the new one arrives.
            _uiState.value = FamilyInfoUiState.Loading
            _validationErrors.value = emptyMap()

            try {
                // Validate student ID
                if (studentId <= 0) {
                    // A non-positive id such as 0 ends in an Error state without touching the
                    // repository.
                    val errorMessage = getLocalizedErrorMessage("invalid_student_id")
                    _uiState.value = FamilyInfoUiState.Error(errorMessage)
                    return@launch
                }

                // collect keeps this coroutine running for as long as the repository flow keeps
                // emitting, which is why loadJob must be cancelled before a different student is
                // loaded. The collector is given this view model instance.
                familyInfoRepository.getFamilyInfoByStudentId(studentId)
                    .collect(FamilyInfoViewModelLoadFamilyInfoClosure1x1(this@FamilyInfoViewModel))
            } catch (e: CancellationException) {
                // Rethrown so that cancelling the previous load, done at the top of this method,
                // is not reported to the user as a load failure.
                throw e
            } catch (e: Exception) {
                val errorMessage = getLocalizedErrorMessage("load_family_info_failed", e.message)
                _uiState.value = FamilyInfoUiState.Error(errorMessage)
            }
        }
    }

    fun saveFamilyInfo(familyInfo: FamilyInfo) {
        // Validate family info before saving
        val validationErrors = validateFamilyInfo(familyInfo)
        if (validationErrors.isNotEmpty()) {
            _validationErrors.value = validationErrors
            // mutableMapOf keeps insertion order, so the first message follows the order of checks
            // in validateFamilyInfo. For example, with both parent names blank, only the
            // father's-name message is sent.
            val firstError = validationErrors.values.firstOrNull() ?: getLocalizedErrorMessage("validation_failed")
            _feedbackMessage.trySend(firstError)
            return
        }

        viewModelScope.launch {
            // Set processing state
            val currentState = _uiState.value
            // isSaving is only set when data is already shown. From Loading or Error the state is
            // left unchanged until the outcome arrives.
            if (currentState is FamilyInfoUiState.Success) {
                _uiState.value = currentState.copy(isSaving = true)
            }
            _validationErrors.value = emptyMap()

            try {
                // An id of 0 marks a record that has not been stored yet. For example, if insert
                // returns 7, the state holds a copy with id 7, so the next save of that copy takes
                // the update branch.
                if (familyInfo.id == 0L) {
                    // Insert new family info
                    familyInfoRepository.insertFamilyInfo(familyInfo).fold(
                        onSuccess = { familyInfoId ->
                            val savedFamilyInfo = familyInfo.copy(id = familyInfoId)
                            _uiState.value = FamilyInfoUiState.Success(savedFamilyInfo, isSaving = false)
                            _feedbackMessage.trySend(getLocalizedErrorMessage("family_info_saved_success"))
                        },
                        onFailure = { error ->
                            val errorMessage = getLocalizedErrorMessage("save_family_info_failed", error.message)
                            val latestState = _uiState.value

                            if (latestState is FamilyInfoUiState.Success) {
                                // On failure an already loaded record stays on screen with the
                                // spinner cleared, and the error goes out only as a feedback
                                // message. Error replaces the state only when nothing was loaded.
                                _uiState.value = latestState.copy(isSaving = false)
                            } else {
                                _uiState.value = FamilyInfoUiState.Error(errorMessage)
                            }

                            _feedbackMessage.trySend(errorMessage)
                        }
                    )
                } else {
                    // Update existing family info
                    familyInfoRepository.updateFamilyInfo(familyInfo).fold(
                        onSuccess = {
                            _uiState.value = FamilyInfoUiState.Success(familyInfo, isSaving = false)
                            _feedbackMessage.trySend(getLocalizedErrorMessage("family_info_saved_success"))
                        },
                        onFailure = { error ->
                            val errorMessage = getLocalizedErrorMessage("save_family_info_failed", error.message)
                            val latestState = _uiState.value

                            if (latestState is FamilyInfoUiState.Success) {
                                _uiState.value = latestState.copy(isSaving = false)
                            } else {
                                _uiState.value = FamilyInfoUiState.Error(errorMessage)
                            }

                            _feedbackMessage.trySend(errorMessage)
                        }
                    )
                }
            } catch (e: Exception) {
                // Handles exceptions thrown by the repository call itself, as opposed to failures
                // returned inside the Result above. The same keep-data-or-show-Error rule applies.
                val errorMessage = getLocalizedErrorMessage("save_family_info_failed", e.message)
                val latestState = _uiState.value

                if (latestState is FamilyInfoUiState.Success) {
                    _uiState.value = latestState.copy(isSaving = false)
                } else {
                    _uiState.value = FamilyInfoUiState.Error(errorMessage)
                }

                _feedbackMessage.trySend(errorMessage)
            }
        }
    }

    fun deleteFamilyInfo(familyInfo: FamilyInfo) {
        viewModelScope.launch {
            // Set processing state
            val currentState = _uiState.value
            if (currentState is FamilyInfoUiState.Success) {
                _uiState.value = currentState.copy(isSaving = true)
            }

            try {
                // Success is reported only if this call returns without throwing; its return value
                // is not inspected.
                familyInfoRepository.deleteFamilyInfo(familyInfo)
                // A Success holding null is the state for a student with no family record.
                _uiState.value = FamilyInfoUiState.Success(null, isSaving = false) // Reset to empty state after deletion
                _feedbackMessage.trySend(getLocalizedErrorMessage("family_info_deleted_success"))
            } catch (e: Exception) {
                val errorMessage = getLocalizedErrorMessage("delete_family_info_failed", e.message)
                val currentState = _uiState.value

                if (currentState is FamilyInfoUiState.Success) {
                    _uiState.value = currentState.copy(isSaving = false)
                } else {
                    _uiState.value = FamilyInfoUiState.Error(errorMessage)
                }

                _feedbackMessage.trySend(errorMessage)
            }
        }
    }

    /**
     * Returns a map from field key to localized message, and the map is empty when the record
     * passes. isBlank rejects names made only of whitespace as well as empty ones.
     */
    private fun validateFamilyInfo(familyInfo: FamilyInfo): Map<String, String> {
        val errors = mutableMapOf<String, String>()

        // Validate student ID
        if (familyInfo.studentId <= 0) {
            errors["studentId"] = getLocalizedErrorMessage("invalid_student_id")
        }

        // Validate fathers name
        if (familyInfo.fathersNameFamily.isBlank()) {
            errors["fathersName"] = getLocalizedErrorMessage("fathers_name_required")
        }

        // Validate mothers name
        if (familyInfo.mothersNameFamily.isBlank()) {
            errors["mothersName"] = getLocalizedErrorMessage("mothers_name_required")
        }

        return errors
    }

    private fun isValidPhoneNumber(phone: String): Boolean {
        // Accepts exactly ten ASCII digits with nothing else. For example, "0123456789" passes,
        // but "012345678" (nine digits) or any value containing a space or "+" fails.
        val phoneRegex = "^[0-9]{10}$".toRegex()
        return phoneRegex.matches(phone)
    }

    fun clearValidationErrors() {
        // Only the field map is cleared. Messages already sent through the feedback channel remain
        // queued.
        _validationErrors.value = emptyMap()
    }

    fun retryOperation() {
        val currentState = _uiState.value
        // Only an Error state moves to Loading. No repository call is made here, so new data
        // arrives only through a later loadFamilyInfo.
        if (currentState is FamilyInfoUiState.Error) {
            _uiState.value = FamilyInfoUiState.Loading
        }
    }

    private fun getLocalizedErrorMessage(key: String, details: String? = null): String {
        // The language is read on every call, so a language change affects the next message
        // without any restart.
        val currentLanguage = LocaleHelper.getLanguage()

        return when (key) {
            "load_family_info_failed" -> {
                // When details is null, the text ends with the language's unknown-error wording.
                // For example, details "disk full" in English gives "Failed to save family
                // information: disk full".
                if (currentLanguage == "mr") {
                    "कौटुंबिक माहिती लोड करण्यात अयशस्वी: ${details ?: "अज्ञात त्रुटी"}"
                } else {
                    "Failed to load family information: ${details ?: "Unknown error"}"
                }
            }
            "save_family_info_failed" -> {
                if (currentLanguage == "mr") {
                    "कौटुंबिक माहिती जतन करण्यात अयशस्वी: ${details ?: "अज्ञात त्रुटी"}"
                } else {
                    "Failed to save family information: ${details ?: "Unknown error"}"
                }
            }
            "delete_family_info_failed" -> {
                if (currentLanguage == "mr") {
                    "कौटुंबिक माहिती हटवण्यात अयशस्वी: ${details ?: "अज्ञात त्रुटी"}"
                } else {
                    "Failed to delete family information: ${details ?: "Unknown error"}"
                }
            }
            "family_info_saved_success" -> {
                // Success notices also go through this function. The key names do not decide
                // whether a message reports an error.
                if (currentLanguage == "mr") {
                    "कौटुंबिक माहिती यशस्वीरित्या जतन झाली"
                } else {
                    "Family information saved successfully"
                }
            }
            "family_info_deleted_success" -> {
                if (currentLanguage == "mr") {
                    "कौटुंबिक माहिती यशस्वीरित्या हटवली"
                } else {
                    "Family information deleted successfully"
                }
            }
            "validation_failed" -> {
                if (currentLanguage == "mr") {
                    "कृपया फॉर्ममधील त्रुटी तपासा"
                } else {
                    "Please fix validation errors in the form"
                }
            }
            "invalid_student_id" -> {
                if (currentLanguage == "mr") {
                    "अवैध विद्यार्थी आयडी"
                } else {
                    "Invalid student ID"
                }
            }
            "fathers_name_required" -> {
                if (currentLanguage == "mr") {
                    "वडिलांचे नाव आवश्यक आहे"
                } else {
                    "Father's name is required"
                }
            }
            "mothers_name_required" -> {
                if (currentLanguage == "mr") {
                    "आईचे नाव आवश्यक आहे"
                } else {
                    "Mother's name is required"
                }
            }
            "invalid_phone_format" -> {
                if (currentLanguage == "mr") {
                    "अवैध फोन नंबर स्वरूप"
                } else {
                    "Invalid phone number format"
                }
            }
            else -> {
                // Any key not listed above falls through to this branch. With null details the
                // text ends right after the colon and space.
                if (currentLanguage == "mr") {
                    "अज्ञात त्रुटी: ${details ?: ""}"
                } else {
                    "Unknown error: ${details ?: ""}"
                }
            }
        }
    }
}
