/*
 * Drives the subject screen for one class: it turns repository flows for that class into
 * StateFlows the UI can observe, and handles add, update, delete, reorder, period-change and reset
 * requests. User actions arrive through onEvent, which sends each event to a private handler. Add
 * and update are checked on the main thread before any coroutine runs; the rest go straight to a
 * coroutine in viewModelScope. Outcomes are reported through three flows: uiState (loading and
 * error), saveResultState (one Success or Error per operation) and validationErrors (field-keyed
 * messages). On creation it loads the saved evaluation mode and quietly seeds default subjects for
 * the class's grade.
 */
package com.belsaria.classmanager.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belsaria.classmanager.data.model.Subject
import com.belsaria.classmanager.data.repository.ClassRepository
import com.belsaria.classmanager.data.repository.SubjectRepository
import com.belsaria.classmanager.util.LocaleHelper
import com.belsaria.classmanager.util.getPreferencesManager
import com.belsaria.classmanager.util.getTwauEvaluationMode
import com.belsaria.classmanager.util.setTwauEvaluationMode
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Every flow and repository call in this ViewModel is scoped to the classId given at construction,
 * so a different class needs a new instance.
 */
class SubjectViewModel(
    private val subjectRepository: SubjectRepository,
    private val classRepository: ClassRepository,
    private val classId: Long
) : ViewModel() {

    /**
     * A missing class (null) maps to grade 1. With Lazily sharing, upstream collection starts at
     * the first subscriber, and the value stays 1 until the repository emits.
     */
    val classGrade = classRepository.getClassById(classId)
        .map { it?.grade ?: 1 }
        .stateIn(viewModelScope, kotlinx.coroutines.flow.SharingStarted.Lazily, 1)

    /**
     * Holds "UNIFIED" until the init coroutine replaces it with the saved mode, so early readers
     * see the default.
     */
    private val _twauEvaluationMode = MutableStateFlow("UNIFIED")
    val twauEvaluationMode: StateFlow<String> = _twauEvaluationMode.asStateFlow()

    init {
        // The mode is applied before the class lookup, so a failure while seeding defaults still
        // leaves the loaded mode in place. The empty catch swallows every exception, so a failed
        // load silently keeps "UNIFIED" and skips seeding.
        viewModelScope.launch {
            try {
                val preferencesManager = getPreferencesManager()
                val savedMode = preferencesManager.getTwauEvaluationMode(classId)
                _twauEvaluationMode.value = savedMode

                // Silently ensure the class has its default subjects/periods set up
                val cls = classRepository.getClassById(classId).firstOrNull()
                // firstOrNull takes only the first emission; if the class does not exist, default
                // seeding is skipped.
                if (cls != null) {
                    subjectRepository.ensureDefaultSubjectsAndPeriodsForClass(classId, cls.grade)
                }
            } catch (_: Exception) {}
        }
    }

    /**
     * The in-memory value changes first, so observers update before the preference write finishes.
     */
    fun setTwauEvaluationMode(mode: String) {
        viewModelScope.launch {
            _twauEvaluationMode.value = mode
            getPreferencesManager().setTwauEvaluationMode(classId, mode)
        }
    }

    // UI State
    private val _uiState = MutableStateFlow(SubjectScreenState())
    val uiState: StateFlow<SubjectScreenState> = _uiState

    // Save Result State
    sealed class SaveResultState {
        /**
         * Each save operation sets exactly one Success or Error. The UI should call resetSaveState
         * after showing it, because a StateFlow does not re-emit a value equal to the current one:
         * two identical Success messages in a row would only show once without an Idle in between.
         */
        data class Success(val message: String) : SaveResultState()
        data class Error(val message: String) : SaveResultState()
        object Idle : SaveResultState()
    }

    private val _saveResultState = MutableStateFlow<SaveResultState>(SaveResultState.Idle)
    val saveResultState: StateFlow<SaveResultState> = _saveResultState

    // Validation Errors State
    private val _validationErrors = MutableStateFlow<Map<String, String>>(emptyMap())
    val validationErrors: StateFlow<Map<String, String>> = _validationErrors.asStateFlow()

    // Subjects flow for the current class
    val subjects: StateFlow<List<Subject>> = subjectRepository.getSubjectsForClass(classId)
        .stateIn(viewModelScope, kotlinx.coroutines.flow.SharingStarted.Lazily, emptyList())

    // Subjects exist check
    val hasSubjects: StateFlow<Boolean> = subjectRepository.getSubjectsForClass(classId)
        .map { subjects -> subjects.isNotEmpty() }
        .stateIn(viewModelScope, kotlinx.coroutines.flow.SharingStarted.Lazily, false)

    // Subjects grouped by type for the current class
    val subjectsByType: StateFlow<Pair<List<Subject>, List<Subject>>> = subjectRepository.getSubjectsByType(classId)
        .stateIn(viewModelScope, kotlinx.coroutines.flow.SharingStarted.Lazily, Pair(emptyList(), emptyList()))

    // Total weekly periods across all subjects
    val totalWeeklyPeriods: StateFlow<Int> =
        subjectRepository.totalWeeklyPeriodsFlow(classId)
            .stateIn(viewModelScope, kotlinx.coroutines.flow.SharingStarted.Lazily, 0)

    sealed class SubjectUserEvent {
        // Null numeric fields mean "not given" and pass validation; subjectType defaults to
        // "SUBJECT".
        data class AddSubject(
            val name: String,
            val weeklyPeriods: Int? = null,
            val teacher: String? = null,
            val maxMarks: Int? = null,
            val subjectType: String = "SUBJECT"
        ) : SubjectUserEvent()
        data class UpdateSubject(val updatedSubject: Subject) : SubjectUserEvent()
        data class DeleteSubject(val subject: Subject) : SubjectUserEvent()
        data class ReorderSubjects(val orderedSubjects: List<Subject>) : SubjectUserEvent()
        data class UpdateWeeklyPeriods(val subject: Subject, val newCount: Int) : SubjectUserEvent()
    }

    /**
     * The when is exhaustive over the sealed class, so adding an event type forces a new branch
     * here. Each handler launches its work and returns at once.
     */
    fun onEvent(event: SubjectUserEvent) {
        when (event) {
            is SubjectUserEvent.AddSubject -> addSubject(
                event.name,
                event.weeklyPeriods,
                event.teacher,
                event.maxMarks,
                event.subjectType
            )
            is SubjectUserEvent.UpdateSubject -> updateSubject(event.updatedSubject)
            is SubjectUserEvent.DeleteSubject -> deleteSubject(event.subject)
            is SubjectUserEvent.ReorderSubjects -> reorderSubjects(event.orderedSubjects)
            is SubjectUserEvent.UpdateWeeklyPeriods -> updateWeeklyPeriods(event.subject, event.newCount)
        }
    }

    /**
     * Validation runs synchronously before launch. On failure the errors are published and nothing
     * else changes, not even isLoading. For example, name " " with weeklyPeriods 0 yields both a
     * "name" and a "weeklyPeriods" entry.
     */
    private fun addSubject(name: String, weeklyPeriods: Int?, teacher: String?, maxMarks: Int?, subjectType: String = "SUBJECT") {
        val validationErrors = validateSubjectData(name, weeklyPeriods, maxMarks)
        if (validationErrors.isNotEmpty()) {
            _validationErrors.value = validationErrors
            return
        }

        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            _validationErrors.value = emptyMap() // Clear previous validation errors

            // insertSubject returns a Result, so failures come through fold rather than
            // exceptions.
            val result = subjectRepository.insertSubject(name, classId, weeklyPeriods, teacher, maxMarks, subjectType)
            result.fold(
                onSuccess = {
                    _saveResultState.value = SaveResultState.Success(getLocalizedMessage("subject_added_success", name))
                    _uiState.value = _uiState.value.copy(isLoading = false)
                },
                onFailure = { error ->
                    val errorMessage = getLocalizedMessage("add_subject_failed", error.message)
                    _uiState.value = _uiState.value.copy(isLoading = false, error = errorMessage)
                    _saveResultState.value = SaveResultState.Error(errorMessage)
                }
            )
        }
    }

    /**
     * No validation, no loading flag and no success message here; only a failed Result sets an
     * Error, and newCount goes to the repository unchecked.
     */
    private fun updateWeeklyPeriods(subject: Subject, newCount: Int) {
        viewModelScope.launch {
            val result = subjectRepository.updateWeeklyPeriods(subject, newCount)
            result.onFailure { e ->
                _saveResultState.value = SaveResultState.Error(
                    getLocalizedMessage("update_subject_failed", e.message)
                )
            }
        }
    }

    /**
     * Validates the fields carried on the Subject itself, then follows the same loading, clear and
     * fold pattern as addSubject.
     */
    private fun updateSubject(subject: Subject) {
        val validationErrors = validateSubjectData(subject.name, subject.weeklyPeriods, subject.maxMarks)
        if (validationErrors.isNotEmpty()) {
            _validationErrors.value = validationErrors
            return
        }

        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            _validationErrors.value = emptyMap() // Clear previous validation errors

            val result = subjectRepository.updateSubject(subject)
            result.fold(
                onSuccess = {
                    _saveResultState.value = SaveResultState.Success(getLocalizedMessage("subject_updated_success", subject.name))
                    _uiState.value = _uiState.value.copy(isLoading = false)
                },
                onFailure = { error ->
                    val errorMessage = getLocalizedMessage("update_subject_failed", error.message)
                    _uiState.value = _uiState.value.copy(isLoading = false, error = errorMessage)
                    _saveResultState.value = SaveResultState.Error(errorMessage)
                }
            )
        }
    }

    /**
     * The repository call is wrapped in try/catch rather than a Result fold. The finally block
     * clears isLoading on both paths, and error stays null on success because it was cleared at
     * the start.
     */
    private fun deleteSubject(subject: Subject) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            try {
                subjectRepository.deleteSubject(subject)
                _saveResultState.value = SaveResultState.Success(getLocalizedMessage("subject_deleted_success", subject.name))
            } catch (e: Exception) {
                val errorMessage = getLocalizedMessage("delete_subject_failed", e.message)
                _uiState.value = _uiState.value.copy(error = errorMessage)
                _saveResultState.value = SaveResultState.Error(errorMessage)
            } finally {
                _uiState.value = _uiState.value.copy(isLoading = false)
            }
        }
    }

    /**
     * The list order as given by the UI is what updateSubjectDisplayOrders receives; this method
     * does no sorting of its own.
     */
    private fun reorderSubjects(orderedSubjects: List<Subject>) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            try {
                subjectRepository.updateSubjectDisplayOrders(classId, orderedSubjects)
                _saveResultState.value = SaveResultState.Success(getLocalizedMessage("subject_order_updated"))
            } catch (e: Exception) {
                val errorMessage = getLocalizedMessage("reorder_subjects_failed", e.message)
                _uiState.value = _uiState.value.copy(error = errorMessage)
                _saveResultState.value = SaveResultState.Error(errorMessage)
            } finally {
                _uiState.value = _uiState.value.copy(isLoading = false)
            }
        }
    }

    /**
     * Collects every failing field rather than stopping at the first one, and an empty map means
     * valid. Null numbers are skipped, while zero or negative fail; for example, maxMarks -5 gives
     * {"maxMarks": "Max marks must be positive"} in English.
     */
    private fun validateSubjectData(name: String, weeklyPeriods: Int?, maxMarks: Int?): Map<String, String> {
        val errors = mutableMapOf<String, String>()

        if (name.isBlank()) {
            errors["name"] = getLocalizedMessage("subject_name_required")
        }

        if (weeklyPeriods != null && weeklyPeriods <= 0) {
            errors["weeklyPeriods"] = getLocalizedMessage("weekly_periods_positive")
        }

        if (maxMarks != null && maxMarks <= 0) {
            errors["maxMarks"] = getLocalizedMessage("max_marks_positive")
        }

        return errors
    }

    fun clearValidationErrors() {
        _validationErrors.value = emptyMap()
    }

    fun resetSaveState() {
        _saveResultState.value = SaveResultState.Idle
    }

    /**
     * The language is read at call time, so a message keeps the language active when it was built.
     * "mr" selects Marathi, and any other value selects English. Failure keys fall back to an
     * "unknown error" phrase when details is null, and an unmatched key goes to the else branch.
     */
    private fun getLocalizedMessage(key: String, details: String? = null): String {
        val language = LocaleHelper.language

        return when (key) {
            // Subject Management Messages
            "subject_added_success" -> if (language == "mr")
                "विषय '$details' यशस्वीरित्या जोडला" else "Subject '$details' added successfully"

            "add_subject_failed" -> if (language == "mr")
                "विषय जोडण्यात त्रुटी: ${details ?: "अज्ञात त्रुटी"}" else "Error adding subject: ${details ?: "Unknown error"}"

            "subject_name_required" -> if (language == "mr")
                "विषयाचे नाव आवश्यक आहे" else "Subject name is required"

            "max_marks_positive" -> if (language == "mr")
                "कमाल गुण सकारात्मक असावे" else "Max marks must be positive"

            "subject_updated_success" -> if (language == "mr")
                "विषय '$details' यशस्वीरित्या अपडेट केला" else "Subject '$details' updated successfully"

            "update_subject_failed" -> if (language == "mr")
                "विषय अपडेट करण्यात त्रुटी: ${details ?: "अज्ञात त्रुटी"}" else "Error updating subject: ${details ?: "Unknown error"}"

            "subject_deleted_success" -> if (language == "mr")
                "विषय '$details' यशस्वीरित्या हटवला" else "Subject '$details' deleted successfully"

            "delete_subject_failed" -> if (language == "mr")
                "विषय हटवण्यात त्रुटी: ${details ?: "अज्ञात त्रुटी"}" else "Error deleting subject: ${details ?: "Unknown error"}"

            "weekly_periods_positive" -> if (language == "mr")
                "साप्ताहिक तासिका सकारात्मक असावी" else "Weekly periods must be positive"

            "subject_order_updated" -> if (language == "mr")
                "विषयांचा क्रम अपडेट केला" else "Subject order updated"

            "reorder_subjects_failed" -> if (language == "mr")
                "विषयांचा क्रम बदलण्यात त्रुटी: ${details ?: "अज्ञात त्रुटी"}" else "Error reordering subjects: ${details ?: "Unknown error"}"

            "reset_defaults_success" -> if (language == "mr")
                "शासकीय डीफॉल्ट विषय व तासिका यशस्वीरित्या लागू केले" else "Default subjects and periods applied successfully"

            "reset_defaults_failed" -> if (language == "mr")
                "डीफॉल्ट विषय लागू करण्यात त्रुटी: ${details ?: "अज्ञात त्रुटी"}" else "Error resetting to default subjects: ${details ?: "Unknown error"}"

            else -> if (language == "mr") "अज्ञात त्रुटी: ${details ?: ""}" else "Unknown error: ${details ?: ""}"
        }
    }

    /**
     * Resets to defaults for the class's current grade. Errors are reported only through
     * saveResultState, and uiState.error is never set here.
     */
    fun resetToDefaults() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            try {
                val cls = classRepository.getClassById(classId).firstOrNull()
                if (cls == null) {
                    _saveResultState.value = SaveResultState.Error(
                        getLocalizedMessage("reset_defaults_failed", "Class not found")
                    )
                    // Leaves the coroutine early, but the finally block still clears isLoading.
                    return@launch
                }
                val result = subjectRepository.resetToDefaultSubjectsAndPeriods(classId, cls.grade)
                result.fold(
                    onSuccess = {
                        _saveResultState.value = SaveResultState.Success(getLocalizedMessage("reset_defaults_success"))
                    },
                    onFailure = { error ->
                        _saveResultState.value = SaveResultState.Error(
                            getLocalizedMessage("reset_defaults_failed", error.message)
                        )
                    }
                )
            } catch (e: Exception) {
                // Catches exceptions thrown outside the Result, such as from the class lookup
                // itself.
                _saveResultState.value = SaveResultState.Error(
                    getLocalizedMessage("reset_defaults_failed", e.message)
                )
            } finally {
                _uiState.value = _uiState.value.copy(isLoading = false)
            }
        }
    }
}
