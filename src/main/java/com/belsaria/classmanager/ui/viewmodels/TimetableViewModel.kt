/*
 * Holds the timetable screen's state in one StateFlow and turns UI actions into repository calls
 * launched on viewModelScope. Each action reads the current state, awaits the repository, then
 * publishes a modified copy of the state with the results plus a status or error message. Recess
 * settings are stored in the config's recessConfigJson as a comma-separated string, and
 * parseRecesses and serializeRecesses convert it to and from RecessItem lists. Actions that need a
 * class return early until selectedClass is set. selectClass replaces classDataJob so that only
 * one class-data load is active.
 */
package com.belsaria.classmanager.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.belsaria.classmanager.data.model.TimetableConfig
import com.belsaria.classmanager.data.repository.ClassRepository
import com.belsaria.classmanager.data.repository.SchoolRepository
import com.belsaria.classmanager.data.repository.SubjectRepository
import com.belsaria.classmanager.data.repository.TimetableRepository

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class TimetableViewModel(
    internal val timetableRepository: TimetableRepository,
    internal val classRepository: ClassRepository,
    internal val subjectRepository: SubjectRepository,
    internal val schoolRepository: SchoolRepository
) : ViewModel() {

    companion object {
        var pendingReturnMessage: String? = null
    }

    /**
     * Only this class writes it; every update replaces the whole value with a copy, so fields not
     * named in a copy keep their previous values.
     */
    internal val _uiState = MutableStateFlow(TimetableUiState())
    val uiState: StateFlow<TimetableUiState> = _uiState.asStateFlow()

    /**
     * Holds the job from the latest selectClass call so the next call can cancel it.
     */
    internal var classDataJob: Job? = null

    internal var pendingClassId: Long? = null


    init {
        loadInitialData()
    }

    private fun loadInitialData() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true)
            // Both child launches run concurrently inside the outer coroutine, and neither waits
            // for the other.
            launch(block = TimetableViewModelLoadInitialDataClosure1x1(this@TimetableViewModel))
            launch(block = TimetableViewModelLoadInitialDataClosure1x2(this@TimetableViewModel))
        }
    }

    /**
     * pendingClassId is recorded before anything else, even when the id is not among the loaded
     * classes.
     */
    fun selectClass(classId: Long) {
        pendingClassId = classId
        val cls = _uiState.value.classes.find { it.id == classId }

        // Show an already-known class immediately while its data loads
        if (cls != null) {
            // When the id is not in the list, no state is written here and the launched block
            // receives a null cls.
            _uiState.value = _uiState.value.copy(
                selectedClass = cls,
                isLoading = true
            )
        }

        // Launch an isolated job dedicated to class data; the previous one is cancelled first
        classDataJob?.cancel()
        // Cancelling before reassigning means a slower load for an earlier class cannot keep
        // running alongside the new one.
        classDataJob = viewModelScope.launch(block = TimetableViewModelSelectClassClosure(cls, this, classId))
    }

    fun toggleMultiClassSelection(classId: Long) {
        val current = _uiState.value.selectedMultiClassIds.toMutableSet()
        if (current.contains(classId)) {
            current.remove(classId)
        } else {
            current.add(classId)
        }
        // The updated id set is published before its entries load, so the selection shows without
        // waiting for the repository.
        _uiState.value = _uiState.value.copy(selectedMultiClassIds = current)
        loadMultiClassView(current.toList())
    }

    fun loadMultiClassView(classIds: List<Long>) {
        if (classIds.isEmpty()) {
            // An empty selection clears the map directly without a repository call.
            _uiState.value = _uiState.value.copy(multiClassEntries = emptyMap())
            return
        }
        viewModelScope.launch {
            val allEntries = timetableRepository.getMultiClassEntries(classIds)
            // The map is keyed by classId, so a requested class with no entries has no key at all.
            val grouped = allEntries.groupBy { it.classId }
            _uiState.value = _uiState.value.copy(multiClassEntries = grouped)
        }
    }

    fun autoGenerateSingleClass(
        preferredFirstSubject: String? = null,
        overrideConfig: TimetableConfig? = null,
        onComplete: ((Boolean) -> Unit)? = null
    ) {
        val cls = _uiState.value.selectedClass ?: return
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isGenerating = true, errorMessage = null)

            val existingEntries = timetableRepository.getEntries(cls.id)
            // The count is taken before generation and covers every existing slot with a non-blank
            // subject.
            val manualPeriodsCount = existingEntries.count { !it.subjectName.isNullOrBlank() }

            val result = timetableRepository.generateSingleClassTimetable(cls.id, preferredFirstSubject, overrideConfig)
            result.onSuccess { generated ->
                val totalSubjectSlots = generated.count { !it.subjectName.isNullOrBlank() }
                // For example, 5 subject slots before and 30 after shows 25 filled; the max keeps
                // the figure from going below zero if generation returns fewer.
                val filledSubjectsCount = Math.max(0, totalSubjectSlots - manualPeriodsCount)

                val successMsg = if (manualPeriodsCount > 0) {
                    "वेळापत्रक पूर्ण झाले! ($manualPeriodsCount आधीच्या तासिका कायम ठेवून उर्वरित $filledSubjectsCount तासिका भरल्या)"
                } else {
                    "वेळापत्रक आपोआप तयार झाले!"
                }

                _uiState.value = _uiState.value.copy(
                    isGenerating = false,
                    entries = generated,
                    statusMessage = successMsg
                )
                // The callback runs after the state update, so a caller sees the new entries when
                // it is invoked.
                onComplete?.invoke(true)
            }.onFailure { error ->
                _uiState.value = _uiState.value.copy(
                    isGenerating = false,
                    errorMessage = "वेळापत्रक तयार करताना त्रुटी: ${error.message ?: "अज्ञात कारण"}"
                )
                onComplete?.invoke(false)
            }
        }
    }

    fun autoGenerateMultiClass(classIds: List<Long>) {
        // An empty list returns without touching isGenerating or any messages.
        if (classIds.isEmpty()) return
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isGenerating = true, errorMessage = null)
            val result = timetableRepository.generateMultiClassTimetables(classIds)
            result.onSuccess { generatedMap ->
                _uiState.value = _uiState.value.copy(
                    isGenerating = false,
                    multiClassEntries = generatedMap,
                    statusMessage = "इयत्ता ५ ते ८ एकत्रित वेळापत्रक तयार झाले!"
                )
                // If the currently selected single class was included, refresh it
                val selected = _uiState.value.selectedClass
                // Re-selecting reloads the single-class view through selectClass, which also
                // cancels any class-data job still running.
                if (selected != null && classIds.contains(selected.id)) {
                    selectClass(selected.id)
                }
            }.onFailure { error ->
                _uiState.value = _uiState.value.copy(
                    isGenerating = false,
                    errorMessage = error.message ?: "Failed to generate multi-class timetable"
                )
            }
        }
    }

    fun updatePeriodSlot(dayOfWeek: String, periodNumber: Int, subjectName: String?, teacherName: String?) {
        val cls = _uiState.value.selectedClass ?: return
        viewModelScope.launch(
            block = TimetableViewModelUpdatePeriodSlotClosure(cls, dayOfWeek, periodNumber, subjectName, teacherName, this)
        )
    }

    /**
     * Each comma-separated entry is afterPeriod:duration[:isLunch[:label[:appliesTo]]]. For
     * example, "3:30" gives afterPeriod 3, 30 minutes, and isLunch true because 30 >= 25, with the
     * default lunch label and "ALL".
     */
    fun parseRecesses(recessConfigJson: String): List<RecessItem> {
        return if (recessConfigJson.isBlank()) {
            emptyList()
        } else {
            recessConfigJson.split(",").mapIndexedNotNull { index, pair ->
                val parts = pair.split(":").map { it.trim() }
                if (parts.size >= 2) {
                    // An entry with a non-numeric field is dropped but still uses its index, so
                    // ids can skip numbers. Ids come from input position, before sorting.
                    val after = parts[0].toIntOrNull() ?: return@mapIndexedNotNull null
                    val dur = parts[1].toIntOrNull() ?: return@mapIndexedNotNull null
                    // A third field that is not exactly "true" or "false" falls back to the
                    // duration rule.
                    val isLunch = if (parts.size >= 3) parts[2].toBooleanStrictOrNull() ?: (dur >= 25) else dur >= 25
                    val label = if (parts.size >= 4 && parts[3].isNotBlank()) parts[3] else (if (isLunch) "मोठी सुट्टी" else "लघु मध्यंतर")
                    val appliesTo = if (parts.size >= 5 && parts[4].isNotBlank()) parts[4] else "ALL"
                    RecessItem(index + 1, label, after, dur, isLunch, appliesTo)
                } else null
            }.sortedWith(compareBy({ it.appliesTo }, { it.afterPeriod }))
        }
    }

    /**
     * The id is not written out, so parsing the result assigns fresh ids based on sorted position.
     * For example, a 15-minute short break after period 2 labelled "A:B" becomes "2:15:false:A
     * B:ALL".
     */
    fun serializeRecesses(recesses: List<RecessItem>): String {
        // Any ':' or ',' in a label is written as a space so the string parses back into the
        // same fields.
        return recesses.sortedWith(compareBy({ it.appliesTo }, { it.afterPeriod })).joinToString(",") { "${it.afterPeriod}:${it.durationMinutes}:${it.isLunch}:${it.label.replace(':', ' ').replace(',', ' ')}:${it.appliesTo}" }
    }

    fun getRecessesForDay(dayOfWeek: String): List<RecessItem> {
        val allRecesses = _uiState.value.recesses
        // uppercase lets "sat" or "Saturday" match, while the Marathi day name is compared as
        // given.
        val isSaturday = dayOfWeek.uppercase() in listOf("SAT", "SATURDAY", "शनिवार")

        return if (isSaturday) {
            // Check if Saturday-specific recesses are configured
            val specificSatRecesses = allRecesses.filter { it.appliesTo == "SAT" }
            // Saturday-only recesses replace all others for that day. For example, with ALL after
            // 3 and SAT after 2, Saturday gets only the SAT one.
            if (specificSatRecesses.isNotEmpty()) {
                specificSatRecesses.sortedWith(TimetableViewModelGetRecessesForDayInlinedSortedByClosure())
            } else {
                // Fallback to every recess that is not limited to Monday-Friday
                allRecesses.filterNot { it.appliesTo == "MON_FRI" }
                    .sortedWith(TimetableViewModelGetRecessesForDayInlinedSortedByClosure2())
            }
        } else {
            // Monday to Friday: filters out SAT-specific recesses
            allRecesses.filter { it.appliesTo == "ALL" || it.appliesTo == "MON_FRI" }
                .sortedWith(TimetableViewModelGetRecessesForDayInlinedSortedByClosure3())
        }
    }

    fun saveFullConfig(config: TimetableConfig, recesses: List<RecessItem>, onComplete: (() -> Unit)? = null) {
        viewModelScope.launch {
            val json = serializeRecesses(recesses)
            // The serialized string replaces recessConfigJson in the config, so the recesses
            // argument takes precedence over whatever the config already held.
            val updated = config.copy(recessConfigJson = json)
            timetableRepository.saveConfig(updated)
            _uiState.value = _uiState.value.copy(
                config = updated,
                recesses = parseRecesses(json)
            )
            // Invoked only after saveConfig returns and the state is updated.
            onComplete?.invoke()
        }
    }

    fun updateConfig(newConfig: TimetableConfig) {
        viewModelScope.launch {
            timetableRepository.saveConfig(newConfig)
            // Recesses are always re-derived from the new config's string, so state.recesses stays
            // consistent with state.config.
            _uiState.value = _uiState.value.copy(config = newConfig, recesses = parseRecesses(newConfig.recessConfigJson))
        }
    }

    fun updateRecessConfig(recessList: List<RecessItem>) {
        // Does nothing while no config is in state, so recess edits made before a config exists
        // are discarded.
        val currentConfig = _uiState.value.config ?: return
        val recessJson = serializeRecesses(recessList)
        val updatedConfig = currentConfig.copy(recessConfigJson = recessJson)
        updateConfig(updatedConfig)
    }

    fun addRecess(afterPeriod: Int, durationMinutes: Int = 15, isLunch: Boolean = false, label: String = "", appliesTo: String = "ALL") {
        val currentList = _uiState.value.recesses.toMutableList()
        // At most one recess is kept per afterPeriod and appliesTo pair; adding to an occupied
        // slot replaces the old one.
        currentList.removeAll { it.afterPeriod == afterPeriod && it.appliesTo == appliesTo }
        // For example, ids 1 and 3 give 4. The id is short-lived because serialization drops ids
        // and parsing renumbers them.
        val newId = (currentList.maxByOrNull { it.id }?.id ?: 0) + 1
        val finalLabel = label.ifBlank { if (isLunch) "मोठी सुट्टी" else "लघु मध्यंतर" }
        currentList.add(RecessItem(newId, finalLabel, afterPeriod, durationMinutes, isLunch, appliesTo))
        updateRecessConfig(currentList)
    }

    fun removeRecess(afterPeriod: Int, appliesTo: String = "ALL") {
        // Only an exact match on both afterPeriod and appliesTo is removed; a SAT recess at the
        // same period survives removing the ALL one.
        val currentList = _uiState.value.recesses.filterNot { it.afterPeriod == afterPeriod && it.appliesTo == appliesTo }
        updateRecessConfig(currentList)
    }

    fun swapPeriodSlots(day1: String, period1: Int, day2: String, period2: Int) {
        val cls = _uiState.value.selectedClass ?: return
        viewModelScope.launch {
            // On success only the status message changes; entries in state are not reloaded here.
            val result = timetableRepository.swapPeriodSlots(cls.id, day1, period1, day2, period2)
            result.onSuccess {
                _uiState.value = _uiState.value.copy(statusMessage = "तासिकांची यशस्वीरित्या अदलाबदल झाली!")
            }.onFailure { error ->
                _uiState.value = _uiState.value.copy(errorMessage = error.message ?: "Failed to swap periods")
            }
        }
    }

    fun setSuccessMessage(msg: String) {
        _uiState.value = _uiState.value.copy(statusMessage = msg)
    }

    fun deleteTimetable(successMessage: String = "वेळापत्रक यशस्वीरित्या हटवले!") {
        val cls = _uiState.value.selectedClass ?: return
        viewModelScope.launch {
            // The class is captured before launching, so the delete targets the class selected at
            // call time even if the selection changes meanwhile.
            val result = timetableRepository.deleteTimetableEntries(cls.id)
            result.onSuccess {
                // Entries are cleared only on success; a failure leaves the displayed entries as
                // they were.
                _uiState.value = _uiState.value.copy(
                    entries = emptyList(),
                    statusMessage = successMessage
                )
            }.onFailure { error ->
                _uiState.value = _uiState.value.copy(
                    errorMessage = "वेळापत्रक हटवताना त्रुटी: ${error.message ?: "अज्ञात कारण"}"
                )
            }
        }
    }

    fun clearStatusMessage() {
        _uiState.value = _uiState.value.copy(statusMessage = null)
    }

    fun clearErrorMessage() {
        _uiState.value = _uiState.value.copy(errorMessage = null)
    }
}
