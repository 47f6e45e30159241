/*
 * Holds the editable state of a quick CCE test setup screen for one class and turns it into saved
 * tests. Loading runs a background step that yields the class, its CCE subjects and a tool matrix
 * for each subject, and copies them into one immutable UI state flow. A null result becomes a
 * "Class not found" error. Each edit replaces the state with a fresh copy of subjectToolsMap,
 * which is keyed by a subject's canonical name and holds QuickCceToolEntry lists matched by
 * toolKey. Saving hands a snapshot of that state to a background step and is refused when the
 * loaded state is not editable.
 */
package com.belsaria.classmanager.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belsaria.classmanager.data.repository.ClassRepository
import com.belsaria.classmanager.data.repository.SubjectRepository
import com.belsaria.classmanager.data.repository.TestRepository
import com.belsaria.classmanager.domain.QuickCceSetupEngine
import com.belsaria.classmanager.domain.QuickCceToolEntry
import com.belsaria.classmanager.util.CceLogicRules
import com.belsaria.classmanager.util.PreferencesManager
import com.belsaria.classmanager.util.getCurrentDateString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class QuickCceSetupViewModel(
    internal val classId: Long,
    internal val classRepository: ClassRepository,
    internal val subjectRepository: SubjectRepository,
    internal val testRepository: TestRepository,
    internal val preferencesManager: PreferencesManager
) : ViewModel() {

    /**
     * All screen state lives in this one flow, and every mutator changes it through update, whose
     * atomic read-modify-write keeps concurrent edits from overwriting each other.
     */
    internal val _uiState = MutableStateFlow(QuickCceSetupUiState())
    val uiState: StateFlow<QuickCceSetupUiState> = _uiState.asStateFlow()

    /**
     * Loading starts as soon as the view model is built, so the first collected states move from
     * the default to isLoading true.
     */
    init {
        loadSetupData()
    }

    fun loadSetupData() {
        viewModelScope.launch {
            // The old error is cleared before each attempt, so a successful retry after a failure
            // leaves no stale error.
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            try {
                delay(100)

                // Builds the class, subject list and default tool matrix off the main thread
                val result = withContext(
                    Dispatchers.Default,
                    QuickCceSetupViewModelLoadSetupDataSetupResultClosure1x1(this@QuickCceSetupViewModel)
                )

                // A null result means the class lookup found nothing; only the loading flag and
                // the error change, and the other fields keep their earlier values.
                if (result == null) {
                    _uiState.update { it.copy(isLoading = false, errorMessage = "Class not found") }
                    return@launch
                }

                // Every load resets the tab to the first subject and replaces subjectToolsMap with
                // the loaded matrix, so a reload triggered by a semester or EVS change drops
                // unsaved edits.
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        grade = result.classEntity.grade,
                        className = result.classEntity.name,
                        academicYear = result.classEntity.academicYear,
                        evsEvaluationMode = result.twauMode,
                        cceSubjects = result.resolvedSubjects,
                        activeSubjectIndex = 0,
                        subjectToolsMap = result.matrix,
                        isEditable = result.isEditable
                    )
                }
            } catch (e: Exception) {
                // The exception's own message is shown when it has one; otherwise the fixed
                // fallback text is used.
                _uiState.update { it.copy(isLoading = false, errorMessage = e.message ?: "Failed to load CCE setup data") }
            }
        }
    }

    /**
     * Rebuilds the whole map from grade presets in place of the current edits, so only subjects
     * still listed in cceSubjects keep an entry. Every entry gets today's date, while its time
     * comes from the preset.
     */
    fun resetToDefaults() {
        val currentState = _uiState.value
        val defaultDate = getCurrentDateString()
        val resetMap = mutableMapOf<String, List<QuickCceToolEntry>>()
        
        for (cceSubj in currentState.cceSubjects) {
            // The co-curricular check picks which preset list the engine returns for the same
            // grade.
            val isCoCurr = CceLogicRules.isCoCurricular(cceSubj.canonicalName)
            val presets = QuickCceSetupEngine.getPresetToolsForGrade(currentState.grade, isCoCurr)
            val defaultEntries = presets.map { preset ->
                QuickCceToolEntry(
                    toolKey = preset.toolKey,
                    evalTypeKey = preset.evalTypeKey,
                    marks = preset.defaultMarks,
                    isIncluded = preset.isDefaultActive,
                    date = defaultDate,
                    time = preset.defaultTime
                )
            }
            resetMap[cceSubj.canonicalName] = defaultEntries
        }
        // The success message is a key, not display text, like the other success values set here.
        _uiState.update { it.copy(subjectToolsMap = resetMap, successMessage = "RESET_SUCCESS") }
    }

    fun onSelectSubject(index: Int) {
        val subjectsSize = _uiState.value.cceSubjects.size
        // Out-of-range indexes are ignored, and so is every index when the subject list is empty.
        if (index >= 0 && index < subjectsSize) {
            _uiState.update { it.copy(activeSubjectIndex = index) }
        }
    }

    fun onSemesterChanged(semesterKey: String) {
        val currentKey = _uiState.value.selectedSemesterKey
        // Selecting the semester already chosen returns early and avoids a redundant reload.
        if (semesterKey == currentKey) return

        // Reload so the new semester selection takes effect
        _uiState.update { it.copy(selectedSemesterKey = semesterKey) }
        loadSetupData()
    }

    fun onEvsModeChanged(mode: String) {
        viewModelScope.launch {
            // withContext suspends until the IO step finishes, so the state update and the reload
            // run only after it returns.
            withContext(
                Dispatchers.IO,
                QuickCceSetupViewModelOnEvsModeChangedClosure1x1(this@QuickCceSetupViewModel, mode)
            )
            _uiState.update { it.copy(evsEvaluationMode = mode) }
            
            // Reload to update EVS subject selections/tabs
            loadSetupData()
        }
    }

    fun onToggleTool(subjectName: String, toolKey: String) {
        // Written test cannot be toggled for co-curricular subjects
        if (CceLogicRules.isCoCurricular(subjectName) && toolKey == "TOOL_WRITTEN_TEST") {
            return
        }

        updateTool(subjectName, toolKey) { tool ->
            val nextIncluded = !tool.isIncluded
            // Example: switching on a tool whose marks are 0.0 gives it 10.0, and switching on one
            // with 5.0 keeps 5.0. Switching off keeps the marks, so switching back on restores
            // them.
            val nextMarks = if (nextIncluded && tool.marks == 0.0) 10.0 else tool.marks
            tool.copy(isIncluded = nextIncluded, marks = nextMarks)
        }
    }

    fun onToolMarksChanged(subjectName: String, toolKey: String, marks: Double) {
        // This is the same guard as in onToggleTool, so the marks of a co-curricular written test
        // cannot be edited either.
        if (CceLogicRules.isCoCurricular(subjectName) && toolKey == "TOOL_WRITTEN_TEST") {
            return
        }

        updateTool(subjectName, toolKey) { tool ->
            tool.copy(marks = marks)
        }
    }

    fun onToolDateChanged(subjectName: String, toolKey: String, date: String) {
        updateTool(subjectName, toolKey) { tool ->
            tool.copy(date = date)
        }
    }

    fun onToolTimeChanged(subjectName: String, toolKey: String, time: String, applyToAllInSubject: Boolean = false) {
        // With applyToAllInSubject set, toolKey is ignored and every entry of the subject gets the
        // time. An unknown subject leaves the state unchanged.
        if (applyToAllInSubject) {
            _uiState.update { state ->
                val tools = state.subjectToolsMap[subjectName] ?: return@update state
                val updatedList = tools.map { it.copy(time = time) }
                val updatedMap = state.subjectToolsMap.toMutableMap()
                updatedMap[subjectName] = updatedList
                state.copy(subjectToolsMap = updatedMap)
            }
        } else {
            updateTool(subjectName, toolKey) { tool ->
                tool.copy(time = time)
            }
        }
    }

    /**
     * Changes every entry whose toolKey matches, whatever its evalTypeKey; if a subject lists one
     * toolKey under two evaluation types, both change. A subject missing from the map leaves the
     * state as it was.
     */
    private fun updateTool(
        subjectName: String,
        toolKey: String,
        transform: (QuickCceToolEntry) -> QuickCceToolEntry
    ) {
        _uiState.update { state ->
            val tools = state.subjectToolsMap[subjectName] ?: return@update state
            val updatedList = tools.map { entry ->
                if (entry.toolKey == toolKey) {
                    transform(entry)
                } else {
                    entry
                }
            }
            // A new map is built instead of changing the old one, so the previous state value
            // stays intact and the new state compares unequal to it.
            val updatedMap = state.subjectToolsMap.toMutableMap()
            updatedMap[subjectName] = updatedList
            state.copy(subjectToolsMap = updatedMap)
        }
    }

    /**
     * Copies inclusion, marks, date and time from the source subject to every subject, matching
     * tools by toolKey and evalTypeKey together. The source subject is processed too and copies
     * its own values unchanged.
     */
    fun applyToAllSubjects(sourceSubjectName: String) {
        _uiState.update { state ->
            val sourceTools = state.subjectToolsMap[sourceSubjectName] ?: return@update state
            val updatedMap = state.subjectToolsMap.toMutableMap()
            
            for (cceSubj in state.cceSubjects) {
                val targetName = cceSubj.canonicalName
                val isTargetCoCurr = CceLogicRules.isCoCurricular(targetName)
                
                // Subjects without tools of their own take the source list as is
                val targetToolsList = updatedMap[targetName]
                val updatedTargetList = targetToolsList?.map { targetTool ->
                    // Co-curricular subjects get no formative written test
                    if (isTargetCoCurr && targetTool.toolKey == "TOOL_WRITTEN_TEST" && targetTool.evalTypeKey == "EVAL_FORMATIVE") {
                        // Example: if the source includes a formative written test at 20.0, a
                        // co-curricular target still gets it excluded with 0.0 marks.
                        return@map targetTool.copy(isIncluded = false, marks = 0.0)
                    }
                    
                    // Otherwise copy the settings of the matching source tool
                    val sourceTool = sourceTools.find { it.toolKey == targetTool.toolKey && it.evalTypeKey == targetTool.evalTypeKey }
                    if (sourceTool != null) {
                        targetTool.copy(
                            isIncluded = sourceTool.isIncluded,
                            marks = sourceTool.marks,
                            date = sourceTool.date,
                            time = sourceTool.time
                        )
                    } else {
                        // Target tools with no matching source tool keep their own settings.
                        targetTool
                    }
                } ?: sourceTools
                updatedMap[targetName] = updatedTargetList
            }
            state.copy(subjectToolsMap = updatedMap, successMessage = "APPLIED_ALL")
        }
    }

    fun saveAllTests(isMarathi: Boolean = true) {
        viewModelScope.launch {
            // The state is read once at launch, so edits made during the save are not part of the
            // data passed to the save step.
            val state = _uiState.value
            // isEditable comes from the last load result, so a past-year class is rejected before
            // the saving flag is set.
            if (!state.isEditable) {
                _uiState.update { it.copy(errorMessage = "Editing not allowed for past academic year") }
                return@launch
            }

            _uiState.update { it.copy(isSaving = true, errorMessage = null) }
            try {
                withContext(
                    Dispatchers.IO,
                    QuickCceSetupViewModelSaveAllTestsClosure1x3(state, isMarathi, this@QuickCceSetupViewModel)
                )
                // isAllSaved is set only on success; a failure keeps the earlier value and reports
                // the error instead.
                _uiState.update { it.copy(isSaving = false, successMessage = "SAVED_SUCCESS", isAllSaved = true) }
            } catch (e: Exception) {
                _uiState.update { it.copy(isSaving = false, errorMessage = e.message ?: "Failed to save CCE tests") }
            }
        }
    }

    /**
     * Clears both message fields at once, so a message already shown is not shown again when the
     * state is next collected.
     */
    fun consumeMessages() {
        _uiState.update { it.copy(errorMessage = null, successMessage = null) }
    }
}
