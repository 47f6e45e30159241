/*
 * Holds the financial-information screen state for one student. uiState moves from Loading to
 * Success or Error while a repository flow is collected, validationErrors maps field keys to
 * messages, and feedbackMessage delivers one-off texts through a buffered channel. A load cancels
 * any earlier collector. A save validates synchronously first, then inserts through the repository
 * and marks a Success state as saving while the insert runs. Every user-facing text comes from
 * getLocalizedErrorMessage, which picks Marathi or English at call time.
 */
package com.belsaria.classmanager.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belsaria.classmanager.data.model.FinancialInfo
import com.belsaria.classmanager.data.repository.FinancialInfoRepository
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

class FinancialInfoViewModel(
    private val financialInfoRepository: FinancialInfoRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow<FinancialInfoUiState>(FinancialInfoUiState.Loading)
    val uiState: StateFlow<FinancialInfoUiState> = _uiState.asStateFlow()

    private val _validationErrors = MutableStateFlow<Map<String, String>>(emptyMap())
    val validationErrors: StateFlow<Map<String, String>> = _validationErrors.asStateFlow()

    private val _feedbackMessage = Channel<String>(Channel.BUFFERED)
    val feedbackMessage: Flow<String> = _feedbackMessage.receiveAsFlow()

    private var loadJob: Job? = null

    /**
     * Each call starts a new collector and ends the earlier one, so only the student loaded last
     * writes uiState.
     */
    fun loadFinancialInfo(studentId: Long) {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // Both resets run at the start of every load, so errors from an earlier save attempt
            // disappear when another student is loaded.
            _uiState.value = FinancialInfoUiState.Loading
            _validationErrors.value = emptyMap()

            try {
                // The check sits inside the coroutine so that the Error state replaces the Loading
                // state just set, rather than being overwritten by it.
                if (studentId <= 0) {
                    val error = getLocalizedErrorMessage("invalid_student_id")
                    _uiState.value = FinancialInfoUiState.Error(error)
                    return@launch
                }

                // collect suspends for as long as the flow emits, so this coroutine stays active
                // until the next load or the ViewModel scope cancels it; each emission replaces
                // the whole state.
                financialInfoRepository.getFinancialInfo(studentId).collect { financialInfo ->
                    _uiState.value = FinancialInfoUiState.Success(financialInfo = financialInfo)
                }
            } catch (e: CancellationException) {
                // Rethrowing keeps a cancellation by a newer load from being reported as an Error
                // for the old student.
                throw e
            } catch (e: Exception) {
                val error = getLocalizedErrorMessage("load_financial_info_failed", e.message)
                _uiState.value = FinancialInfoUiState.Error(error)
            }
        }
    }

    fun saveFinancialInfo(financialInfo: FinancialInfo) {
        // Validate financial info before saving
        val errors = validateFinancialInfo(financialInfo)
        // On failure nothing is launched and uiState is left as it was; only the errors and one
        // message change.
        if (errors.isNotEmpty()) {
            _validationErrors.value = errors
            // mutableMapOf keeps insertion order, so the first failing check wins. For studentId 0
            // and a blank bank name, the student ID message is sent.
            _feedbackMessage.trySend(errors.values.firstOrNull() ?: getLocalizedErrorMessage("validation_failed"))
            return
        }

        viewModelScope.launch {
            val currentState = _uiState.value
            // isSaving is only flagged when a Success state exists; from Loading or Error the
            // state stays unchanged until the result arrives.
            if (currentState is FinancialInfoUiState.Success) {
                _uiState.value = currentState.copy(isSaving = true)
            }

            _validationErrors.value = emptyMap()

            try {
                financialInfoRepository.insertFinancialInfo(financialInfo)
                    .onSuccess {
                        // The state takes the object just saved instead of reloading it, and this
                        // clears isSaving.
                        _uiState.value = FinancialInfoUiState.Success(
                            financialInfo = financialInfo,
                            isSaving = false
                        )
                        val successMessage = getLocalizedErrorMessage("financial_info_saved_success")
                        _feedbackMessage.trySend(successMessage)
                    }
                    .onFailure { error ->
                        val errorMessage = getLocalizedErrorMessage("save_financial_info_failed", error.message)
                        // The state is read again because it may have changed while the insert was
                        // suspended.
                        val currentState = _uiState.value
                        if (currentState is FinancialInfoUiState.Success) {
                            _uiState.value = currentState.copy(isSaving = false)
                        } else {
                            _uiState.value = FinancialInfoUiState.Error(errorMessage)
                        }
                        _feedbackMessage.trySend(errorMessage)
                    }
            } catch (e: Exception) {
                val errorMessage = getLocalizedErrorMessage("save_financial_info_failed", e.message)
                val state = _uiState.value
                if (state is FinancialInfoUiState.Success) {
                    _uiState.value = state.copy(isSaving = false)
                } else {
                    _uiState.value = FinancialInfoUiState.Error(errorMessage)
                }
                _feedbackMessage.trySend(errorMessage)
            }
        }
    }

    /**
     * Runs every check instead of stopping at the first, so the form can mark all bad fields at
     * once. For example, a blank account number and a blank bank name give two entries.
     */
    private fun validateFinancialInfo(financialInfo: FinancialInfo): Map<String, String> {
        val errors = mutableMapOf<String, String>()

        // Student ID validation
        if (financialInfo.studentId <= 0) {
            errors["studentId"] = getLocalizedErrorMessage("invalid_student_id")
        }

        // Account number validation
        if (financialInfo.accountNo.isBlank()) {
            errors["accountNumber"] = getLocalizedErrorMessage("account_number_required")
        }

        // Bank name validation
        if (financialInfo.bankName.isBlank()) {
            errors["bankName"] = getLocalizedErrorMessage("bank_name_required")
        }

        // Account holder name validation
        if (financialInfo.accountHolderName.isBlank()) {
            errors["accountHolderName"] = getLocalizedErrorMessage("account_holder_name_required")
        }

        // IFSC code format validation (if provided)
        if (financialInfo.ifscCode.isNotBlank()) {
            if (!isValidIFSCCode(financialInfo.ifscCode)) {
                errors["ifscCode"] = getLocalizedErrorMessage("invalid_ifsc_format")
            }
        }

        return errors
    }

    private fun isValidIFSCCode(ifsc: String): Boolean {
        // Four uppercase letters, a digit, then six uppercase letters or digits, e.g. "ABCD0123456"
        // and "ABCD0EF12G3" pass; lowercase fails.
        val regex = "^[A-Z]{4}[0-9][A-Z0-9]{6}$".toRegex()
        return regex.matches(ifsc)
    }

    fun clearValidationErrors() {
        _validationErrors.value = emptyMap()
    }

    /**
     * Only an Error state is reset to Loading; no load is started here, so the caller still has to
     * call loadFinancialInfo.
     */
    fun retryOperation() {
        val currentState = _uiState.value
        if (currentState is FinancialInfoUiState.Error) {
            _uiState.value = FinancialInfoUiState.Loading
        }
    }

    private fun getLocalizedErrorMessage(key: String, details: String? = null): String {
        // The language is read on each call, so a language switch affects the next message without
        // recreating the ViewModel.
        val isMarathi = LocaleHelper.getLanguage() == "mr"

        return when (key) {
            "invalid_student_id" -> if (isMarathi) "अवैध विद्यार्थी आयडी" else "Invalid student ID"
            "load_financial_info_failed" -> {
                if (isMarathi) "आर्थिक माहिती लोड करण्यात अयशस्वी: ${details ?: "अज्ञात त्रुटी"}"
                else "Failed to load financial information: ${details ?: "Unknown error"}"
            }
            "validation_failed" -> if (isMarathi) "कृपया फॉर्ममधील त्रुटी तपासा" else "Please fix validation errors in the form"
            "account_number_required" -> if (isMarathi) "खाते क्रमांक आवश्यक आहे" else "Account number is required"
            "bank_name_required" -> if (isMarathi) "बँकेचे नाव आवश्यक आहे" else "Bank name is required"
            "account_holder_name_required" -> if (isMarathi) "खातेदाराचे नाव आवश्यक आहे" else "Account holder name is required"
            "invalid_ifsc_format" -> if (isMarathi) "अवैध IFSC कोड स्वरूप" else "Invalid IFSC code format"
            "save_financial_info_failed" -> {
                if (isMarathi) "आर्थिक माहिती जतन करण्यात अयशस्वी: ${details ?: "अज्ञात त्रुटी"}"
                else "Failed to save financial information: ${details ?: "Unknown error"}"
            }
            "financial_info_saved_success" -> if (isMarathi) "आर्थिक माहिती यशस्वीरित्या जतन झाली" else "Financial information saved successfully"
            else -> {
                // Unknown keys fall back to a generic prefix followed by the details, or by
                // nothing when details is null.
                val errorDetails = details ?: ""
                if (isMarathi) "अज्ञात त्रुटी: $errorDetails" else "Unknown error: $errorDetails"
            }
        }
    }
}
