/*
 * Drives a student search screen. The UI picks a criterion and enters a value or a date range. The
 * view model checks that input locally, and only when there are no errors does it ask
 * StudentRepository for a one-time list of matching students. Results reach the UI through three
 * flows: uiState moves from Initial to Loading to Success or Error, searchFormState holds the form
 * fields with the last results and error, and validationErrors maps a field key to a message.
 * Every input handler empties validationErrors, so messages vanish as soon as the user edits. All
 * message text comes from an in-code table chosen by LocaleHelper's current language.
 */
package com.belsaria.classmanager.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.data.repository.StudentRepository
import com.belsaria.classmanager.util.LocaleHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Holds all search state in private mutable flows and exposes only read-only StateFlow views, so
 * the UI can observe the state but cannot change it directly.
 */
class SearchStudentViewModel(private val studentRepository: StudentRepository) : ViewModel() {

    /**
     * Starts at Initial. searchStudents sets Loading and then Success or Error, and
     * onCriteriaSelected and clearSearch put it back to Initial.
     */
    private val _uiState =
        MutableStateFlow<SearchStudentUiState>(SearchStudentUiState.Initial)
    val uiState: StateFlow<SearchStudentUiState> = _uiState.asStateFlow()

    /**
     * Every positional copy in this class depends on SearchStudentState's constructor order. If
     * its fields are reordered, values land in the wrong slots without any compile error whenever
     * the types still match.
     */
    private val _searchFormState = MutableStateFlow(SearchStudentState())
    val searchFormState: StateFlow<SearchStudentState> = _searchFormState.asStateFlow()

    /**
     * Keys are "criteria", "searchValue", "startDate", "endDate" and "dateRange", so the UI must
     * look up messages by these exact strings.
     */
    private val _validationErrors = MutableStateFlow<Map<String, String>>(emptyMap())
    val validationErrors: StateFlow<Map<String, String>> = _validationErrors.asStateFlow()

    /**
     * Switching criteria blanks the search value and both dates, because input typed for one
     * criterion, such as a name, is meaningless for another, such as a date. Previous results and
     * hasSearched are kept, and the two null-filled slots are cleared.
     */
    fun onCriteriaSelected(criteria: SearchCriteria) {
        val state = _searchFormState.value
        _searchFormState.value = state.copy(
            criteria,
            "",
            "",
            "",
            state.searchResults,
            state.isLoading,
            null,
            state.hasSearched,
            null
        )
        _validationErrors.value = emptyMap()

        // Sends uiState back to Initial so a Success or Error screen from the previous criterion
        // stops showing. The form still keeps searchResults.
        if (_uiState.value !is SearchStudentUiState.Initial) {
            _uiState.value = SearchStudentUiState.Initial
        }
    }

    /**
     * Stores the raw, untrimmed text. Trimming happens only in validation and in searchStudents.
     */
    fun onSearchValueChanged(value: String) {
        val state = _searchFormState.value
        _searchFormState.value = state.copy(
            state.selectedCriteria,
            value,
            state.startDate,
            state.endDate,
            state.searchResults,
            state.isLoading,
            null,
            state.hasSearched,
            null
        )
        _validationErrors.value = emptyMap()
    }

    /**
     * Used only by the BIRTH_DATE_RANGE criterion. It changes startDate and leaves searchValue
     * untouched.
     */
    fun onStartDateChanged(date: String) {
        val state = _searchFormState.value
        _searchFormState.value = state.copy(
            state.selectedCriteria,
            state.searchValue,
            date,
            state.endDate,
            state.searchResults,
            state.isLoading,
            null,
            state.hasSearched,
            null
        )
        _validationErrors.value = emptyMap()
    }

    /**
     * Mirrors onStartDateChanged for endDate, which the range validation later compares against
     * startDate.
     */
    fun onEndDateChanged(date: String) {
        val state = _searchFormState.value
        _searchFormState.value = state.copy(
            state.selectedCriteria,
            state.searchValue,
            state.startDate,
            date,
            state.searchResults,
            state.isLoading,
            null,
            state.hasSearched,
            null
        )
        _validationErrors.value = emptyMap()
    }

    /**
     * Validation runs synchronously first. On any error, only validationErrors is set and no
     * coroutine starts, so uiState keeps its previous value.
     */
    fun searchStudents() {
        // Takes a snapshot before launching. The search uses this snapshot, and its final copy
        // writes the snapshot's fields back, replacing any edits made while the query was running.
        val currentFormState = _searchFormState.value

        _validationErrors.value = emptyMap()
        val errors = validateSearchInput(currentFormState)
        if (errors.isNotEmpty()) {
            _validationErrors.value = errors
            return
        }

        viewModelScope.launch {

            _uiState.value = SearchStudentUiState.Loading

            try {
                // The non-null assertion holds because validateSearchInput returns a "criteria"
                // error whenever selectedCriteria is null, and execution never gets here in that
                // case.
                val results = when (currentFormState.selectedCriteria!!) {
                    SearchCriteria.NAME -> searchByName(currentFormState.searchValue.trim())
                    SearchCriteria.SURNAME -> searchBySurname(currentFormState.searchValue.trim())
                    // The DOB value is passed untrimmed, which matches validation:
                    // isValidDateFormat also sees the raw string.
                    SearchCriteria.DOB -> searchByDOB(currentFormState.searchValue)
                    SearchCriteria.GENERAL_REGISTER_NUMBER -> searchByGeneralRegisterNumber(
                        currentFormState.searchValue.trim()
                    )

                    SearchCriteria.BIRTH_DATE_RANGE -> searchByDateRange(
                        currentFormState.startDate,
                        currentFormState.endDate
                    )
                }

                // A range search is shown as both dates joined by a dash, for example "01/01/2010
                // - 31/12/2010". Other criteria show the untrimmed typed value.
                val searchTerm = if (currentFormState.selectedCriteria!!.inputType == SearchInputType.DATE_RANGE) {
                    "${currentFormState.startDate} - ${currentFormState.endDate}"
                } else {
                    currentFormState.searchValue
                }

                _uiState.value = SearchStudentUiState.Success(
                    results = results,
                    searchCriteria = currentFormState.selectedCriteria!!,
                    searchValue = searchTerm,
                )

                // Update form state with results
                _searchFormState.value = currentFormState.copy(
                    currentFormState.selectedCriteria,
                    currentFormState.searchValue,
                    currentFormState.startDate,
                    currentFormState.endDate,
                    results,
                    false,
                    null,
                    true,
                    null
                )
            } catch (e: Exception) {
                // The exception message is passed as details, and its wording decides which
                // localized text appears (see the search_failed branch). A null message becomes
                // the unknown-error wording.
                val errorMessage = getLocalizedErrorMessage("search_failed", e.message)
                _uiState.value = SearchStudentUiState.Error(errorMessage)
                _searchFormState.value = currentFormState.copy(
                    isLoading = false,
                    error = errorMessage
                )
            }
        }
    }

    /**
     * Returns at most one message per key, because each branch is an else-if chain that stops at
     * the first failed check. An empty map means the search may proceed.
     */
    private fun validateSearchInput(state: SearchStudentState): Map<String, String> {
        val errors = mutableMapOf<String, String>()
        if (state.selectedCriteria == null) {
            errors["criteria"] = getLocalizedErrorMessage("select_search_criteria")
            return errors
        }

        // The criterion's inputType, not the criterion itself, picks the rule set.
        // GENERAL_REGISTER_NUMBER is the only criterion with an extra rule.
        when (state.selectedCriteria.inputType) {
            SearchInputType.TEXT -> {
                if (state.searchValue.isBlank()) {
                    errors["searchValue"] = getLocalizedErrorMessage("enter_search_value")
                } else if (state.searchValue.trim().length < 2) {
                    errors["searchValue"] = getLocalizedErrorMessage("search_value_min_length")
                } else if (state.selectedCriteria == SearchCriteria.GENERAL_REGISTER_NUMBER) {
                    val genRegNo = state.searchValue.trim()
                    // The whole trimmed value must be digits, so "0123" passes and "12A" or "12 3"
                    // fails.
                    if (!genRegNo.matches(Regex("^[0-9]+$"))) {
                        errors["searchValue"] =
                            getLocalizedErrorMessage("general_register_number_numeric")
                    }
                }
            }

            SearchInputType.DATE -> {
                if (state.searchValue.isBlank()) {
                    errors["searchValue"] = getLocalizedErrorMessage("select_date")
                } else if (!isValidDateFormat(state.searchValue)) {
                    errors["searchValue"] = getLocalizedErrorMessage("invalid_date_format")
                }
            }

            // Blank checks come before format checks, and the ordering check runs only when both
            // dates are well formed, so isValidDateRange never sees a blank or malformed date
            // here.
            SearchInputType.DATE_RANGE -> {
                if (state.startDate.isBlank()) {
                    errors["startDate"] = getLocalizedErrorMessage("select_start_date")
                } else if (state.endDate.isBlank()) {
                    errors["endDate"] = getLocalizedErrorMessage("select_end_date")
                } else if (!isValidDateFormat(state.startDate)) {
                    errors["startDate"] = getLocalizedErrorMessage("invalid_date_format")
                } else if (!isValidDateFormat(state.endDate)) {
                    errors["endDate"] = getLocalizedErrorMessage("invalid_date_format")
                } else if (state.startDate.isNotBlank() && state.endDate.isNotBlank()) {
                    // The error goes under "dateRange" rather than a field key, so the UI must
                    // show it separately from the start and end fields.
                    if (!isValidDateRange(state.startDate, state.endDate)) {
                        errors["dateRange"] =
                            getLocalizedErrorMessage("end_date_after_start_date")
                    }
                }
            }
        }
        return errors
    }


    /**
     * Expects day/month/year as three integers within loose bounds. Zero padding is optional, so
     * "1/2/2000" passes. Days are not checked against the month, so "31/02/2024" passes.
     * Surrounding spaces make toIntOrNull fail.
     */
    private fun isValidDateFormat(date: String): Boolean {
        return try {
            val parts = date.split("/")
            if (parts.size != 3) return false
            val day = parts[0].toIntOrNull() ?: return false
            val month = parts[1].toIntOrNull() ?: return false
            val year = parts[2].toIntOrNull() ?: return false

            // Basic range checks
            day in 1..31 && month in 1..12 && year in 1900..2100
        } catch (e: Exception) {
            println("Date validation failed for '$date': ${e.message}")
            false
        }
    }

    /**
     * first() collects only the repository flow's first emission, so results are a one-time
     * snapshot and later database changes do not refresh them.
     */
    private suspend fun searchByName(name: String): List<Student> {
        return studentRepository.searchStudentsByName(name).first()
    }

    private suspend fun searchBySurname(surname: String): List<Student> {
        return studentRepository.searchStudentsBySurname(surname).first()
    }

    /**
     * Slashes become dashes before the query, for example "15/08/2010" becomes "15-08-2010". The
     * range search below passes its dates with slashes unchanged.
     */
    private suspend fun searchByDOB(dob: String): List<Student> {
        return studentRepository.searchStudentsByDOB(dob.replace("/", "-")).first()
    }

    private suspend fun searchByGeneralRegisterNumber(genRegiNo: String): List<Student> {
        return studentRepository.searchStudentsByGeneralRegisterNumber(genRegiNo).first()
    }

    /**
     * Both dates are forwarded exactly as typed, in day/month/year form.
     */
    private suspend fun searchByDateRange(startDate: String, endDate: String): List<Student> {
        return studentRepository.searchStudentsByDateRange(startDate, endDate).first()
    }

    /**
     * Compares year, then month, then day, so the end must be strictly later. For 05/03/2020 to
     * 05/03/2020 every field ties and the result is false. For 01/12/2019 to 01/01/2020 the year
     * decides and the result is true.
     */
    private fun isValidDateRange(startDate: String, endDate: String): Boolean {
        return try {
            val startParts = startDate.split("/")
            val endParts = endDate.split("/")

            val startDay = startParts[0].toInt()
            val startMonth = startParts[1].toInt()
            val startYear = startParts[2].toInt()

            val endDay = endParts[0].toInt()
            val endMonth = endParts[1].toInt()
            val endYear = endParts[2].toInt()

            // The when returns at the first field that differs, so smaller fields matter only when
            // all larger ones are equal.
            when {
                startYear > endYear -> false
                startYear < endYear -> true
                startMonth > endMonth -> false
                startMonth < endMonth -> true
                else -> startDay < endDay
            }
        } catch (e: Exception) {
            println("Date range validation failed: ${e.message}")
            false
        }
    }

    /**
     * Clears both null-filled slots and the validation map, keeping the criteria, inputs and
     * results.
     */
    fun clearError() {
        val state = _searchFormState.value
        _searchFormState.value = state.copy(
            state.selectedCriteria,
            state.searchValue,
            state.startDate,
            state.endDate,
            state.searchResults,
            state.isLoading,
            null,
            state.hasSearched,
            null
        )
        _validationErrors.value = emptyMap()
    }

    /**
     * Unlike clearError, this keeps state.error and clears only the final slot and the validation
     * map.
     */
    fun clearValidationErrors() {
        _validationErrors.value = emptyMap()
        val state = _searchFormState.value
        _searchFormState.value = state.copy(
            state.selectedCriteria,
            state.searchValue,
            state.startDate,
            state.endDate,
            state.searchResults,
            state.isLoading,
            state.error,
            state.hasSearched,
            null
        )
    }

    /**
     * Replaces all three flows with their starting values, discarding inputs and results.
     */
    fun clearSearch() {
        _searchFormState.value = SearchStudentState()
        _validationErrors.value = emptyMap()
        _uiState.value = SearchStudentUiState.Initial
    }

    /**
     * Repeats full validation and search using the form as it is now, which may differ from the
     * input that failed if the user edited it since.
     */
    fun retrySearch() {
        searchStudents()
    }

    /**
     * Chooses Marathi text only when LocaleHelper reports "mr". Any other language code, or none,
     * gets English.
     */
    private fun getLocalizedErrorMessage(key: String, details: String? = null): String {
        val currentLang = LocaleHelper.getLanguage()

        return when (key) {
            "select_search_criteria" -> {
                if (currentLang == "mr") "कृपया शोध निकष निवडा" else "Please select search criteria"
            }

            "enter_search_value" -> {
                if (currentLang == "mr") "कृपया शोध मूल्य प्रविष्ट करा" else "Please enter a search value"
            }

            "search_value_min_length" -> {
                if (currentLang == "mr") "शोध मूल्य किमान 2 अक्षरांचे असावे" else "Search value must be at least 2 characters"
            }

            "general_register_number_numeric" -> {
                if (currentLang == "mr") "जनरल रजिस्टर नंबरमध्ये फक्त संख्या असावी" else "General Register Number must contain only numbers"
            }

            "select_date" -> {
                if (currentLang == "mr") "कृपया तारीख निवडा" else "Please select a date"
            }

            "invalid_date_format" -> {
                if (currentLang == "mr") "अवैध तारीख स्वरूप" else "Invalid date format"
            }

            "select_start_date" -> {
                if (currentLang == "mr") "कृपया प्रारंभ तारीख निवडा" else "Please select start date"
            }

            "select_end_date" -> {
                if (currentLang == "mr") "कृपया अंत तारीख निवडा" else "Please select end date"
            }

            "end_date_after_start_date" -> {
                if (currentLang == "mr") "अंत तारीख प्रारंभ तारीखेनंतर असावी" else "End date must be after start date"
            }

            "search_failed" -> {
                // The substrings are tested in the order database, network, timeout, and the first
                // match wins, so a message such as "network timeout" gets the network text.
                if (currentLang == "mr") {
                    when {
                        details?.contains("database", ignoreCase = true) == true -> "डेटाबेस त्रुटी आली. कृपया पुन्हा प्रयत्न करा."
                        details?.contains("network", ignoreCase = true) == true -> "नेटवर्क त्रुटी. कृपया आपले कनेक्शन तपासा."
                        details?.contains("timeout", ignoreCase = true) == true -> "शोध वेळ संपली. कृपया पुन्हा प्रयत्न करा."
                        else -> "शोध अयशस्वी: ${details ?: "अज्ञात त्रुटी"}"
                    }
                } else {
                    // The English branch applies the same matching order as the Marathi one, and
                    // falls back to the raw details when nothing matches.
                    when {
                        details?.contains("database", ignoreCase = true) == true -> "Database error occurred. Please try again."
                        details?.contains("network", ignoreCase = true) == true -> "Network error. Please check your connection."
                        details?.contains("timeout", ignoreCase = true) == true -> "Search timed out. Please try again."
                        else -> "Search failed: ${details ?: "Unknown error"}"
                    }
                }
            }

            else -> {
                // Catches any key missing from the table, so a misspelled key shows as an unknown
                // error with its details, or with nothing after the colon when details is null.
                if (currentLang == "mr") "अज्ञात त्रुटी: ${details ?: ""}" else "Unknown error: ${details ?: ""}"
            }
        }
    }
}
