/*
 * Holds the state for a screen that lists the students of one class. It loads them by filter mode
 * or for a past academic year, sorts and searches them in memory, and exposes everything through
 * StateFlows. loadStudents is the main path: it picks a repository query, keeps the raw list in
 * allStudents, sorts and then searches it, publishes Success, and starts loadClassDetails. That
 * class collector keeps running and restarts the school and academic-year collectors on every
 * emission. currentLoadedClassId, showInactiveStudents and the selected historical year are
 * shared, so history changes, delete, revert, import and retry can reload the same list. Delete
 * and revert are refused while isReadOnly is true, and export and import report through their own
 * exportImportState.
 */
package com.belsaria.classmanager.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.data.model.StudentFullData
import com.belsaria.classmanager.data.repository.ClassRepository
import com.belsaria.classmanager.data.repository.SchoolRepository
import com.belsaria.classmanager.data.repository.StudentClassHistoryRepository
import com.belsaria.classmanager.data.repository.StudentRepository
import com.belsaria.classmanager.util.AcademicYearHelper
import com.belsaria.classmanager.util.LocaleHelper
import com.belsaria.classmanager.util.PreferencesManager
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * ViewModel for managing student list state and operations with comprehensive
 * error handling.
 */
class StudentListViewModel(
    private val studentRepository: StudentRepository,
    private val classRepository: ClassRepository,
    private val schoolRepository: SchoolRepository,
    private val gson: Gson,
    internal val historyRepository: StudentClassHistoryRepository,
    internal val preferencesManager: PreferencesManager
) : ViewModel() {

    /**
     * Starts as Loading, and each load moves it to Success or Error. Search and sort changes only
     * rewrite it while it is Success.
     */
    private val _uiState = MutableStateFlow<StudentListUiState>(StudentListUiState.Loading)
    val uiState: StateFlow<StudentListUiState> = _uiState.asStateFlow()

    /**
     * Set by the class collector in loadClassDetails. setHistoricalYear reads it to decide history
     * mode, so before the first emission the class counts as not past.
     */
    internal val _currentClassDetails =
        MutableStateFlow<com.belsaria.classmanager.data.model.Class?>(null)
    val currentClassDetails: StateFlow<com.belsaria.classmanager.data.model.Class?> =
        _currentClassDetails.asStateFlow()

    internal val _currentSchoolDetails = MutableStateFlow<School?>(null)
    val currentSchoolDetails: StateFlow<School?> = _currentSchoolDetails.asStateFlow()

    /**
     * Kept apart from uiState so that export and import progress and errors never replace the
     * student list.
     */
    private val _exportImportState = MutableStateFlow<ExportImportState>(ExportImportState.Idle)
    val exportImportState: StateFlow<ExportImportState> = _exportImportState.asStateFlow()

    /**
     * Kept across loads, so each load and each sort change reapplies the same query to the new
     * list.
     */
    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    /**
     * Cleared at the start of each load and by clearValidationErrors.
     */
    private val _validationErrors = MutableStateFlow<Map<String, String>>(emptyMap())
    val validationErrors: StateFlow<Map<String, String>> = _validationErrors.asStateFlow()

    internal val _availableAcademicYears = MutableStateFlow<List<String>>(emptyList())
    val availableAcademicYears: StateFlow<List<String>> = _availableAcademicYears.asStateFlow()

    /**
     * True when a past year is picked or when the loaded class's academic year is not the current
     * one. loadClassDetails only ever sets it to true, while setHistoricalYear recomputes it from
     * both conditions.
     */
    internal val _isViewingHistory = MutableStateFlow(false)
    val isViewingHistory: StateFlow<Boolean> = _isViewingHistory.asStateFlow()

    /**
     * Checked first by deleteStudent and revertStudent. It is rewritten on every non-null class
     * emission.
     */
    internal val _isReadOnly = MutableStateFlow(false)
    val isReadOnly: StateFlow<Boolean> = _isReadOnly.asStateFlow()

    /**
     * When non-null, loadStudents reads the history for this year instead of running the
     * filter-mode query. It is cleared whenever a different class is loaded.
     */
    private val _selectedHistoricalYear = MutableStateFlow<String?>(null)
    val selectedHistoricalYear: StateFlow<String?> = _selectedHistoricalYear.asStateFlow()

    private val _selectedStudentId = MutableStateFlow<Long?>(null)
    val selectedStudentId: StateFlow<Long?> = _selectedStudentId.asStateFlow()

    /**
     * The class whose list is shown. Reloads after delete, revert, import, a history change or a
     * retry all go back to it, and while it is null those reloads do nothing.
     */
    private var currentLoadedClassId: Long? = null
    /**
     * The unsorted, unsearched list from the last load. setSortOrder re-sorts this list rather
     * than the one held in the Success state.
     */
    private var allStudents: List<Student> = emptyList()
    private var currentSortOrder: SortOrder = SortOrder.ROLL_NUMBER_ASC
    private var currentFilterMode: StudentFilterMode = StudentFilterMode.ACTIVE
    /**
     * True only in LEFT mode. Reloads pass it to the Boolean overload, which maps it back to LEFT
     * or ACTIVE, so a reload from TRANSFERRED mode comes back in ACTIVE mode.
     */
    private var showInactiveStudents: Boolean = false
    /**
     * These jobs are kept so that starting a new collection cancels the previous one, leaving one
     * collector of each kind running.
     */
    private var classDetailsJob: Job? = null
    private var schoolDetailsJob: Job? = null
    private var academicYearsJob: Job? = null

    /**
     * Flexible load entry point that can show active, transferred or left students.
     */
    fun loadStudents(classId: Long,
        filterMode: StudentFilterMode = StudentFilterMode.ACTIVE) {
        // 1. Reset History NULL only if class changed; returning to same class keeps history
        if (currentLoadedClassId == null || currentLoadedClassId != classId) {
            _selectedHistoricalYear.value = null
        }
        
        // Class and mode are stored before the coroutine starts, so a reload requested right after
        // this call already uses them.
        currentLoadedClassId = classId
        currentFilterMode = filterMode
        showInactiveStudents = filterMode == StudentFilterMode.LEFT
        
        // The loading work is asynchronous and earlier calls are not cancelled. When two calls
        // overlap, whichever finishes last decides uiState.
        viewModelScope.launch {
            _uiState.value = StudentListUiState.Loading
            _validationErrors.value = emptyMap()
            
            try {
                // The year is read inside the coroutine, so its value when the coroutine runs
                // decides which path is taken.
                val selectedYear = _selectedHistoricalYear.value
                val students: List<Student> =
                    // 2. Check if Historical Mode is Active
                    if (selectedYear != null) {
                        // HISTORY PATH: Get students from the specific past year
                        historyRepository.getHistoricalStudentsForClass(classId, selectedYear)
                    } else when (filterMode) {
                        // first() takes one snapshot of the flow. Later database changes do not
                        // refresh the list until loadStudents runs again.
                        StudentFilterMode.ACTIVE ->
                            studentRepository.getActiveStudentsForClass(classId).first()
                        // The result is used directly as a List, without first(), unlike the other
                        // two modes.
                        StudentFilterMode.TRANSFERRED ->
                            studentRepository.getTransferredStudentsForClass(classId)
                        StudentFilterMode.LEFT ->
                            studentRepository.getInactiveStudentsForClass(classId).first()
                    }
                
                // allStudents keeps the raw list, students gets the sorted copy, and
                // filteredStudents gets the sorted copy narrowed by the current query.
                allStudents = students
                val sortedStudents = applySorting(students, currentSortOrder)
                val filteredStudents = applySearch(sortedStudents, _searchQuery.value)
                
                // 3. Load class names for student cards
                val allClasses = classRepository.getAllClasses().first()
                // Maps each class id to grade and name joined by a hyphen, for example grade 5 and
                // name A give "5-A", so a student card can show its class by id.
                val classNamesMap = allClasses.associate { it.id to "${it.grade}-${it.name}" }
                
                // Success is published before the class details are loaded, so the list appears
                // even if the class lookup fails later.
                _uiState.value = StudentListUiState.Success(
                    students = sortedStudents,
                    filteredStudents = filteredStudents,
                    sortOrder = currentSortOrder,
                    showInactive = filterMode == StudentFilterMode.LEFT,
                    filterMode = filterMode,
                    classNamesMap = classNamesMap
                )
                
                // 4. Load Class details
                loadClassDetails(classId)
                
            } catch (e: Exception) {
                // A failure in any query above, including the class-name lookup, ends in Error. A
                // null exception message becomes the localized unknown-error text.
                val errorMsg = getLocalizedErrorMessage("load_students_failed", e.message)
                _uiState.value = StudentListUiState.Error(errorMsg)
            }
        }
    }

    /**
     * Loads left students when [showInactive] is true, active students otherwise.
     */
    fun loadStudents(classId: Long, showInactive: Boolean) {
        // true maps to LEFT and false to ACTIVE, so TRANSFERRED cannot be reached through this
        // overload.
        val mode = if (showInactive) StudentFilterMode.LEFT else StudentFilterMode.ACTIVE
        loadStudents(classId, mode)
    }

    /** Convenience loaders for each filter mode */
    fun loadActiveStudents(classId: Long) = loadStudents(classId, StudentFilterMode.ACTIVE)
    fun loadTransferredStudents(classId: Long) = loadStudents(classId, StudentFilterMode.TRANSFERRED)
    fun loadInactiveStudents(classId: Long) = loadStudents(classId, StudentFilterMode.LEFT)

    /**
     * Alternative method to load all students (active and inactive); the returned job ends when
     * they are in uiState.
     */
    fun loadAllStudents(classId: Long): Job {
        // Leaves currentFilterMode, showInactiveStudents and the historical year unchanged, so
        // later reloads still use the earlier flag through loadStudents.
        currentLoadedClassId = classId
        
        // Returning the Job lets a caller join it and wait until Success or Error has been set.
        return viewModelScope.launch {
            _uiState.value = StudentListUiState.Loading
            _validationErrors.value = emptyMap()
            
            try {
                val students = studentRepository.getAllStudentsForClass(classId).first()
                
                allStudents = students
                val sortedStudents = applySorting(students, currentSortOrder)
                val filteredStudents = applySearch(sortedStudents, _searchQuery.value)
                
                // filterMode and classNamesMap are not passed, so those fields keep whatever
                // defaults Success declares.
                _uiState.value = StudentListUiState.Success(
                    students = sortedStudents,
                    filteredStudents = filteredStudents,
                    sortOrder = currentSortOrder,
                    showInactive = false
                )
                
                // Load class details
                loadClassDetails(classId)
                
            } catch (e: Exception) {
                val errorMessage = getLocalizedErrorMessage("load_students_failed", e.message)
                _uiState.value = StudentListUiState.Error(errorMessage)
            }
        }
    }

    /**
     * Update search query and filter students locally.
     */
    fun onSearchQueryChanged(query: String) {
        // The query is stored even when the state is not Success, so the next load applies it.
        _searchQuery.value = query
        val currentState = _uiState.value
        if (currentState is StudentListUiState.Success) {
            // Filters the state's already-sorted students, so the filtered list keeps the current
            // sort order.
            val filteredStudents = applySearch(currentState.students, query)
            _uiState.value = currentState.copy(filteredStudents = filteredStudents)
        }
    }

    /**
     * Passing null leaves history mode only when the loaded class belongs to the current year.
     * Either way, the list for the loaded class is then reloaded.
     */
    fun setHistoricalYear(year: String?) {
        _selectedHistoricalYear.value = year
        // History mode applies when a past year is picked
        // or when the loaded class belongs to an academic year other than the current one
        val currentBodyYear = AcademicYearHelper.getCurrentAcademicYear()
        val classDetails = _currentClassDetails.value
        // Before any class details have arrived this is false, so history mode then depends only
        // on year.
        val isPastContext = classDetails != null && classDetails.academicYear != currentBodyYear
        
        _isViewingHistory.value = year != null || isPastContext
        
        // Reload data for the new year
        currentLoadedClassId?.let { classId ->
            if (showInactiveStudents) {
                loadStudents(classId, true)
            } else {
                loadStudents(classId, false)
            }
        }
    }

    fun setSortOrder(sortOrder: SortOrder) {
        // Stored even when the state is not Success, so the next load sorts with it.
        currentSortOrder = sortOrder
        
        val currentState = _uiState.value
        if (currentState is StudentListUiState.Success) {
            // Sorts allStudents rather than the state's list and then reapplies the current query,
            // so a search in progress survives the re-sort.
            val sortedStudents = applySorting(allStudents, sortOrder)
            val filteredStudents = applySearch(sortedStudents, _searchQuery.value)
            
            _uiState.value = currentState.copy(
                students = sortedStudents,
                filteredStudents = filteredStudents,
                sortOrder = sortOrder
            )
        }
    }

    // --- Sorting and Filtering Logic ---

    private fun applySorting(students: List<Student>, sortOrder: SortOrder): List<Student> {
        // Kotlin's sortedBy is stable, so students with equal keys keep their order from the load.
        return when (sortOrder) {
            // Roll numbers compare as integers, so "9" comes before "10". A non-numeric value such
            // as "A1" maps to Int.MAX_VALUE, which puts it last in ascending order and first in
            // descending order.
            SortOrder.ROLL_NUMBER_ASC -> students.sortedBy { it.rollNo.toIntOrNull() ?: Int.MAX_VALUE }
            SortOrder.ROLL_NUMBER_DESC -> students.sortedByDescending { it.rollNo.toIntOrNull() ?: Int.MAX_VALUE }
            // Compares only the lowercased first name. Students with the same first name keep
            // their previous relative order.
            SortOrder.NAME_ASC -> students.sortedBy { it.firstName.lowercase() }
            SortOrder.NAME_DESC -> students.sortedByDescending { it.firstName.lowercase() }
            // Sorts by id, so it follows insertion order only as far as ids grow with each insert.
            SortOrder.DATE_ADDED_ASC -> students.sortedBy { it.id }
            SortOrder.DATE_ADDED_DESC -> students.sortedByDescending { it.id }
        }
    }

    private fun applySearch(students: List<Student>, query: String): List<Student> {
        // An empty or whitespace-only query returns the list unchanged.
        if (query.isBlank()) return students
        
        // Matching is a case-insensitive substring test over five fields. For example, " 12" is
        // trimmed to "12" and matches roll "112" or any register number containing 12.
        val searchTerm = query.lowercase().trim()
        return students.filter { student ->
            student.firstName.lowercase().contains(searchTerm) ||
            student.surname.lowercase().contains(searchTerm) ||
            student.fathersName.lowercase().contains(searchTerm) ||
            student.rollNo.lowercase().contains(searchTerm) ||
            student.genRegiNo.lowercase().contains(searchTerm)
        }
    }

    // --- Student Recovery and Delete Logic ---

    fun deleteStudent(student: Student) {
        // Checks run in order, read-only first and then the id. The first check that fails
        // replaces uiState with Error, and nothing is deleted.
        viewModelScope.launch {
            try {
                if (_isReadOnly.value) {
                    updateErrorState(getLocalizedErrorMessage("past_year_read_only", "Editing not allowed for past year"))
                    return@launch
                }
                // An id of zero or less is rejected before the repository is called.
                if (student.id <= 0) {
                    updateErrorState(getLocalizedErrorMessage("invalid_student_id"))
                    return@launch
                }
                studentRepository.deleteStudentAndAllRelatedData(student.id)

                // Reloading is needed because loads take one-shot snapshots, so without it the
                // deleted row would stay on screen.
                currentLoadedClassId?.let { classId -> loadStudents(classId, showInactiveStudents) }
            } catch (e: Exception) {
                // Errors replace uiState, so the list is swapped for an Error screen until the
                // next load.
                updateErrorState(getLocalizedErrorMessage("delete_student_failed", e.message))
            }
        }
    }

    fun revertStudent(student: Student) {
        viewModelScope.launch {
            try {
                if (_isReadOnly.value) {
                    updateErrorState(getLocalizedErrorMessage("past_year_read_only", "Editing not allowed for past year"))
                    return@launch
                }
                if (student.id <= 0) {
                    updateErrorState(getLocalizedErrorMessage("invalid_student_id"))
                    return@launch
                }
                // Only inactive students can be restored, so an active one is rejected here.
                if (student.isActive) {
                    updateErrorState(getLocalizedErrorMessage("student_already_active"))
                    return@launch
                }
                studentRepository.restoreStudent(student.id)

                // Reloads with the current LEFT/ACTIVE flag, so a restored student leaves the left
                // list.
                currentLoadedClassId?.let { classId -> loadStudents(classId, showInactiveStudents) }
            } catch (e: Exception) {
                updateErrorState(getLocalizedErrorMessage("revert_student_failed", e.message))
            }
        }
    }

    /**
     * Always replaces uiState with Error, whatever state it held before.
     */
    private fun updateErrorState(errorMessage: String) {
        val currentState = _uiState.value
        if (currentState is StudentListUiState.Success) {
            _uiState.value = StudentListUiState.Error(errorMessage)
        } else {
            _uiState.value = StudentListUiState.Error(errorMessage)
        }
    }

    /**
     * Returns Marathi text when LocaleHelper reports "mr" and English text otherwise. Where a
     * template includes details, a null value becomes the localized unknown-error phrase, and any
     * key not listed falls to the final branch.
     */
    internal fun getLocalizedErrorMessage(key: String, details: String? = null): String {
        val currentLocale = LocaleHelper.getLanguage()
        return when (key) {
            "load_students_failed" -> if (currentLocale == "mr") "विद्यार्थी लोड करण्यात अयशस्वी: ${details ?: "अज्ञात त्रुटी"}" else "Failed to load students: ${details ?: "Unknown error"}"
            "delete_student_failed" -> if (currentLocale == "mr") "विद्यार्थी हटवण्यात अयशस्वी: ${details ?: "अज्ञात त्रुटी"}" else "Failed to delete student: ${details ?: "Unknown error"}"
            "revert_student_failed" -> if (currentLocale == "mr") "विद्यार्थी पुनर्स्थापित करण्यात अयशस्वी: ${details ?: "अज्ञात त्रुटी"}" else "Failed to revert student: ${details ?: "Unknown error"}"
            "student_already_active" -> if (currentLocale == "mr") "विद्यार्थी आधीच सक्रिय आहे" else "Student is already active"
            "invalid_student_id" -> if (currentLocale == "mr") "अवैध विद्यार्थी आयडी" else "Invalid student ID"
            "export_failed" -> if (currentLocale == "mr") "निर्यात अयशस्वी: ${details ?: "अज्ञात त्रुटी"}" else "Export failed: ${details ?: "Unknown error"}"
            "import_failed" -> if (currentLocale == "mr") "आयात अयशस्वी: ${details ?: "अज्ञात त्रुटी"}" else "Import failed: ${details ?: "Unknown error"}"
            "no_students_to_export" -> if (currentLocale == "mr") "निर्यात करण्यासाठी विद्यार्थी नाहीत" else "No students to export"
            "invalid_json" -> if (currentLocale == "mr") "अवैध JSON फॉर्मेट" else "Invalid JSON format"
            "empty_json_data" -> if (currentLocale == "mr") "रिकामा JSON डेटा" else "Empty JSON data"
            "no_student_data_in_file" -> if (currentLocale == "mr") "फाइलमध्ये विद्यार्थी डेटा आढळला नाही" else "No student data found in file"
            "invalid_class_id" -> if (currentLocale == "mr") "अवैध वर्ग आयडी" else "Invalid class ID"
            "class_details_load_failed" -> if (currentLocale == "mr") {
                "वर्गाचे तपशील लोड करण्यात अयशस्वी: ${details ?: "अज्ञात त्रुटी"}"
            } else {
                "Failed to load class details: ${details ?: "Unknown error"}"
            }
            "school_details_load_failed" -> if (currentLocale == "mr") {
                "शाळेचे तपशील लोड करण्यात अयशस्वी: ${details ?: "अज्ञात त्रुटी"}"
            } else {
                "Failed to load school details: ${details ?: "Unknown error"}"
            }
            else -> if (currentLocale == "mr") "अज्ञात त्रुटी: ${details ?: ""}" else "Unknown error: ${details ?: ""}"
        }
    }

    /**
     * Keeps collecting the class, so later edits to it update the details, the read-only flag and
     * the dependent collectors. Exceptions that reach the outer catch are only printed, and
     * uiState is not changed.
     */
    private fun loadClassDetails(classId: Long) {
        classDetailsJob?.cancel()
        classDetailsJob = viewModelScope.launch {
            try {
                // This collects for as long as the flow emits, so later edits to the class update
                // the details and read-only state again. Each call cancels the previous collector
                // before starting a new one.
                classRepository.getClassById(classId)
                    .catch { throwable ->
                        val message = throwable.message ?: "Unknown error"
                        getLocalizedErrorMessage("class_details_load_failed", message)
                    }
                    .collect { classData ->
                        _currentClassDetails.value = classData

                        // A null emission clears the class details but leaves the read-only,
                        // history, school and year state as it was.
                        if (classData != null) {
                            // A class from an academic year other than the current one is read-only
                            val currentBodyYear = AcademicYearHelper.getCurrentAcademicYear()
                            val classYear = classData.academicYear
                            
                            // A plain string comparison with the helper's current year, so any
                            // other year string, even one formatted differently, counts as past.
                            val isPast = classYear != currentBodyYear
                            _isReadOnly.value = isPast

                            // Looking at a class from the past means we are in history mode.
                            if (isPast) {
                                // Only set to true here. Returning to a current-year class does
                                // not clear it on this path, only setHistoricalYear recomputes it.
                                _isViewingHistory.value = true
                            }

                            // It runs on every class emission, replacing the previous school
                            // collector.
                            loadSchoolDetails(classData.schoolId)
                            academicYearsJob?.cancel()
                            // Collects the class's historical academic years into an
                            // AcademicYearsCollector built with this ViewModel. It is cancelled
                            // and restarted on every class emission.
                            academicYearsJob = viewModelScope.launch { historyRepository.getHistoricalAcademicYearsForClass(classData.id).collect(AcademicYearsCollector(this@StudentListViewModel)) }
                        }
                    }
            } catch (e: Exception) {
                println("Class details error: ${getLocalizedErrorMessage("class_details_load_failed", e.message)}")
            }
        }
    }

    /**
     * Cancels any earlier school collector, then collects the school until the next call or until
     * viewModelScope is cleared.
     */
    internal fun loadSchoolDetails(schoolId: Long) {
        schoolDetailsJob?.cancel()
        schoolDetailsJob = viewModelScope.launch {
            try {
                schoolRepository.getSchoolById(schoolId)
                    .catch { throwable ->
                        val message = throwable.message ?: "Unknown error"
                        getLocalizedErrorMessage("school_details_load_failed", message)
                    }
                    .collect { schoolData ->
                        _currentSchoolDetails.value = schoolData
                    }
            } catch (e: Exception) {
                println("School details error: ${getLocalizedErrorMessage("school_details_load_failed", e.message)}")
            }
        }
    }

    // --- Export/Import ---

    fun exportStudentsToJson(classId: Long) {
        viewModelScope.launch {
            // Exporting is set before validation, so every path below ends by replacing it with
            // Error or ExportSuccess.
            _exportImportState.value = ExportImportState.Exporting
            
            try {
                // Validate class ID
                if (classId <= 0) {
                    val errorMsg = getLocalizedErrorMessage("invalid_class_id")
                    _exportImportState.value = ExportImportState.Error(errorMsg)
                    return@launch
                }
                
                // Takes one snapshot of the export query. An empty result becomes an Error rather
                // than an empty JSON array.
                val students = studentRepository.getStudentsForExport(classId).first()
                if (students.isEmpty()) {
                    val errorMsg = getLocalizedErrorMessage("no_students_to_export")
                    _exportImportState.value = ExportImportState.Error(errorMsg)
                    return@launch
                }
                
                // Serializes the whole list as one string. ExportSuccess carries both the count
                // and the JSON text.
                val json = gson.toJson(students)
                _exportImportState.value =
                    ExportImportState.ExportSuccess(students.size, json)
                
            } catch (e: Exception) {
                val errorMsg = getLocalizedErrorMessage("export_failed", e.message)
                _exportImportState.value = ExportImportState.Error(errorMsg)
            }
        }
    }

    /**
     * Imports students from JSON into the given class.
     */
    fun importStudentsFromJson(classId: Long, jsonString: String) {
        viewModelScope.launch {
            // Checks run in order: class id, blank input, parsing, then an empty list, each ending
            // the coroutine with Error.
            _exportImportState.value = ExportImportState.Importing
            
            try {
                // Validate inputs
                if (classId <= 0) {
                    val errorMsg = getLocalizedErrorMessage("invalid_class_id")
                    _exportImportState.value = ExportImportState.Error(errorMsg)
                    return@launch
                }
                
                if (jsonString.isBlank()) {
                    val errorMsg = getLocalizedErrorMessage("empty_json_data")
                    _exportImportState.value = ExportImportState.Error(errorMsg)
                    return@launch
                }
                
                // The type from this object tells Gson to build a list of StudentFullData.
                val type = StudentListViewModelImportStudentsFromJsonTypeTokenClosure1x1().type
                // Malformed text throws JsonSyntaxException, which the first catch below turns
                // into the invalid_json message.
                val studentsToImport: List<StudentFullData> = gson.fromJson(jsonString, type)
                
                // Validate parsed data
                if (studentsToImport.isEmpty()) {
                    val errorMsg = getLocalizedErrorMessage("no_student_data_in_file")
                    _exportImportState.value = ExportImportState.Error(errorMsg)
                    return@launch
                }
                
                // The repository returns a Result, and fold maps success to the imported count and
                // failure to the import_failed message.
                val result = studentRepository.importStudents(classId, studentsToImport)
                
                result.fold(
                    onSuccess = { count ->
                        _exportImportState.value = ExportImportState.ImportSuccess(count)
                        loadStudents(classId, showInactiveStudents) // Refresh list
                    },
                    onFailure = { error ->
                        val errorMsg = getLocalizedErrorMessage("import_failed", error.message)
                        _exportImportState.value = ExportImportState.Error(errorMsg)
                    }
                )
                
            } catch (e: JsonSyntaxException) {
                val errorMsg = getLocalizedErrorMessage("invalid_json")
                _exportImportState.value = ExportImportState.Error(errorMsg)
            } catch (e: Exception) {
                val errorMsg = getLocalizedErrorMessage("import_failed", e.message)
                _exportImportState.value = ExportImportState.Error(errorMsg)
            }
        }
    }

    // --- Utility Functions ---

    fun clearExportImportState() {
        // Returns exportImportState to Idle. Nothing else in this class resets it after
        // ExportSuccess, ImportSuccess or Error.
        _exportImportState.value = ExportImportState.Idle
    }

    fun clearValidationErrors() {
        _validationErrors.value = emptyMap()
    }

    /**
     * Reloads the last class through the Boolean overload and does nothing before any class has
     * been loaded.
     */
    fun retryLastOperation() {
        val classId = currentLoadedClassId
        if (classId != null) {
            loadStudents(classId, showInactiveStudents)
        }
    }

    fun selectStudent(studentId: Long) {
        _selectedStudentId.value = studentId
    }

    fun clearSelection() {
        _selectedStudentId.value = null
    }
}
