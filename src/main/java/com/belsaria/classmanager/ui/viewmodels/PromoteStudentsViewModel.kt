/*
 * Drives the screen that moves a class's active students into another class.
 * loadStudentsAndClasses fetches the current class, its direct active students and the eligible
 * target classes, then publishes a Loaded state with every student preselected. The selection,
 * target-class and dialog methods act only while the state is Loaded, and each replaces it with a
 * modified copy. promoteSelectedStudents validates that snapshot, promotes each chosen student one
 * at a time through the student repository, and ends in either PromotionSuccess or Error.
 * Field-level validation messages travel separately in validationErrors, and all user-facing text
 * comes from a two-language lookup.
 */
package com.belsaria.classmanager.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.data.repository.ClassRepository
import com.belsaria.classmanager.data.repository.StudentRepository
import com.belsaria.classmanager.util.LocaleHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class PromoteStudentsViewModel(
    private val studentRepository: StudentRepository,
    internal val classRepository: ClassRepository
) : ViewModel() {

    /**
     * Holds the screen state. Each public method reads its current value and writes a replacement,
     * and the UI observes the read-only view below.
     */
    internal val _uiState = MutableStateFlow<PromoteStudentsUiState>(PromoteStudentsUiState.Loading)
    val uiState: StateFlow<PromoteStudentsUiState> = _uiState.asStateFlow()

    // Validation errors
    private val _validationErrors = MutableStateFlow<Map<String, String>>(emptyMap())
    /**
     * Keyed by field: the keys written here are "targetClass" and "students". An empty map means
     * there is nothing to show.
     */
    val validationErrors: StateFlow<Map<String, String>> = _validationErrors.asStateFlow()

    /**
     * Load students for the specified class and all available target classes for promotion
     */
    fun loadStudentsAndClasses(classId: Long) {
        // Work runs in viewModelScope, so it is cancelled with the view model. The state is reset
        // to Loading and old errors are cleared before any fetch starts, so a previous Loaded or
        // Error state is replaced first.
        viewModelScope.launch {
            _uiState.value = PromoteStudentsUiState.Loading
            _validationErrors.value = emptyMap()

            try {
                // Validate class ID
                if (classId <= 0) {
                    // Ids of zero or less are rejected before any repository is touched.
                    val errorMsg = getLocalizedErrorMessage("invalid_class_id")
                    _uiState.value = PromoteStudentsUiState.Error(errorMsg)
                    return@launch
                }

                // Get current class details
                val currentClass = classRepository.getClassById(classId).first()
                if (currentClass == null) {
                    val errorMsg = getLocalizedErrorMessage("class_not_found")
                    _uiState.value = PromoteStudentsUiState.Error(errorMsg)
                    return@launch
                }

                // Get all active students in current class (direct class only)
                val allStudents = studentRepository.getDirectActiveStudentsForClass(classId).first()
                    .sortedWith(PromoteStudentsViewModelLoadStudentsAndClassesInvokeSuspendInlinedSortedByClosure1x1())

                // Stopping on an empty list means a Loaded state always holds at least one
                // student.
                if (allStudents.isEmpty()) {
                    val errorMsg = getLocalizedErrorMessage("no_active_students")
                    _uiState.value = PromoteStudentsUiState.Error(errorMsg)
                    return@launch
                }

                // Get all available classes for promotion (same grade or next grade, different class)
                val allClasses = classRepository.getAllClasses().first()
                // Example: for a grade 5 class, other grade 5 classes count as transfers and grade
                // 6 classes as promotions, while grade 4 and grade 7 are filtered out. A target
                // must also have an academic year no earlier than the current class's.
                val nextGrade = currentClass.grade + 1
                val availableClasses = allClasses.filter { targetClass ->
                    // Exclude current class
                    targetClass.id != classId &&
                    // Allow promotion to same grade (transfer) or next grade (promotion)
                    (targetClass.grade == currentClass.grade || targetClass.grade == nextGrade) &&
                    // Don't allow promotion to earlier academic year
                    targetClass.academicYear >= currentClass.academicYear
                }.sortedWith(
                    compareBy<Class> { it.grade }
                        .thenBy { it.name }
                        .thenBy { it.academicYear }
                )

                // The target class is not passed here, and every loaded student id starts
                // selected, so promoting without changing the selection moves the whole list.
                _uiState.value = PromoteStudentsUiState.Loaded(
                    currentClass = currentClass,
                    students = allStudents,
                    availableClasses = availableClasses,
                    selectedStudentIds = allStudents.map { it.id }.toSet() // Select all by default
                )

            } catch (e: Exception) {
                // Any exception from the three fetches lands here. A null message is replaced by
                // the helper's unknown-error text.
                val errorMsg = getLocalizedErrorMessage("load_data_failed", e.message)
                _uiState.value = PromoteStudentsUiState.Error(errorMsg)
            }
        }
    }

    /**
     * Toggle student selection for promotion
     */
    fun toggleStudentSelection(studentId: Long, isSelected: Boolean) {
        val currentState = _uiState.value
        // Ignored unless the state is Loaded, so calls during loading, after an error or after
        // success change nothing.
        if (currentState is PromoteStudentsUiState.Loaded) {
            // Works on a copy so the previous state's set is untouched. Adding an id already
            // present, or removing an absent one, leaves the set unchanged but still republishes
            // the state and clears errors.
            val newSelectedIds = currentState.selectedStudentIds.toMutableSet()
            if (isSelected) {
                newSelectedIds.add(studentId)
            } else {
                newSelectedIds.remove(studentId)
            }

            _uiState.value = currentState.copy(
                selectedStudentIds = newSelectedIds
            )

            // Clear validation errors when student selection changes
            _validationErrors.value = emptyMap()
        }
    }

    /**
     * Select target class for promotion
     */
    fun selectTargetClass(targetClass: Class) {
        val currentState = _uiState.value
        if (currentState is PromoteStudentsUiState.Loaded) {
            _uiState.value = currentState.copy(
                selectedTargetClass = targetClass
            )

            // Clear validation errors when target class changes
            _validationErrors.value = emptyMap()
        }
    }

    /**
     * Select all students for promotion
     */
    fun selectAllStudents() {
        val currentState = _uiState.value
        if (currentState is PromoteStudentsUiState.Loaded) {
            // Rebuilds the selection from the loaded students. Unlike toggling, this method and
            // deselectAllStudents leave existing validation errors in place.
            val allStudentIds = currentState.students.map { it.id }.toSet()
            _uiState.value = currentState.copy(
                selectedStudentIds = allStudentIds
            )
        }
    }

    /**
     * Deselect all students
     */
    fun deselectAllStudents() {
        val currentState = _uiState.value
        if (currentState is PromoteStudentsUiState.Loaded) {
            _uiState.value = currentState.copy(
                selectedStudentIds = emptySet()
            )
        }
    }

    /**
     * Show confirmation dialog before promoting
     */
    fun showConfirmationDialog() {
        val currentState = _uiState.value
        if (currentState is PromoteStudentsUiState.Loaded) {
            // Only flips the flag. No validation runs until promoteSelectedStudents, which also
            // closes the dialog.
            _uiState.value = currentState.copy(showConfirmationDialog = true)
        }
    }

    /**
     * Hide confirmation dialog
     */
    fun hideConfirmationDialog() {
        val currentState = _uiState.value
        if (currentState is PromoteStudentsUiState.Loaded) {
            _uiState.value = currentState.copy(showConfirmationDialog = false)
        }
    }

    /**
     * Promote selected students to the target class
     */
    fun promoteSelectedStudents() {
        val currentState = _uiState.value
        // Promotion needs a Loaded snapshot; in any other state the call does nothing.
        if (currentState !is PromoteStudentsUiState.Loaded) return

        // Validate promotion data
        val validationResult = validatePromotionData(currentState)
        // On failure the errors are published and uiState is left as it was, so the dialog flag is
        // not changed on this path.
        if (validationResult.isNotEmpty()) {
            _validationErrors.value = validationResult
            return
        }

        viewModelScope.launch {
            // Marks the copy as promoting and closes the dialog before the first repository call,
            // which gives the UI a busy flag while the loop runs.
            _uiState.value = currentState.copy(isPromoting = true, showConfirmationDialog = false)
            _validationErrors.value = emptyMap()

            try {
                // Non-null because validatePromotionData ran on this same snapshot and would have
                // reported a missing target.
                val targetClass = currentState.selectedTargetClass!!
                val currentClass = currentState.currentClass
                // Keeps the loaded order. Selected ids with no matching student are ignored.
                val studentsToPromote = currentState.students.filter { it.id in currentState.selectedStudentIds }

                var successCount = 0
                val failedStudents = mutableListOf<String>()

                // Promote each selected student
                for (student in studentsToPromote) {
                    // Each student is promoted separately. A failure, whether an unsuccessful
                    // result or an exception, is recorded by full name and the loop moves on to
                    // the rest.
                    try {
                        val result = studentRepository.promoteStudentWithHistory(
                            student = student,
                            targetClass = targetClass,
                            currentClass = currentClass
                        )

                        if (result.isSuccess) {
                            successCount++
                        } else {
                            failedStudents.add("${student.firstName} ${student.surname}")
                        }
                    } catch (e: Exception) {
                        failedStudents.add("${student.firstName} ${student.surname}")
                        println("Failed to promote student ${student.firstName} ${student.surname}: ${e.message}")
                    }
                }

                // One success is enough for PromotionSuccess, which carries only the count; for
                // example, 3 of 5 succeeding reports 3. The target is labelled grade-name, such as
                // 6-A for grade 6 and name A.
                if (successCount > 0) {
                    val promotionMessage = PromoteStudentsUiState.PromotionSuccess(
                        promotedCount = successCount,
                        targetClassName = "${targetClass.grade}-${targetClass.name}"
                    )
                    _uiState.value = promotionMessage
                } else {
                    val errorMsg = if (failedStudents.isNotEmpty()) {
                        getLocalizedErrorMessage("promotion_failed_specific", failedStudents.joinToString(", "))
                    } else {
                        // Reached only when no selected id matched a loaded student, so the loop
                        // never ran and nothing failed.
                        getLocalizedErrorMessage("promotion_failed_generic")
                    }
                    _uiState.value = PromoteStudentsUiState.Error(errorMsg)
                }

            } catch (e: Exception) {
                // Catches failures outside the per-student handlers, such as a problem while
                // building the student list.
                val errorMsg = getLocalizedErrorMessage("promotion_failed_generic", e.message)
                _uiState.value = PromoteStudentsUiState.Error(errorMsg)
            }
        }
    }

    /**
     * Validate promotion data before execution
     */
    private fun validatePromotionData(state: PromoteStudentsUiState.Loaded): Map<String, String> {
        // Collects every problem at once, so both field errors can show together. An empty map
        // means promotion may proceed.
        val errors = mutableMapOf<String, String>()

        // Check if target class is selected
        if (state.selectedTargetClass == null) {
            errors["targetClass"] = getLocalizedErrorMessage("select_target_class")
        }

        // Check if students are selected
        if (state.selectedStudentIds.isEmpty()) {
            errors["students"] = getLocalizedErrorMessage("select_students_to_promote")
        }

        // Validate target class is not the same as current class
        state.selectedTargetClass?.let { targetClass ->
            if (targetClass.id == state.currentClass.id) {
                // This check runs only when a target is chosen, so it never competes with the
                // missing-target message for the same key. It covers any Class passed to
                // selectTargetClass, including one not drawn from the filtered list.
                errors["targetClass"] = getLocalizedErrorMessage("target_class_same_as_current")
            }
        }

        return errors
    }

    /**
     * Refresh available target classes
     */
    fun refreshAvailableClasses(currentClassId: Long) {
        val currentState = _uiState.value
        if (currentState is PromoteStudentsUiState.Loaded) {
            // Launches a block built from the current Loaded snapshot, this view model and the
            // given id. The call does nothing when the state isn't Loaded.
            viewModelScope.launch(
                block = PromoteStudentsViewModelRefreshAvailableClassesClosure(currentState, this, currentClassId)
            )
        }
    }

    /**
     * Clear validation errors
     */
    fun clearValidationErrors() {
        _validationErrors.value = emptyMap()
    }

    /**
     * Retry loading data after error
     */
    fun retryOperation() {
        val currentState = _uiState.value
        if (currentState is PromoteStudentsUiState.Error) {
            // Only moves an Error state back to Loading. Nothing is fetched here, so data appears
            // only after loadStudentsAndClasses is called.
            _uiState.value = PromoteStudentsUiState.Loading
        }
    }

    /**
     * Helper function to get localized error message based on current language
     */
    private fun getLocalizedErrorMessage(messageKey: String, extraInfo: String? = null): String {
        // Marathi text is chosen when the app language is "mr" and English otherwise. Each key
        // maps to a fixed pair of messages, and unknown keys fall back to a generic unknown-error
        // message with any extra info appended.
        val isMarathi = LocaleHelper.getLanguage() == "mr"
        return when (messageKey) {
            "invalid_class_id" -> if (isMarathi) "अवैध वर्ग आयडी" else "Invalid class ID"
            "class_not_found" -> if (isMarathi) "वर्ग आढळला नाही" else "Class not found"
            "no_active_students" -> if (isMarathi) "या वर्गात कोणतेही सक्रिय विद्यार्थी नाहीत" else "No active students found in this class"
            "load_data_failed" -> {
                // A null extraInfo is replaced by a localized unknown-error phrase rather than
                // inserted as is.
                if (isMarathi) "डेटा लोड करण्यात अयशस्वी: ${extraInfo ?: "अज्ञात त्रुटी"}"
                else "Failed to load data: ${extraInfo ?: "Unknown error"}"
            }
            "select_target_class" -> if (isMarathi) "कृपया लक्ष्य वर्ग निवडा" else "Please select target class"
            "select_students_to_promote" -> if (isMarathi) "कृपया बढतीसाठी विद्यार्थी निवडा" else "Please select students to promote"
            "target_class_same_as_current" -> if (isMarathi) "लक्ष्य वर्ग सध्याच्या वर्गासारखाच असू शकत नाही" else "Target class cannot be the same as current class"
            "no_target_classes" -> if (isMarathi) "बढतीसाठी कोणतेही वर्ग उपलब्ध नाहीत" else "No target classes available for promotion"
            "promotion_failed_specific" -> {
                // Here extraInfo is inserted as given. The caller passes the comma-joined names of
                // the students who failed.
                if (isMarathi) "या विद्यार्थ्यांची बढती करण्यात अयशस्वी: $extraInfo"
                else "Failed to promote these students: $extraInfo"
            }
            "promotion_failed_generic" -> {
                if (isMarathi) "विद्यार्थ्यांची बढती करण्यात अयशस्वी: ${extraInfo ?: "अज्ञात त्रुटी"}"
                else "Failed to promote students: ${extraInfo ?: "Unknown error"}"
            }
            else -> if (isMarathi) "अज्ञात त्रुटी: ${extraInfo ?: ""}" else "Unknown error: ${extraInfo ?: ""}"
        }
    }
}
