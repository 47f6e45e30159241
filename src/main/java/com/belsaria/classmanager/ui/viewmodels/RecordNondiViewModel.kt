/*
 * Backs a screen for writing and deleting anecdotal records for one student, per subject entry and
 * semester. Selection state (class id, student, semester, tab index, entry mode) is held in
 * MutableStateFlows, and every derived StateFlow is built from them and shared lazily in
 * viewModelScope. Class info, students and subject entries follow the class id; the records follow
 * the student and semester; then the tab index picks the entry that filters the records and drives
 * suggestions. Writes go through addRecordForEntry and deleteRecord, which both check the editable
 * flag set by setClassId and report failures through message.
 */
package com.belsaria.classmanager.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.belsaria.classmanager.data.model.AnecdotalRecord
import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.data.repository.AnecdotalRecordRepository
import com.belsaria.classmanager.data.repository.ClassRepository
import com.belsaria.classmanager.data.repository.NondiSuggestionsRepository
import com.belsaria.classmanager.data.repository.StudentRepository
import com.belsaria.classmanager.data.repository.SubjectRepository
import com.belsaria.classmanager.util.AcademicYearHelper
import com.belsaria.classmanager.util.PreferencesManager

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest

class RecordNondiViewModel(
    internal val classRepository: ClassRepository,
    internal val subjectRepository: SubjectRepository,
    internal val studentRepository: StudentRepository,
    internal val anecdotalRepo: AnecdotalRecordRepository,
    internal val preferencesManager: PreferencesManager,
    internal val suggestionsRepo: NondiSuggestionsRepository
) : ViewModel() {

    private val _selectedClassId = MutableStateFlow<Long?>(null)
    private val _selectedStudent = MutableStateFlow<Student?>(null)
    /**
     * Starts true, so edits are allowed until the coroutine launched by setClassId has loaded the
     * class and decided otherwise.
     */
    private val _isEditable = MutableStateFlow(true)
    val isEditable: StateFlow<Boolean> = _isEditable.asStateFlow()
    /**
     * Passed unchanged to the repository as the semester key when records are added.
     */
    private val _selectedSemester = MutableStateFlow("SEMESTER_1")
    private val _selectedTabIndex = MutableStateFlow(0)
    private val _entryMode = MutableStateFlow<NondiEntryMode>(NondiEntryMode.SELECT)

    val selectedStudent: StateFlow<Student?> = _selectedStudent.asStateFlow()
    val selectedSemester: StateFlow<String> = _selectedSemester.asStateFlow()
    val selectedTabIndex: StateFlow<Int> = _selectedTabIndex.asStateFlow()
    val entryMode: StateFlow<NondiEntryMode> = _entryMode.asStateFlow()

    /**
     * transformLatest cancels the work for a previous id as soon as a new id arrives; Lazily
     * starts the upstream only when the first collector appears and keeps it running for the life
     * of viewModelScope.
     */
    val classInfo: StateFlow<Class?> = _selectedClassId
        .transformLatest(SpecialClassTransform(this))
        .stateIn(viewModelScope, SharingStarted.Lazily, null)
    val students: StateFlow<List<Student>> = _selectedClassId
        .transformLatest(SpecialStudentsTransform(this))
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    val subjectEntries: StateFlow<List<NondiSubjectEntry>> = _selectedClassId
        .transformLatest(SpecialSubjectEntriesTransform(this))
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    /**
     * getOrNull turns an out-of-range tab into null: with 3 entries and index 5 there is no
     * selected entry, so currentRecords is empty and addRecord does nothing.
     */
    val selectedEntry: StateFlow<NondiSubjectEntry?> = combine(
        subjectEntries,
        _selectedTabIndex
    ) { all, index ->
        all.getOrNull(index)
    }.stateIn(viewModelScope, SharingStarted.Lazily, null)

    /**
     * Pairing student and semester makes a change to either one restart the record loading and
     * cancel the previous load.
     */
    val allStudentRecords: StateFlow<List<AnecdotalRecord>> = combine(_selectedStudent, _selectedSemester) { student, semester ->
        student to semester
    }.transformLatest(RecordNondiViewModelSpecialInlinedFlatMapLatestClosure4(this)).stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    /**
     * A record matches only when both its subjectId and its subjectType equal those of the entry.
     */
    val currentRecords: StateFlow<List<AnecdotalRecord>> = combine(allStudentRecords, selectedEntry) { all, entry ->
        if (entry == null) emptyList()
        else all.filter { it.subjectId == entry.subjectId && it.subjectType == entry.subjectType }
    }.stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    /**
     * Example: entries (1,"A") and (2,"B") with two records of (1,"A") give {(1,"A")=2,
     * (2,"B")=0}. Entries with no records still get 0, and a repeated key keeps the last entry's
     * count.
     */
    val recordsCountMap: StateFlow<Map<Pair<Long, String>, Int>> = combine(
        allStudentRecords,
        subjectEntries
    ) { records, entries ->
        entries.associate { entry ->
            val count = records.count { it.subjectId == entry.subjectId && it.subjectType == entry.subjectType }
            (entry.subjectId to entry.subjectType) to count
        }
    }.stateIn(viewModelScope, SharingStarted.Lazily, emptyMap())

    /**
     * flatMapLatest discards the suggestion flow for the old entry, student or class whenever any
     * of the three changes.
     */
    val suggestions: StateFlow<List<String>> = combine(
        selectedEntry, _selectedStudent, classInfo, RecordNondiViewModelSuggestionsClosure()
    ).flatMapLatest { (entry, student, currentClass) ->
        flow(RecordNondiViewModelSuggestionsClosure2x1(entry, this@RecordNondiViewModel, student, currentClass))
    }.stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message.asStateFlow()

    private val _isAdding = MutableStateFlow(false)
    val isAdding: StateFlow<Boolean> = _isAdding.asStateFlow()

    /**
     * The id is set before the launch so the class-keyed flows update at once. A class whose
     * academicYear differs from the current one is treated as historical and is editable only if
     * the preference is on. A null class counts as not historical and stays editable.
     */
    fun setClassId(classId: Long) {
        _selectedClassId.value = classId
        viewModelScope.launch {
            val classEntity = classRepository.getClassById(classId).first()
            val currentYear = AcademicYearHelper.getCurrentAcademicYear()
            val isHistorical = classEntity != null && classEntity.academicYear != currentYear
            val canEdit = if (!isHistorical) true else {
                preferencesManager.getBoolean("allow_editing_historical_data", false)
            }
            _isEditable.value = canEdit
        }
    }
    fun selectStudent(student: Student) { _selectedStudent.value = student }
    fun selectSemester(semester: String) { _selectedSemester.value = semester }
    fun selectTabIndex(index: Int) { _selectedTabIndex.value = index }
    fun setEntryMode(mode: NondiEntryMode) { _entryMode.value = mode }

    /**
     * A sex value starting with "f" or containing "female" (any case), or one of two Devanagari
     * terms, counts as female. A null student or sex counts as not female. Grade falls back to 1
     * while classInfo still holds its initial null, which is the case until something collects
     * classInfo.
     */
    suspend fun getSuggestionsForEntry(entry: NondiSubjectEntry): List<String> {
        val data = suggestionsRepo.loadSuggestions()
        val student = _selectedStudent.value
        val isFemale = student?.sex?.let {
            it.startsWith("f", ignoreCase = true) || it.contains("female", ignoreCase = true) || it.contains("स्त्री") || it.contains("मुलगी")
        } ?: false
        
        val grade = classInfo.value?.grade ?: 1
        return suggestionsRepo.getSuggestionsFor(data, entry, grade, isFemale)
    }

    /**
     * Returns without any message when no entry is selected.
     */
    fun addRecord(text: String) {
        val entry = selectedEntry.value ?: return
        addRecordForEntry(entry, text)
    }

    /**
     * The editable check comes first so blocked users see its message. A missing student or class
     * returns silently. Whitespace-only text is rejected, and the semester is read before the
     * launch, so a later semester change does not affect this record.
     */
    fun addRecordForEntry(entry: NondiSubjectEntry, text: String) {
        if (!_isEditable.value) {
            _message.value = "मागील वर्षाच्या नोंदी बदलण्यास परवानगी नाही."
            return
        }
        val student = _selectedStudent.value ?: return
        val classId = _selectedClassId.value ?: return
        val semester = _selectedSemester.value
        
        if (text.isBlank()) {
            _message.value = "नोंद रिकामी असू शकत नाही."
            return
        }

        viewModelScope.launch {
            _isAdding.value = true
            val result = anecdotalRepo.addRecord(
                studentId = student.id,
                classId = classId,
                subjectId = entry.subjectId,
                subjectType = entry.subjectType,
                semester = semester,
                text = text
            )
            _isAdding.value = false
            // Success sets no message; only a failed Result reports its exception message.
            result.onFailure { _message.value = it.message }
        }
    }

    /**
     * Only the editable flag is checked here; the record is passed as given.
     */
    fun deleteRecord(record: AnecdotalRecord) {
        if (!_isEditable.value) {
            _message.value = "मागील वर्षाच्या नोंदी बदलण्यास परवानगी नाही."
            return
        }
        viewModelScope.launch {
            val result = anecdotalRepo.deleteRecord(record)
            result.onFailure { _message.value = it.message }
        }
    }

    /**
     * StateFlow does not re-emit an equal value, so a message must be cleared before the same text
     * can be shown again.
     */
    fun clearMessage() {
        _message.value = null
    }
}
