/*
 * Holds the attendance screen's state for one class, date and period, and turns UI events into
 * state changes and repository calls. onEvent routes each event. Date and period changes validate
 * their input and then call loadClassAttendance, which cancels any earlier load and rebuilds the
 * student list by merging active students with stored records; toggles and bulk marks only edit
 * that list in memory and recompute the counts. saveAttendance writes the whole in-memory list
 * back in one bulk call and then logs an activity, while delete and statistics refresh run in
 * separately launched blocks. Each outcome is kept in state as an English and an mr text pair, and
 * short messages are also pushed through a channel for one-time display.
 */
package com.belsaria.classmanager.ui.viewmodels

import androidx.lifecycle.viewModelScope
import com.belsaria.classmanager.data.AttendanceConstants
import com.belsaria.classmanager.data.model.AttendanceRecord
import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.repository.ActivityLogRepository
import com.belsaria.classmanager.data.repository.AttendanceRepository
import com.belsaria.classmanager.data.repository.BusinessRuleException
import com.belsaria.classmanager.data.repository.ClassRepository
import com.belsaria.classmanager.data.repository.DatabaseException
import com.belsaria.classmanager.data.repository.SchoolRepository
import com.belsaria.classmanager.data.repository.StudentRepository
import com.belsaria.classmanager.data.repository.ValidationException
import com.belsaria.classmanager.util.AcademicYearHelper
import com.belsaria.classmanager.util.LocaleHelper
import com.belsaria.classmanager.util.PreferencesManager
import com.belsaria.classmanager.util.currentDate
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate

/**
 * ViewModel for attendance operations - handles both individual student and bulk attendance
 */
class AttendanceViewModel(
    internal val attendanceRepository: AttendanceRepository,
    private val studentRepository: StudentRepository,
    private val schoolRepository: SchoolRepository,
    private val activityLogRepository: ActivityLogRepository,
    private val classRepository: ClassRepository,
    private val preferencesManager: PreferencesManager
) : BaseViewModel<AttendanceState, AttendanceEvent>() {

    /**
     * The buffered capacity lets non-suspending code call trySend without waiting for a collector.
     * receiveAsFlow hands each message to a single collector, so messages work as one-time notices
     * rather than replayed state.
     */
    internal val _feedbackMessage = Channel<String>(Channel.BUFFERED)
    val feedbackMessage: Flow<String> = _feedbackMessage.receiveAsFlow()

    /**
     * Keeps a handle on the running load so a new loadClassAttendance can cancel it. Without it, a
     * slower earlier load could finish last and overwrite the list for a newer date or period.
     */
    private var loadJob: Job? = null

    init {
        // The default state must exist before the launch below, because every updateState lambda
        // here uses it?.copy and would leave a null state null.
        _uiState.value = AttendanceState()
        // Load school info once
        viewModelScope.launch {
            // Only the first emission of the school list is read, and only its first school is
            // used. With no emission or no schools, schoolName becomes an empty string.
            val schools = schoolRepository.getAllSchools().firstOrNull()
            val school: School? = schools?.firstOrNull()
            updateState { it?.copy(schoolName = school?.name ?: "") }
        }
    }

    /**
     * Validation and business-rule exceptions carry their own English/mr pair, database errors get
     * a fixed generic pair, and anything else embeds the raw exception message. The update also
     * clears the loading, saving and deleting flags so no progress indicator stays on after a
     * failure.
     */
    override fun handleError(error: Exception) {
        val (errorEn, errorMr) = when (error) {
            is ValidationException -> {
                error.messageEn to error.messageMr
            }
            is BusinessRuleException -> {
                error.messageEn to error.messageMr
            }
            is DatabaseException -> {
                "Database error occurred" to "डेटाबेस त्रुटी आली"
            }
            else -> {
                "An unexpected error occurred: ${error.message}" to "अनपेक्षित त्रुटी आली: ${error.message}"
            }
        }
        updateState { 
            it?.copy(
                isLoading = false, 
                error = errorEn, 
                errorMessageMr = errorMr,
                isSaving = false, 
                isDeleting = false
            )
        }
    }

    /**
     * Routes each event to its handler. The save-status clear is handled inline because it only
     * nulls two fields.
     */
    override fun onEvent(event: AttendanceEvent) {
        when (event) {
            // Data loading events
            is AttendanceEvent.LoadClassAttendance -> 
                loadClassAttendance(event.classId, event.className, event.date, event.periodKey)
            
            // Attendance management events
            is AttendanceEvent.UpdateDate -> updateDate(event.date)
            is AttendanceEvent.SelectPeriod -> selectPeriod(event.periodKey)
            is AttendanceEvent.ToggleStudentPresent -> toggleStudentPresent(event.studentId, event.isPresent)
            is AttendanceEvent.BulkMarkAttendance -> bulkMarkAttendance(event.markAllPresent)
            
            // Save attendance event
            is AttendanceEvent.SaveAttendance -> saveAttendance()
            is AttendanceEvent.ClearSaveStatus -> 
                updateState { it?.copy(saveStatusMessage = null, saveStatusMessageMr = null) }
            
            // Delete attendance events
            is AttendanceEvent.ShowDeleteAttendanceConfirmation -> showDeleteAttendanceConfirmation()
            is AttendanceEvent.ConfirmDeleteAttendance -> confirmDeleteAttendance()
            is AttendanceEvent.DismissDeleteAttendanceConfirmation -> dismissDeleteAttendanceConfirmation()
            is AttendanceEvent.ClearDeleteStatusMessage -> clearDeleteStatusMessage()
            
            // Validation events
            is AttendanceEvent.ClearValidationErrors -> clearValidationErrors()
            
            // Statistics events
            is AttendanceEvent.RefreshAttendanceStatistics -> refreshAttendanceStatistics()
        }
    }
    
    /**
     * A date after currentDate sets a "date" validation error and returns, so the state keeps its
     * previous date; for example, choosing tomorrow changes nothing but the error maps.
     */
    private fun updateDate(newDate: LocalDate) {
        val today = currentDate
        
        if (newDate > today) {
            updateState { 
                it?.copy(
                    validationErrors = mapOf("date" to "Attendance date cannot be in the future"),
                    validationErrorsMr = mapOf("date" to "उपस्थिती तारीख भविष्यात असू शकत नाही")
                )
            }
            return
        }
        
        // Errors are cleared before the reload so a stale future-date message does not stay
        // visible next to valid data.
        updateState { it?.copy(validationErrors = emptyMap(), validationErrorsMr = emptyMap()) }
        
        val currentState = _uiState.value
        // A classId of 0 means no class has been loaded yet, so the new date is not applied until
        // a class load supplies one.
        if (currentState != null && currentState.classId != 0L) {
            loadClassAttendance(
                currentState.classId, 
                currentState.className, 
                newDate, 
                currentState.selectedPeriodKey
            )
        }
    }
    
    private fun selectPeriod(periodKey: String) {
        // Only keys listed in PERIOD_KEYS_ORDERED are accepted. Any other key leaves the period
        // unchanged and records a "period" error.
        if (!AttendanceConstants.PERIOD_KEYS_ORDERED.contains(periodKey)) {
            updateState { 
                it?.copy(
                    validationErrors = mapOf("period" to "Invalid period selected"),
                    validationErrorsMr = mapOf("period" to "अवैध कालावधी निवडला")
                )
            }
            return
        }
        
        val currentState = _uiState.value ?: return
        // Reselecting the current period does nothing, which keeps unsaved toggles. Choosing a
        // different period reloads the list, discarding any unsaved marks.
        if (periodKey != currentState.selectedPeriodKey) {
            updateState { it?.copy(validationErrors = emptyMap(), validationErrorsMr = emptyMap()) }
            loadClassAttendance(
                currentState.classId,
                currentState.className,
                currentState.date,
                periodKey
            )
        }
    }
    
    /**
     * Changes the flag only for the matching studentId; an unknown id leaves the list as it was,
     * but the counts are still recomputed from it.
     */
    private fun toggleStudentPresent(studentId: Long, isPresent: Boolean) {
        updateState { currentState ->
            val updatedList = currentState?.studentAttendanceList?.map { item ->
                if (item.studentId == studentId) item.copy(isPresent = isPresent) else item
            } ?: emptyList()
            
            val presentCount = updatedList.count { it.isPresent }
            val absentCount = updatedList.size - presentCount
            // The percentage uses the whole list as the base. For example, 30 present out of 40
            // gives 30 / 40 × 100 = 75.0; an empty list gives 0.0 instead of dividing by zero.
            val percentage = if (updatedList.isNotEmpty()) {
                (presentCount.toDouble() / updatedList.size) * 100.0
            } else 0.0
            
            // attendanceStatistics is only adjusted when it already exists, so a null value stays
            // null. totalStudents is left alone because toggling does not change the list size.
            currentState?.copy(
                studentAttendanceList = updatedList,
                presentCount = presentCount,
                absentCount = absentCount,
                attendanceStatistics = currentState.attendanceStatistics?.copy(
                    presentStudents = presentCount,
                    absentStudents = absentCount,
                    attendancePercentage = percentage
                )
            )
        }
    }
    
    private fun bulkMarkAttendance(markAllPresent: Boolean) {
        // Every student gets the same flag, so the counts follow without counting each entry.
        updateState { currentState ->
            val updatedList = currentState?.studentAttendanceList?.map { item ->
                item.copy(isPresent = markAllPresent)
            } ?: emptyList()
            
            // With 40 students, marking all present gives 40 present, 0 absent and 100.0; marking
            // all absent gives 0, 40 and 0.0.
            val presentCount = if (markAllPresent) updatedList.size else 0
            val absentCount = if (markAllPresent) 0 else updatedList.size
            val percentage = if (markAllPresent) 100.0 else 0.0
            
            currentState?.copy(
                studentAttendanceList = updatedList,
                presentCount = presentCount,
                absentCount = absentCount,
                attendanceStatistics = currentState.attendanceStatistics?.copy(
                    presentStudents = presentCount,
                    absentStudents = absentCount,
                    attendancePercentage = percentage
                )
            )
        }
    }

    /**
     * A normal load first writes the class, date and period, empties the list and shows loading,
     * so the screen never shows one period's marks under another's heading. With isSilent set,
     * that reset is skipped and the current list stays visible until the new data replaces it.
     */
    internal fun loadClassAttendance(classId: Long, className: String, date: LocalDate, periodKey: String, isSilent: Boolean = false) {
        if (!isSilent) {
            updateState { 
                it?.copy(
                    classId = classId, 
                    className = className, 
                    date = date, 
                    selectedPeriodKey = periodKey,
                    studentAttendanceList = emptyList(),
                    isLoading = true, 
                    error = null,
                    saveStatusMessage = null,
                )
            }
        }
        
        // The earlier job is cancelled before the new one is stored, so at most one load started
        // here is running at any time.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            try {
                val classObj = classRepository.getClassById(classId).firstOrNull()
                val currentYear = AcademicYearHelper.getCurrentAcademicYear()
                // Past-year classes are editable only when historical editing is allowed
                val isPastYear = classObj != null && classObj.academicYear != currentYear
                val allowHistorical = if (isPastYear) {
                    // The preference is only read for past-year classes and defaults to false, so
                    // historical data is read-only unless this setting is turned on.
                    preferencesManager.getBoolean("allow_editing_historical_data", false)
                } else true
                val editable = !isPastYear || allowHistorical

                // first() waits for one emission of active students; if the flow completes without
                // emitting, it throws and the catch below reports a load failure.
                val students = studentRepository.getActiveStudentsForClass(classId).first()
                // kotlinx LocalDate.toString gives the ISO year-month-day form. saveAttendance
                // builds its records with the same conversion, so stored rows and this lookup
                // match.
                val dateString = date.toString()
                
                val existingRecords = attendanceRepository.getAttendanceForClassByDateAndType(classId, dateString, periodKey).first()
                // If a student has several records for this date and period, associateBy keeps the
                // last one.
                val existingRecordsMap = existingRecords.associateBy { it.studentId }
                
                // Students without a stored record default to present, so a new day starts with
                // everyone marked present. hasExistingRecord later decides whether the save
                // message says "updated" or "saved".
                val studentAttendanceItems = students.map { student ->
                    val existingRecord = existingRecordsMap[student.id]
                    StudentAttendanceItemUiModel(
                        studentId = student.id,
                        rollNo = student.rollNo,
                        fullName = "${student.firstName} ${student.fathersName} ${student.surname}".trim(),
                        isPresent = existingRecord?.isPresent() ?: true, 
                        hasExistingRecord = existingRecord != null
                    )
                }.sortedWith(AttendanceViewModelLoadClassAttendanceInvokeSuspendInlinedSortedByClosure2x1())
                
                // For example, with 28 students of whom 25 are present, the counts are 25 and 3
                // and the percentage is 25 / 28 × 100 ≈ 89.29.
                val presentCount = studentAttendanceItems.count { it.isPresent }
                val absentCount = studentAttendanceItems.size - presentCount
                val percentage = if (studentAttendanceItems.isNotEmpty()) {
                    (presentCount.toDouble() / studentAttendanceItems.size) * 100.0
                } else 0.0
                
                val statistics = AttendanceStatistics(
                    totalStudents = studentAttendanceItems.size,
                    presentStudents = presentCount,
                    absentStudents = absentCount,
                    attendancePercentage = percentage
                )

                // Only the list, counts and editability are replaced here; class, date and period
                // were already written before the launch, and any earlier load still running is
                // cancelled when a new one starts.
                updateState { 
                    it?.copy(
                        studentAttendanceList = studentAttendanceItems,
                        isLoading = false,
                        error = null,
                        errorMessageMr = null,
                        totalStudentCount = studentAttendanceItems.size,
                        presentCount = presentCount,
                        absentCount = absentCount,
                        attendanceStatistics = statistics,
                        isEditable = editable
                    )
                }
                
            } catch (e: Exception) {
                // Cancellation is rethrown so that a load cancelled by a newer one ends quietly
                // instead of writing an error over the newer load's state.
                if (e is CancellationException) throw e
                // This uses the same mapping as handleError, but the fallback text names the load.
                // Only isLoading and the error fields are touched, so the saving and deleting
                // flags keep their values.
                val (errorEn, errorMr) = when (e) {
                    is ValidationException -> {
                        e.messageEn to e.messageMr
                    }
                    is BusinessRuleException -> {
                        e.messageEn to e.messageMr
                    }
                    is DatabaseException -> {
                        "Database error occurred" to "डेटाबेस त्रुटी आली"
                    }
                    else -> {
                        "Failed to load attendance: ${e.message}" to "उपस्थिती लोड करण्यात अयशस्वी: ${e.message}"
                    }
                }
                updateState { 
                    it?.copy(
                        isLoading = false, 
                        error = errorEn,
                        errorMessageMr = errorMr
                    )
                }
            }
        }
    }
    
    /**
     * The guards run in a fixed order: nothing to save, then not editable, then future date. Each
     * guard returns before isSaving is set, so a rejected save never shows a progress state.
     */
    private fun saveAttendance() {
        val currentState = _uiState.value
        // The language is read here only for the guard messages; the completion paths read it
        // again when they finish.
        val lang = LocaleHelper.getLanguage()
        val isMr = lang == "mr"
        if (currentState == null || currentState.studentAttendanceList.isEmpty()) {
            val msg = if (isMr) "जतन करण्यासाठी काहीही नाही" else "Nothing to save"
            // The channel gets the text in the current language only, while the state stores both
            // versions so the screen can show either.
            _feedbackMessage.trySend(msg)
            updateState { 
                it?.copy(
                    saveStatusMessage = "Nothing to save",
                    saveStatusMessageMr = "जतन करण्यासाठी काहीही नाही"
                )
            }
            return
        }

        if (!currentState.isEditable) {
            val msg = if (isMr) "मागील वर्षाच्या नोंदी बदलण्यास परवानगी नाही." else "Editing not allowed for past year data."
            _feedbackMessage.trySend(msg)
            updateState { 
                it?.copy(
                    saveStatusMessage = "Editing not allowed for past year data.",
                    saveStatusMessageMr = "मागील वर्षाच्या नोंदी बदलण्यास परवानगी नाही."
                )
            }
            return
        }
        
        // Validate date is not in the future
        val today = currentDate
        // This repeats the date check from updateDate, because the state's date can come from a
        // load call that did not go through that check.
        if (currentState.date > today) {
            val msg = if (isMr) "भविष्यातील तारखेसाठी उपस्थिती जतन करू शकत नाही" else "Cannot save attendance for future date"
            _feedbackMessage.trySend(msg)
            updateState { 
                it?.copy(
                    validationErrors = mapOf("date" to "Cannot save attendance for future date"),
                    validationErrorsMr = mapOf("date" to "भविष्यातील तारखेसाठी उपस्थिती जतन करू शकत नाही")
                )
            }
            return
        }
        
        // Errors are cleared and isSaving is set before the coroutine starts, so a second save
        // request already sees the saving state.
        updateState { it?.copy(validationErrors = emptyMap(), validationErrorsMr = emptyMap(), isSaving = true) }
        
        viewModelScope.launch {
            try {
                // The records come from this one state snapshot: one record per listed student,
                // all sharing the snapshot's classId, ISO date string and selectedPeriodKey as the
                // period name.
                val finalStateForSave = _uiState.value!!
                val dateString = finalStateForSave.date.toString()
                
                val attendanceRecords = finalStateForSave.studentAttendanceList.map { studentItem ->
                    AttendanceRecord.create(
                        studentId = studentItem.studentId,
                        classId = finalStateForSave.classId,
                        date = dateString,
                        periodName = finalStateForSave.selectedPeriodKey,
                        isPresent = studentItem.isPresent
                    )
                }
                
                // bulkSaveOrUpdateAttendance returns a Result, so repository failures arrive in
                // onFailure rather than as exceptions; its success value is the processed count
                // shown in the message.
                val result = attendanceRepository.bulkSaveOrUpdateAttendance(attendanceRecords)
                
                // If any listed student already had a record, the whole save is reported as
                // "updated", so a partly new list also counts as an update. The counts and
                // percentage are recomputed from the same snapshot that was saved.
                result.fold(
                    onSuccess = { processedCount ->
                        val hasExistingRecords = finalStateForSave.studentAttendanceList.any { it.hasExistingRecord }
                        val action = if (hasExistingRecords) "updated" else "saved"
                        val (messageEn, messageMr) = if (hasExistingRecords) {
                            "Attendance $action successfully for $processedCount students" to "$processedCount विद्यार्थ्यांसाठी उपस्थिती यशस्वीरित्या अपडेट केली"
                        } else {
                            "Attendance $action successfully for $processedCount students" to "$processedCount विद्यार्थ्यांसाठी उपस्थिती यशस्वीरित्या जतन केली"
                        }
                        
                        val totalStudents = finalStateForSave.studentAttendanceList.size
                        val presentStudents = finalStateForSave.studentAttendanceList.count { it.isPresent }
                        val absentStudents = totalStudents - presentStudents
                        val percentage = if (totalStudents > 0) {
                            (presentStudents.toDouble() / totalStudents) * 100.0
                        } else 0.0
                        
                        val updatedStudentList = finalStateForSave.studentAttendanceList.map { 
                            // After a successful save, every item is marked as having a record, so
                            // saving again on the same screen reports "updated".
                            it.copy(hasExistingRecord = true)
                        }
                        
                        updateState { 
                            // Statistics are only adjusted if they exist. The activity log entry
                            // is written after the state and channel updates; its label joins the
                            // class name, the date and the P and A counts, for example "… · P:25
                            // A:3".
                            it?.copy(
                                studentAttendanceList = updatedStudentList,
                                saveStatusMessage = messageEn,
                                saveStatusMessageMr = messageMr,
                                totalStudentCount = totalStudents,
                                presentCount = presentStudents,
                                absentCount = absentStudents,
                                attendanceStatistics = it.attendanceStatistics?.copy(
                                    presentStudents = presentStudents,
                                    absentStudents = absentStudents,
                                    attendancePercentage = percentage,
                                ),
                                isSaving = false
                            )
                        }
                        val langMr = LocaleHelper.getLanguage() == "mr"
                        _feedbackMessage.trySend(if (langMr) messageMr else messageEn)

                        // Log attendance recorded activity
                        val logDesc = "${finalStateForSave.className} · ${finalStateForSave.date} · P:$presentStudents A:$absentStudents"
                        activityLogRepository.logAction(
                            actionType = "RECORD_ATTENDANCE",
                            entityType = "ATTENDANCE",
                            entityId = finalStateForSave.classId,
                            entityLabel = logDesc,
                            classId = finalStateForSave.classId
                        )
                    },
                    onFailure = { error ->
                        val (errorEn, errorMr) = when (error) {
                            is ValidationException -> {
                                // Validation and business-rule errors carry their own text.
                                // Database errors get a fixed save-failed pair, and other errors
                                // embed their raw message.
                                error.messageEn to error.messageMr
                            }
                            is BusinessRuleException -> {
                                error.messageEn to error.messageMr
                            }
                            is DatabaseException -> {
                                "Failed to save attendance" to "उपस्थिती जतन करण्यात अयशस्वी"
                            }
                            else -> {
                                "Save failed: ${error.message}" to "जतन अयशस्वी: ${error.message}"
                            }
                        }
                        updateState { 
                            // Only the save status and isSaving change, so the student list keeps
                            // the user's unsaved marks for a retry.
                            it?.copy(
                                saveStatusMessage = errorEn,
                                saveStatusMessageMr = errorMr,
                                isSaving = false
                            )
                        }
                        val langMr = LocaleHelper.getLanguage() == "mr"
                        _feedbackMessage.trySend(if (langMr) errorMr else errorEn)
                    }
                )
            } catch (e: Exception) {
                // This catches exceptions thrown outside the Result, such as while building the
                // records or logging the activity, and reports one fixed pair instead of the
                // exception text.
                val errorEn = "Unexpected error occurred while saving"
                val errorMr = "जतन करताना अनपेक्षित त्रुटी आली"
                updateState { 
                    it?.copy(
                        saveStatusMessage = errorEn,
                        saveStatusMessageMr = errorMr,
                        isSaving = false
                    )
                }
                val langMr = LocaleHelper.getLanguage() == "mr"
                _feedbackMessage.trySend(if (langMr) errorMr else errorEn)
            }
        }
    }
    
    /**
     * confirmDeleteAttendance also closes this dialog, except when it rejects the request because
     * no class is loaded.
     */
    private fun showDeleteAttendanceConfirmation() {
        updateState { it?.copy(showDeleteConfirmationDialog = true) }
    }
    
    private fun dismissDeleteAttendanceConfirmation() {
        updateState { it?.copy(showDeleteConfirmationDialog = false) }
    }
    
    private fun clearDeleteStatusMessage() {
        updateState { it?.copy(deleteStatusMessage = null, deleteStatusMessageMr = null) }
    }
    
    /**
     * This clears both language maps together so they never disagree about which fields have
     * errors.
     */
    private fun clearValidationErrors() {
        updateState { it?.copy(validationErrors = emptyMap(), validationErrorsMr = emptyMap()) }
    }
    
    /**
     * This needs a loaded class, since a classId of 0 returns early. The state snapshot and this
     * view model are passed to AttendanceViewModelRefreshAttendanceStatisticsClosure, which runs
     * as the coroutine body.
     */
    private fun refreshAttendanceStatistics() {
        val currentState = _uiState.value ?: return
        if (currentState.classId == 0L) return
        
        viewModelScope.launch(block = AttendanceViewModelRefreshAttendanceStatisticsClosure(currentState, this))
    }
    
    private fun confirmDeleteAttendance() {
        val currentState = _uiState.value
        val lang = LocaleHelper.getLanguage()
        val isMr = lang == "mr"
        // The no-class guard leaves the dialog as it is, while the editability guard below also
        // closes it.
        if (currentState == null || currentState.classId == 0L) {
            val msg = if (isMr) "त्रुटी: हटवू शकत नाही, वर्ग लोड नाही" else "Error: Cannot delete, class not loaded"
            _feedbackMessage.trySend(msg)
            updateState { 
                it?.copy(
                    deleteStatusMessage = "Error: Cannot delete, class not loaded",
                    deleteStatusMessageMr = "त्रुटी: हटवू शकत नाही, वर्ग लोड नाही"
                )
            }
            return
        }

        if (!currentState.isEditable) {
            val msg = if (isMr) "मागील वर्षाच्या नोंदी बदलण्यास परवानगी नाही." else "Editing not allowed for past year data."
            _feedbackMessage.trySend(msg)
            updateState { 
                it?.copy(
                    showDeleteConfirmationDialog = false, 
                    deleteStatusMessage = "Editing not allowed for past year data.",
                    deleteStatusMessageMr = "मागील वर्षाच्या नोंदी बदलण्यास परवानगी नाही."
                )
            }
            return
        }

        // The dialog is closed and isDeleting is set before the launch. The snapshot passed to
        // AttendanceViewModelConfirmDeleteAttendanceClosure4 is the same one the guards checked.
        // handleError resets isDeleting along with the other busy flags.
        updateState { it?.copy(showDeleteConfirmationDialog = false, isDeleting = true) }
        
        viewModelScope.launch(block = AttendanceViewModelConfirmDeleteAttendanceClosure4(currentState, this))
    }
}
