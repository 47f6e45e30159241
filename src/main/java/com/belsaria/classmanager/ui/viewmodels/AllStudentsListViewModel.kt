package com.belsaria.classmanager.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.data.repository.AdmissionInfoRepository
import com.belsaria.classmanager.data.repository.ClassRepository
import com.belsaria.classmanager.data.repository.SchoolRepository
import com.belsaria.classmanager.data.repository.StudentRepository
import com.belsaria.classmanager.util.LocaleHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch

/**
 * ViewModel for the All Students List screen that displays all students in the database.
 */
class AllStudentsListViewModel(
    internal val studentRepository: StudentRepository,
    internal val classRepository: ClassRepository,
    internal val schoolRepository: SchoolRepository,
    internal val admissionInfoRepository: AdmissionInfoRepository
) : ViewModel() {

    // Internal state for all students list
    internal val _uiState = MutableStateFlow(AllStudentsListState())
    val uiState: StateFlow<AllStudentsListState> = _uiState.asStateFlow()

    // Search query state
    internal val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    // Revert status for UI feedback
    private val _revertStatus = MutableStateFlow<String?>(null)
    val revertStatus: StateFlow<String?> = _revertStatus.asStateFlow()

    /** Students as last loaded, before search filtering */
    internal var allStudents: List<Student> = emptyList()

    /**
     * The student load starts before the class load, but both run in separate coroutines, so
     * either may finish first.
     */
    init {
        loadAllStudents()
        loadClasses()
    }

    /**
     * Sorts students using the given class map.
     */
    internal fun sortStudents(students: List<Student>, classes: Map<Long, com.belsaria.classmanager.data.model.Class>): List<Student> {
        // Sort keys nest in order: the descending comparator is the primary key, and each later
        // closure only breaks ties left by the one before it, so reordering these lines changes
        // the result order.
        val comparator: Comparator<Student> = AllStudentsListViewModelSortStudentsInlinedCompareByDescendingClosure(classes)
        val comparator1 = AllStudentsListViewModelSortStudentsInlinedThenByClosure(comparator, classes)
        val comparator2 = AllStudentsListViewModelSortStudentsInlinedThenByClosure2(comparator1, classes)
        return students.sortedWith(
            AllStudentsListViewModelSortStudentsInlinedThenByClosure3(comparator2)
        )
    }

    /**
     * Loads all classes for display
     */
    private fun loadClasses() {
        viewModelScope.launch {
            // A failure while loading classes is swallowed, so the student list still loads and
            // shows without class data.
            try {
                classRepository.getAllClasses()
                    .collect(AllStudentsListViewModelLoadClassesClosure1x1(this@AllStudentsListViewModel))
            } catch (e: Exception) {
                // Errors are ignored
            }
        }
    }

    /** The list shown: each load ends the collection of the list loaded before. */
    private var listJob: Job? = null

    /**
     * Loads all students from the repository.
     */
    fun loadAllStudents() {
        listJob?.cancel()
        listJob = viewModelScope.launch {
            // Each load resets showInactive to match the list being requested, because retry and
            // revertStudent read that flag to decide which list to reload.
            _uiState.value = _uiState.value.copy(
                isLoading = true,
                error = null,
                showInactive = false
            )

            // Errors raised inside the flow go to the catch closure; this block only handles
            // failures that escape it, such as those thrown while collecting.
            try {
                studentRepository.getAllStudents()
                    .catch(AllStudentsListViewModelLoadAllStudentsClosure1x1(this@AllStudentsListViewModel))
                    .collect(AllStudentsListViewModelLoadAllStudentsClosure1x2(this@AllStudentsListViewModel))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = getErrorMessage("load_failed", e.message)
                )
            }
        }
    }

    /**
     * Loads all active students.
     */
    fun loadActiveStudents() {
        listJob?.cancel()
        listJob = viewModelScope.launch {
            _uiState.value = _uiState.value.copy(
                isLoading = true,
                error = null,
                showInactive = false
            )

            try {
                studentRepository.getAllActiveStudents()
                    .catch(AllStudentsListViewModelLoadActiveStudentsClosure1x1(this@AllStudentsListViewModel))
                    .collect(AllStudentsListViewModelLoadActiveStudentsClosure1x2(this@AllStudentsListViewModel))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = getErrorMessage("load_failed", e.message)
                )
            }
        }
    }

    /**
     * Loads all inactive students.
     */
    fun loadInactiveStudents() {
        listJob?.cancel()
        listJob = viewModelScope.launch {
            _uiState.value = _uiState.value.copy(
                isLoading = true,
                error = null,
                showInactive = true
            )

            try {
                studentRepository.getAllInactiveStudents()
                    .catch(AllStudentsListViewModelLoadInactiveStudentsClosure1x1(this@AllStudentsListViewModel))
                    .collect(AllStudentsListViewModelLoadInactiveStudentsClosure1x2(this@AllStudentsListViewModel))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = getErrorMessage("load_failed", e.message)
                )
            }
        }
    }

    /**
     * Updates the search query and filters students locally.
     * 
     * @param query The search term to filter students by
     */
    fun onSearchQueryChanged(query: String) {
        _searchQuery.value = query
        // Filtering always starts from allStudents rather than the current uiState list, so a
        // shorter query widens the results again instead of narrowing an already filtered list.
        val filteredStudents = applySearch(allStudents, query)
        // Selection moves to the first match on every query change, and becomes null when nothing
        // matches, so a previously selected student outside the results is never left selected.
        _uiState.value = _uiState.value.copy(
            students = filteredStudents,
            selectedStudentId = if (filteredStudents.isNotEmpty()) filteredStudents.first().id else null
        )
    }

    /**
     * Filters students by name, Gen Regi No, or Roll No (case-insensitive).
     */
    internal fun applySearch(students: List<Student>, query: String): List<Student> {
        // A blank or whitespace-only query returns the list unchanged, which is what shows every
        // loaded student again.
        if (query.isBlank()) {
            return students
        }
        
        // The query is lowercased and trimmed while the fields are only lowercased, so leading or
        // trailing spaces in the query never block a match.
        val searchTerm = query.lowercase().trim()
        return students.filter { student ->
            val fullName = "${student.firstName} ${student.fathersName} ${student.surname}".lowercase()
            // Any single field containing the term is enough; the full name joins first name,
            // father's name and surname with spaces, so a query such as "a b" can match across two
            // name parts.
            fullName.contains(searchTerm) ||
            student.genRegiNo.lowercase().contains(searchTerm) ||
            student.rollNo.lowercase().contains(searchTerm)
        }
    }

    /**
     * Selects a student by ID.
     *
     * @param studentId The ID of the student to select
     */
    fun selectStudent(studentId: Long) {
        _uiState.value = _uiState.value.copy(selectedStudentId = studentId)
    }

    /**
     * Deselects the currently selected student.
     */
    fun deselectStudent() {
        _uiState.value = _uiState.value.copy(selectedStudentId = null)
    }

    /**
     * Reverts a student back to active status.
     *
     * @param student The student to revert
     */
    fun revertStudent(student: Student) {
        viewModelScope.launch {
            try {
                studentRepository.restoreStudent(student.id)
                // The success message is set before the reload starts, so the feedback does not
                // wait for the list to refresh.
                _revertStatus.value = getMessage("revert_success")
                
                // Reload the appropriate list
                if (_uiState.value.showInactive) {
                    loadInactiveStudents()
                } else {
                    loadAllStudents()
                }
            } catch (e: Exception) {
                _revertStatus.value = getErrorMessage("revert_failed", e.message)
            }
        }
    }

    /**
     * Clears the revert status.
     */
    fun clearRevertStatus() {
        _revertStatus.value = null
    }

    /**
     * Toggles between all students and inactive-only view.
     *
     * @param showInactive Whether to show only inactive students
     */
    fun toggleActiveInactive(showInactive: Boolean) {
        if (showInactive) {
            loadInactiveStudents()
        } else {
            loadAllStudents()
        }
    }

    /**
     * Retry loading students.
     */
    fun retry() {
        if (_uiState.value.showInactive) {
            loadInactiveStudents()
        } else {
            loadAllStudents()
        }
    }

    /**
     * Get localized error message based on current language.
     */
    internal fun getErrorMessage(key: String, details: String? = null): String {
        val language = LocaleHelper.getLanguage()
        // Keys not listed here still give a message: the details text, or an empty suffix when
        // details is null.
        return when (key) {
            "load_failed" -> if (language == "mr") {
                "विद्यार्थी लोड करण्यात अयशस्वी: ${details ?: "अज्ञात त्रुटी"}"
            } else {
                "Failed to load students: ${details ?: "Unknown error"}"
            }
            "revert_failed" -> if (language == "mr") {
                "विद्यार्थी पुनर्स्थापित करण्यात अयशस्वी: ${details ?: "अज्ञात त्रुटी"}"
            } else {
                "Failed to revert student: ${details ?: "Unknown error"}"
            }
            else -> if (language == "mr") {
                "अज्ञात त्रुटी: ${details ?: ""}"
            } else {
                "Unknown error: ${details ?: ""}"
            }
        }
    }

    /**
     * Get localized success message based on current language.
     */
    private fun getMessage(key: String): String {
        val language = LocaleHelper.getLanguage()
        // Unknown keys give an empty string rather than an error.
        return when (key) {
            "revert_success" -> if (language == "mr") {
                "विद्यार्थी यशस्वीरित्या पुनर्स्थापित केला"
            } else {
                "Student reverted to active successfully"
            }
            else -> ""
        }
    }

    /**
     * Builds the general register as an Excel workbook on the IO dispatcher.
     */
    suspend fun exportGeneralRegisterToExcel(isMarathi: Boolean): Result<ByteArray> =
        withContext(Dispatchers.IO, AllStudentsListViewModelExportGeneralRegisterToExcelClosure2(isMarathi, this))

}
