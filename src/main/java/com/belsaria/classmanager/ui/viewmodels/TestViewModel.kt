/*
 * Backs the test create, edit and detail screens: it holds the form fields as state flows, checks
 * them, and saves or deletes tests through the test repository. setupScreen sets the class, resets
 * or loads the form, and starts collectors for that class's tests and subjects. The loaded test
 * list feeds toolOptions, which hides evaluation tools already used for the same subject and
 * semester. An init collector then keeps the selected tool inside those options. Save and delete
 * results go out as a single retained UiEvent value, which the screen must clear with
 * consumeUiEvent after handling it.
 */
package com.belsaria.classmanager.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belsaria.classmanager.data.database.TestSummary
import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.Test
import com.belsaria.classmanager.data.model.TestDetailsInfo
import com.belsaria.classmanager.data.repository.ClassRepository
import com.belsaria.classmanager.data.repository.SubjectRepository
import com.belsaria.classmanager.data.repository.TestRepository
import com.belsaria.classmanager.data.repository.TestStatistics
import com.belsaria.classmanager.data.repository.ValidationException
import com.belsaria.classmanager.util.AcademicYearHelper
import com.belsaria.classmanager.util.PreferencesManager
import com.belsaria.classmanager.util.TestEvaluationConstants.CREATE_TEST_EVAL_TOOLS_MAP
import com.belsaria.classmanager.util.TestEvaluationConstants.DEFAULT_EVAL_TOOLS
import com.belsaria.classmanager.util.TestEvaluationConstants.DEFAULT_SPECIFY_MANUALLY_TOOL
import com.belsaria.classmanager.util.TestEvaluationConstants.EVAL_TYPE_KEYS_ORDERED
import com.belsaria.classmanager.util.TestEvaluationConstants.SEMESTER_KEYS_ORDERED
import com.belsaria.classmanager.util.TestEvaluationConstants.TWAU_SUBJECT_EN
import com.belsaria.classmanager.util.TestEvaluationConstants.TWAU_SUBJECT_MR
import com.belsaria.classmanager.util.getCurrentDate
import com.belsaria.classmanager.util.getTwauEvaluationMode
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate

class TestViewModel(
    internal val classRepository: ClassRepository,
    internal val testRepository: TestRepository,
    private val subjectRepository: SubjectRepository,
    private val preferencesManager: PreferencesManager
) : ViewModel() {

    /**
     * The one screen entry command, handled by onEvent; a testId of null or 0 means a new test is
     * being created.
     */
    sealed class Event {
        data class LoadScreen(val classId: Long, val testId: Long?) : Event()
    }

    /**
     * Zero means no class is set; deleteTest and setupScreen skip reloading the test list while it
     * stays zero.
     */
    internal var _currentClassId: Long = 0L
    /**
     * Set only while an existing test is being edited; toolOptions and the duplicate check use it
     * to leave that test out of their comparisons.
     */
    internal val _currentTestId = MutableStateFlow<Long?>(null)
    private val _isEditMode = MutableStateFlow(false)
    val isEditMode: StateFlow<Boolean> = _isEditMode.asStateFlow()

    // --- Form states ---
    internal val _testName = MutableStateFlow("")
    val testName: StateFlow<String> = _testName.asStateFlow()
    internal val _subject = MutableStateFlow("")
    val subject: StateFlow<String> = _subject.asStateFlow()

    internal val _subjectOptions = MutableStateFlow<List<String>>(emptyList())
    val subjectOptions: StateFlow<List<String>> = _subjectOptions.asStateFlow()

    internal val _testsForClass = MutableStateFlow<List<Test>>(emptyList())
    val testsForClass: StateFlow<List<Test>> = _testsForClass.asStateFlow()

    internal val _selectedEvalTypeKey = MutableStateFlow<String?>(EVAL_TYPE_KEYS_ORDERED.firstOrNull())
    val selectedEvalTypeKey: StateFlow<String?> = _selectedEvalTypeKey.asStateFlow()

    internal val _selectedSemesterKey = MutableStateFlow<String?>(SEMESTER_KEYS_ORDERED.firstOrNull())
    val selectedSemesterKey: StateFlow<String?> = _selectedSemesterKey.asStateFlow()

    /**
     * Each time any of the five inputs changes, this rebuilds the tool list for the chosen
     * evaluation type. It drops tools that other tests already use for the same subject (ignoring
     * case) and semester. Example: the type maps to [A, B, C], and other tests for this subject
     * and semester use A and B. When creating, the result is [C]. When editing a test whose tool
     * is B, the result is [B, C], because B is kept as the editing test's tool.
     */
    val toolOptions: StateFlow<List<String>> =
        combine(_selectedEvalTypeKey, _subject, _selectedSemesterKey, _testsForClass, _currentTestId) {
                selectedKey,
                currentSubject,
                currentSem,
                testsList,
                currentEditingTestId ->
            // Get tools for the selected evaluation type
            var baseAvailableTools =
                CREATE_TEST_EVAL_TOOLS_MAP[selectedKey] ?: DEFAULT_EVAL_TOOLS

            // If editing, don't filter out the tool currently being edited
            val editingTestEvalTool =
                if (currentEditingTestId != null) {
                    // The editing test's tool is read from the loaded list, so it is null until
                    // loadTestsForClass has delivered a list that contains that test.
                    testsList.find { it.id == currentEditingTestId }?.evalTool
                } else {
                    null
                }

            // Filter out tools already used for the same subject and semester
            // by considering other tests in the same list
            val usedToolsForSubjectAndSemester =
                testsList
                    .filter {
                        it.subject.equals(currentSubject, ignoreCase = true) &&
                            it.semester == currentSem &&
                            it.id != currentEditingTestId // Exclude the one being edited
                    }
                    .map { it.evalTool }
                    .toSet()
            // If every tool is filtered out, the list is never left empty. It falls back to the
            // editing test's tool alone when the type's map entry lists that tool, and otherwise
            // to the type's full list or DEFAULT_EVAL_TOOLS.
            baseAvailableTools
                .filterNot {
                    usedToolsForSubjectAndSemester.contains(it) &&
                        it !=
                        editingTestEvalTool // Don't filter if it's the tool of the test being
                    // edited
                                           }
                .ifEmpty {
                    // The check uses only CREATE_TEST_EVAL_TOOLS_MAP, so a type with no map entry
                    // always takes the full-list branch.
                    if (editingTestEvalTool != null && CREATE_TEST_EVAL_TOOLS_MAP[selectedKey]?.contains(editingTestEvalTool) == true) {
                        listOf(editingTestEvalTool)
                    } else {
                        CREATE_TEST_EVAL_TOOLS_MAP[selectedKey] ?: DEFAULT_EVAL_TOOLS
                    }
                } // If all filtered out,
            // show original (or just
            // editing one)
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), CREATE_TEST_EVAL_TOOLS_MAP[_selectedEvalTypeKey.value] ?: DEFAULT_EVAL_TOOLS)

    /**
     * The starting tool is the first one for the starting evaluation type, which matches
     * toolOptions' initial value before any test data arrives.
     */
    internal val _selectedEvalToolKey =
        MutableStateFlow<String?>(
            (CREATE_TEST_EVAL_TOOLS_MAP[_selectedEvalTypeKey.value] ?: DEFAULT_EVAL_TOOLS).firstOrNull()
        )
    val selectedEvalToolKey: StateFlow<String?> = _selectedEvalToolKey.asStateFlow()

    /**
     * This block must stay below toolOptions and _selectedEvalToolKey, because Kotlin runs
     * property initializers and init blocks in the order they are written. The collector also
     * keeps toolOptions subscribed for as long as viewModelScope is active. Whenever the options
     * change and the current tool is null or no longer listed, it switches to the first option. A
     * tool that is still listed is left alone.
     */
    init {
        viewModelScope.launch {
            toolOptions.collect { currentToolOptions ->
                val currentSelectedTool = _selectedEvalToolKey.value
                if (currentToolOptions.isNotEmpty() && (currentSelectedTool == null || !currentToolOptions.contains(currentSelectedTool))) {
                    _selectedEvalToolKey.value = currentToolOptions.first()
                } else if (currentToolOptions.isEmpty()) {
                    // This branch is reached only if the options list is empty.
                    _selectedEvalToolKey.value = null
                }
            }
        }
    }

    /**
     * Held as raw text in dd/MM/yyyy form, the same format isValidDate and isTestDateNotInFuture
     * parse.
     */
    internal val _date = MutableStateFlow("")
    val date: StateFlow<String> = _date.asStateFlow()

    internal val _duration = MutableStateFlow("")
    val duration: StateFlow<String> = _duration.asStateFlow()

    internal val _maxMarks = MutableStateFlow("")
    val maxMarks: StateFlow<String> = _maxMarks.asStateFlow()

    /**
     * Set by validateDate as the user types, separate from the per-field map that
     * validateTestFields fills on save.
     */
    internal val _dateError = MutableStateFlow<String?>(null)
    val dateError: StateFlow<String?> = _dateError.asStateFlow()

    private val _formError = MutableStateFlow<String?>(null)
    val formError: StateFlow<String?> = _formError.asStateFlow()

    private val _validationErrors = MutableStateFlow<Map<String, String>>(emptyMap())
    val validationErrors: StateFlow<Map<String, String>> = _validationErrors.asStateFlow()

    /**
     * One-shot results for the screen. Because they sit in a StateFlow, the last value stays until
     * consumeUiEvent clears it.
     */
    sealed class UiEvent {
        object SaveSuccess : UiEvent()

        // messageMr defaults to the English text when no Marathi message is given.
        data class Error(val messageEn: String, val messageMr: String = messageEn) :
            UiEvent()

        object DeleteSuccess : UiEvent()

        object DeleteAllSuccess : UiEvent()

        object NavigateToMarksEntry : UiEvent()
    }

    private val _uiEvent = MutableStateFlow<UiEvent?>(null)
    val uiEvent: StateFlow<UiEvent?> = _uiEvent.asStateFlow()
    private val _testStatistics = MutableStateFlow<TestStatistics?>(null)
    val testStatistics: StateFlow<TestStatistics?> = _testStatistics.asStateFlow()
    private val _isSaving = MutableStateFlow(false)
    val isSaving: StateFlow<Boolean> = _isSaving.asStateFlow()
    private val _isDeleting = MutableStateFlow(false)
    val isDeleting: StateFlow<Boolean> = _isDeleting.asStateFlow()

    // Track if user can edit (editable only if current year or if override is enabled)
    private val _isEditable = MutableStateFlow(true) // Default to true, updated in setupScreen
    val isEditable: StateFlow<Boolean> = _isEditable.asStateFlow()

    // --- Properties for TestDetailScreen ---
    internal val _testDetailsInfo = MutableStateFlow<TestDetailsInfo?>(null)
    val testDetailsInfo: StateFlow<TestDetailsInfo?> = _testDetailsInfo.asStateFlow()

    internal val _testSummaryData = MutableStateFlow<List<TestSummary>>(emptyList())
    val testSummaryData: StateFlow<List<TestSummary>> = _testSummaryData.asStateFlow()

    internal val _isLoadingTestsList = MutableStateFlow(false)
    val isLoadingTestsList: StateFlow<Boolean> = _isLoadingTestsList.asStateFlow()

    private val _isLoadingTestDetails = MutableStateFlow(false)
    val isLoadingTestDetails: StateFlow<Boolean> = _isLoadingTestDetails.asStateFlow()

    /**
     * Shared by the test list, the subject options and statistics loading, so whichever fails last
     * sets the message shown.
     */
    internal val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()
    // --- End of TestDetailScreen properties ---

    private fun loadSubjectOptionsForClass(classIdToLoad: Long) {
        // Reads the class once through firstOrNull, then collects the subject flow. Each emission
        // replaces the option list.
        viewModelScope.launch {
            val classData: Class? = classRepository.getClassById(classIdToLoad).firstOrNull()
            val classGrade = classData?.grade ?: 1

            // Check if class uses SINGLE_EXAM pattern for TWAU
            val evaluationPattern =
                preferencesManager.getTwauEvaluationMode(classIdToLoad)

            // For each subject, names starting with "ung" (in any case) are dropped. A name that
            // contains a TWA marker but not "twau" or the combined Marathi marker is paired with
            // the two TWAU entries, unless the class's mode is SINGLE_EXAM. The "twau" exclusion
            // matters because "twau" itself contains "twa". Example: Math, TWA and UNG Art give
            // Math, TWA and the two TWAU entries. These are then made distinct and sorted by plain
            // string order.
            subjectRepository.getSubjectsForClass(classIdToLoad)
                .map { allSubjectsInClass ->
                    allSubjectsInClass.map { it.name }
                        .filter { subject ->
                            val subLower = subject.lowercase()
                            // UNG subjects are excluded from the options
                            !subLower.startsWith("ung")
                        }.flatMap { activeSubject ->
                            val subjectNameLower = activeSubject.lowercase()
                            if (listOf(
                                    "twa",
                                    "twa:",
                                    "कार्यानुभव",
                                    "कार्यानुभव:"
                                ).any {
                                    marker ->
                                    subjectNameLower.contains(marker.lowercase())
                                } &&
                                !activeSubject.contains(
                                    "twau",
                                    true
                                ) &&
                                !activeSubject.contains(
                                    "कार्यानुभव/उपक्रम",
                                    true
                                )
                            ) {
                                if (evaluationPattern == "SINGLE_EXAM") {
                                    listOf(activeSubject)
                                } else {
                                    listOf(activeSubject, TWAU_SUBJECT_EN, TWAU_SUBJECT_MR)
                                }
                            } else {
                                listOf(activeSubject)
                            }
                        }.distinct()
                        .sorted()
                }.catch { e ->
                    _error.value = "Failed to load subject options: ${e.localizedMessage}"
                    // catch only sees failures from the upstream flow and its map step. On failure
                    // the options are emptied instead of keeping a stale list.
                    _subjectOptions.value = emptyList()
                }.collect { filteredAndProcessedSubjects -> _subjectOptions.value = filteredAndProcessedSubjects }
        }
    }

    /**
     * Every emission from the repository flow replaces the list and clears the loading flag. A
     * failure also clears the flag and empties the list, so toolOptions and the duplicate check
     * then see no other tests.
     */
    fun loadTestsForClass(classId: Long) {
        viewModelScope.launch {
            _isLoadingTestsList.value = true
            _error.value = null // Clear previous errors
            testRepository.getTestsForClass(classId)
                .catch { e ->
                    _error.value = "Failed to load tests: ${e.localizedMessage}"
                    _isLoadingTestsList.value = false
                    _testsForClass.value = emptyList()
                }.collect { tests ->
                    _testsForClass.value = tests
                    _isLoadingTestsList.value = false
                }
        }
    }

    /**
     * Clears the old details and summary first, so the screen does not show the previous test
     * while loading. It then starts two child coroutines with the given block objects and waits
     * for both.
     */
    fun loadScreenData(testId: Long) {
        viewModelScope.launch {
            _isLoadingTestDetails.value = true
            _error.value = null
            _testDetailsInfo.value = null
            _testSummaryData.value = emptyList()
            val detailsJob = launch(block = TestViewModelLoadScreenDataDetailsJobClosure1x1(this@TestViewModel, testId))
            val summaryJob = launch(block = TestViewModelLoadScreenDataSummaryJobClosure1x1(this@TestViewModel, testId))
            // The finally block clears the loading flag whether both joins finish normally or the
            // wait ends with an exception.
            try {
                detailsJob.join()
                summaryJob.join()
            } catch (e: Exception) {
                // Failures are reported by the individual jobs
            } finally {
                _isLoadingTestDetails.value = false
            }
        }
    }

    fun onTestNameChange(name: String) {
        _testName.value = name
    }

    fun onSubjectChange(sub: String) {
        _subject.value = sub
    }

    /**
     * Does nothing when the same type is chosen again. Otherwise it picks a default tool for the
     * new type. Summative prefers TOOL_WRITTEN_EXAM, EVAL_OTHER takes
     * DEFAULT_SPECIFY_MANUALLY_TOOL, and other types keep the current tool if it is still offered.
     * Failing that, they map to a close equivalent. Example: from TOOL_ORAL_WORK to a type that
     * lists TOOL_ORAL_EXAM but not TOOL_ORAL_WORK gives TOOL_ORAL_EXAM. The init collector may
     * still replace this choice if toolOptions does not contain it.
     */
    fun onEvalTypeChange(selectedKey: String) {
        if (selectedKey != _selectedEvalTypeKey.value) {
            _selectedEvalTypeKey.value = selectedKey
            val newTools = CREATE_TEST_EVAL_TOOLS_MAP[selectedKey] ?: DEFAULT_EVAL_TOOLS
            val currentSelectedTool = _selectedEvalToolKey.value

            // Pick a default tool for the new evaluation type
            val toolToSelect =
                when (selectedKey) {
                    "EVAL_SUMMATIVE" -> {
                        // For summative assessment, prefer written exam
                        when {
                            newTools.contains("TOOL_WRITTEN_EXAM") -> "TOOL_WRITTEN_EXAM"
                            else -> newTools.firstOrNull() ?: DEFAULT_EVAL_TOOLS.first()
                        }
                    }
                    "EVAL_OTHER" -> DEFAULT_SPECIFY_MANUALLY_TOOL // Always select "Specify Manually"
                    else -> {
                        // Default logic for other types
                        when {
                            currentSelectedTool != null && newTools.contains(currentSelectedTool) ->
                                currentSelectedTool
                            // Map to the closest equivalent tool
                            currentSelectedTool == "TOOL_WRITTEN_TEST" &&
                                newTools.contains("TOOL_WRITTEN_EXAM") -> "TOOL_WRITTEN_EXAM"
                            currentSelectedTool == "TOOL_WRITTEN_EXAM" &&
                                newTools.contains("TOOL_WRITTEN_TEST") -> "TOOL_WRITTEN_TEST"
                            currentSelectedTool == "TOOL_ORAL_WORK" &&
                                newTools.contains("TOOL_ORAL_EXAM") -> "TOOL_ORAL_EXAM"
                            currentSelectedTool == "TOOL_ORAL_EXAM" &&
                                newTools.contains("TOOL_ORAL_WORK") -> "TOOL_ORAL_WORK"
                            currentSelectedTool == "TOOL_ACTIVITY" &&
                                newTools.contains("TOOL_PRACTICAL_EXAM") -> "TOOL_PRACTICAL_EXAM"
                            currentSelectedTool == "TOOL_PROJECT" &&
                                newTools.contains("TOOL_PRACTICAL_EXAM") -> "TOOL_PRACTICAL_EXAM"
                            currentSelectedTool == "TOOL_PRACTICAL_EXAM" &&
                                newTools.contains("TOOL_ACTIVITY") -> "TOOL_ACTIVITY"
                            else -> newTools.firstOrNull() ?: DEFAULT_EVAL_TOOLS.first()
                        }
                    }
                }
            _selectedEvalToolKey.value = toolToSelect
        }
    }

    fun onToolChange(selectedKey: String) {
        _selectedEvalToolKey.value = selectedKey
    }

    /**
     * Updates the text and checks it right away, so the date error follows each keystroke.
     */
    fun onDateChange(newDate: String) {
        _date.value = newDate
        validateDate(newDate)
    }

    fun onDurationChange(dur: String) {
        _duration.value = dur
    }

    fun onSemesterChange(selectedKey: String) {
        _selectedSemesterKey.value = selectedKey
    }

    fun onMaxMarksChange(marks: String) {
        _maxMarks.value = marks
    }

    /**
     * Every emission from the repository flow overwrites all form fields, and a null test resets
     * the form. The test id is set first, so toolOptions and the duplicate check leave this test
     * out.
     */
    private fun loadTestForEditing(testId: Long) {
        viewModelScope.launch {
            testRepository.getTestById(testId)
                .collect { test ->
                    if (test != null) {
                        _currentTestId.value = test.id
                        _testName.value = test.testName
                        _subject.value = test.subject
                        _selectedEvalTypeKey.value = test.evalType
                        _selectedEvalToolKey.value = test.evalTool
                        _date.value = test.date
                        _duration.value = test.duration ?: ""
                        _selectedSemesterKey.value = test.semester
                        // maxMarks is a Double, so 50 shows as "50.0". validateTestFields and
                        // saveTest still parse that text.
                        _maxMarks.value = test.maxMarks.toString()
                    } else {
                        resetFormFields()
                    }
                }
        }
    }

    fun onEvent(event: Event) {
        when (event) {
            is Event.LoadScreen -> {
                setupScreen(event.classId, event.testId)
            }
        }
    }

    /**
     * Edit mode is on only for a non-null, non-zero testId.
     */
    private fun setupScreen(classId: Long, testId: Long?) {
        _currentClassId = classId
        _isEditMode.value = testId != null && testId != 0L
        // Check if class is for current year and set editability
        viewModelScope.launch {
            val classData = classRepository.getClassById(classId).firstOrNull()
            val currentYear = AcademicYearHelper.getCurrentAcademicYear()
            val isPastYear = classData != null && classData.academicYear != currentYear
            _isEditable.value =
                !isPastYear || preferencesManager.getBoolean("allow_editing_historical_data", false)
        }

        if (_isEditMode.value && testId != null && testId != 0L) {
            loadTestForEditing(testId)
        } else {
            resetFormFields()
        }

        // With classId 0, no tests or subjects are loaded, so toolOptions filters against an empty
        // list.
        if (_currentClassId != 0L) {
            loadTestsForClass(_currentClassId) // Will populate testsForClass and isLoadingTestsList
            loadSubjectOptionsForClass(_currentClassId)
        }
    }

    /**
     * Only the shape and broad ranges are checked here. Example: "05/06/2024" passes, and
     * "5/6/2024" fails on length. Day limits are not checked per month.
     */
    private fun isValidDate(dateStr: String): Boolean {
        if (dateStr.length != 10) return false

        val parts = dateStr.split("/")
        if (parts.size != 3) return false

        val day = parts[0].toIntOrNull() ?: return false
        val month = parts[1].toIntOrNull() ?: return false
        val year = parts[2].toIntOrNull() ?: return false

        return day in 1..31 && month in 1..12 && year in 1900..2100
    }

    /**
     * Returns true for anything it cannot parse, leaving format errors to isValidDate. Values that
     * LocalDate rejects, such as 31/02/2024, throw inside the try and so count as not in the
     * future.
     */
    private fun isTestDateNotInFuture(dateStr: String): Boolean {
        return try {
            val parts = dateStr.split("/")
            if (parts.size != 3) return true // Invalid format handled elsewhere

            val day = parts[0].toIntOrNull() ?: return true
            val month = parts[1].toIntOrNull() ?: return true
            val year = parts[2].toIntOrNull() ?: return true

            val testDate = LocalDate(year, month, day)
            val currentDate = getCurrentDate()

            testDate <= currentDate
        } catch (e: Exception) {
            true // If parsing fails, allow (other validation will catch format
            // issues)
        }
    }

    /**
     * A blank date clears the error instead of flagging it; the required check happens only in
     * validateTestFields. The format is checked before the future check, so only one message shows
     * at a time.
     */
    private fun validateDate(dateStr: String) {
        if (dateStr.isBlank()) {
            _dateError.value = null
            return
        }

        if (!isValidDate(dateStr)) {
            _dateError.value = "Invalid format. Use dd/MM/yyyy / अवैध स्वरूप. dd/MM/yyyy वापरा"
            return
        }

        if (!isTestDateNotInFuture(dateStr)) {
            _dateError.value =
                "Test date cannot be in future / चाचणीची तारीख भविष्यात असू शकत नाही"
            return
        }

        _dateError.value = null
    }

    /**
     * Builds a fresh map of field key to bilingual message and publishes it in place of the old
     * map. It returns true only when the map is empty.
     */
    private fun validateTestFields(): Boolean {
        val errors = mutableMapOf<String, String>()

        val testName = _testName.value.trim()
        val subject = _subject.value.trim()
        val dateStr = _date.value.trim()
        val maxMarksStr = _maxMarks.value.trim()

        if (testName.isBlank()) {
            errors["testName"] =
                "Test name is required / चाचणीचे नाव आवश्यक आहे"
        }
        if (subject.isBlank()) {
            errors["subject"] = "Subject is required / विषय आवश्यक आहे"
        }
        if (dateStr.isBlank()) {
            errors["date"] =
                "Test date is required / चाचणीची तारीख आवश्यक आहे"
        } else if (!isValidDate(dateStr)) {
            errors["date"] =
                "Invalid date format. Use dd/MM/yyyy / अवैध तारीख स्वरूप. dd/MM/yyyy वापरा"
        } else if (!isTestDateNotInFuture(dateStr)) {
            errors["date"] =
                "Test date cannot be in future / चाचणीची तारीख भविष्यात असू शकत नाही"
        }
        // Accepted maximum marks fall in (0, 1000]. Example: "0" gives the positive error, "1000"
        // passes, and "1000.5" gives the exceed error.
        if (maxMarksStr.isBlank()) {
            errors["maxMarks"] =
                "Maximum marks is required / कमाल गुण आवश्यक आहेत"
        } else {
            val maxMarks = maxMarksStr.toDoubleOrNull()
            if (maxMarks == null) {
                errors["maxMarks"] =
                    "Maximum marks must be a valid number / कमाल गुण वैध संख्या असणे आवश्यक आहे"
            } else if (maxMarks <= 0) {
                errors["maxMarks"] =
                    "Maximum marks must be positive / कमाल गुण सकारात्मक असणे आवश्यक आहे"
            } else if (maxMarks > 1000) {
                errors["maxMarks"] =
                    "Maximum marks cannot exceed 1000 / कमाल गुण 1000 पेक्षा जास्त असू शकत नाहीत"
            }
        }

        // Duplicate check
        val currentEvalTypeKey = _selectedEvalTypeKey.value ?: "EVAL_OTHER"
        val currentEvalToolKey = _selectedEvalToolKey.value ?: DEFAULT_SPECIFY_MANUALLY_TOOL
        val currentSemesterKey = _selectedSemesterKey.value ?: "SEMESTER_1"

        // A duplicate is another test in the loaded list with the same subject (ignoring case),
        // semester, evaluation type and tool. The check covers only what loadTestsForClass has
        // already delivered.
        val existingTest =
            _testsForClass.value.find {
                it.subject.equals(subject, ignoreCase = true) &&
                    it.semester == currentSemesterKey &&
                    it.evalType == currentEvalTypeKey &&
                    it.evalTool == currentEvalToolKey &&
                    (_currentTestId.value == null || it.id != _currentTestId.value) // Exclude self when editing
            }
        if (existingTest != null) {
            errors["evalTool"] =
                "या सत्रात या विषयासाठी हे साधन आधीच तयार केले आहे. / This evaluation tool is already created for this subject in this term."
        }

        _validationErrors.value = errors
        return errors.isEmpty()
    }

    /**
     * The editability guard runs before the saving flag is set, so a blocked save never shows
     * progress.
     */
    fun saveTest() {
        viewModelScope.launch {
            if (!_isEditable.value) {
                _formError.value = "Editing not allowed for past year data. / मागील वर्षाच्या नोंदी बदलण्यास परवानगी नाही."
                return@launch
            }
            _isSaving.value = true // START SAVING
            _formError.value = null
            if (!validateTestFields()) {
                _formError.value =
                    "Please correct the validation errors / कृपया सत्यापन त्रुटी दुरुस्त करा"
                _isSaving.value = false
                return@launch
            }

            val currentTestName = _testName.value.trim()
            val currentSubject = _subject.value.trim()
            val currentEvalTypeKey = _selectedEvalTypeKey.value ?: "EVAL_OTHER"
            val currentEvalToolKey = _selectedEvalToolKey.value ?: DEFAULT_SPECIFY_MANUALLY_TOOL
            val currentDateStr = _date.value.trim()
            val currentDurationStr = _duration.value.trim()
            val currentSemesterKey = _selectedSemesterKey.value ?: "SEMESTER_1"
            val currentMaxMarks = _maxMarks.value.trim().toDouble()

            val testToSave =
                Test(
                    id = _currentTestId.value ?: 0,
                    classId = _currentClassId,
                    testName = currentTestName,
                    subject = currentSubject,
                    evalType = currentEvalTypeKey,
                    evalTool = currentEvalToolKey,
                    date = currentDateStr,
                    duration = currentDurationStr.ifBlank { null },
                    semester = currentSemesterKey,
                    maxMarks = currentMaxMarks
                )

            try {
                val savedTestId =
                    if (_isEditMode.value && _currentTestId.value != null && _currentTestId.value != 0L) {
                        testRepository.updateTest(testToSave)
                        testToSave.id
                    } else {
                        testRepository.insertTest(testToSave)
                    }

                // In create mode this value is then replaced by NavigateToMarksEntry, which is the
                // value left for the screen to read.
                _uiEvent.value = UiEvent.SaveSuccess

                if (!_isEditMode.value) {
                    _uiEvent.value = UiEvent.NavigateToMarksEntry
                }
            } catch (e: ValidationException) {
                _formError.value = e.messageEn
                _uiEvent.value = UiEvent.Error(e.messageEn, e.messageMr)
            } catch (e: Exception) {
                val errorMessage =
                    "Failed to save test / चाचणी जतन करण्यात अयशस्वी"
                _formError.value = errorMessage
                _uiEvent.value = UiEvent.Error(errorMessage)
            } finally {
                _isSaving.value = false // STOP SAVING
            }
        }
    }

    /**
     * Must be called after the screen handles an event. The StateFlow otherwise keeps it, and a
     * new collector would handle it again.
     */
    fun consumeUiEvent() {
        _uiEvent.value = null
    }

    /**
     * After a successful delete, the list is reloaded only when a class is set. A failure leaves
     * the list as it was and reports through UiEvent.Error.
     */
    fun deleteTest(testIdToDelete: Long) {
        viewModelScope.launch {
            _isDeleting.value = true // START DELETING
            try {
                testRepository.deleteTestAndAssociatedMarks(testIdToDelete)
                _uiEvent.value = UiEvent.DeleteSuccess

                if (_currentClassId != 0L) {
                    loadTestsForClass(_currentClassId)
                }
            } catch (e: ValidationException) {
                _uiEvent.value = UiEvent.Error(e.messageEn, e.messageMr)
            } catch (e: Exception) {
                val errorMessage =
                    "Failed to delete test / चाचणी हटवण्यात अयशस्वी"
                _uiEvent.value = UiEvent.Error(errorMessage)
            } finally {
                _isDeleting.value = false // STOP DELETING
            }
        }
    }

    /**
     * Reloads using the given classId, not _currentClassId. Any failure's message is appended to
     * the fixed bilingual text.
     */
    fun deleteAllTestsForClass(classId: Long) {
        viewModelScope.launch {
            _isDeleting.value = true // START DELETING
            try {
                testRepository.deleteTestsAndMarksByClassId(classId)
                _uiEvent.value = UiEvent.DeleteAllSuccess
                // Refresh the list after deletion
                loadTestsForClass(classId)
            } catch (e: Exception) {
                val errorMessage =
                    "Failed to delete all tests / सर्व चाचण्या हटवण्यात अयशस्वी: " +
                        e.message
                _uiEvent.value = UiEvent.Error(errorMessage)
            } finally {
                _isDeleting.value = false // STOP DELETING
            }
        }
    }

    /**
     * Failures go to the shared _error flow, not to a UiEvent, and the previous statistics are
     * kept.
     */
    fun loadTestStatistics(testId: Long) {
        viewModelScope.launch {
            try {
                val stats = testRepository.calculateTestStatistics(testId)
                _testStatistics.value = stats
            } catch (e: Exception) {
                _error.value =
                    "Failed to calculate test statistics / चाचणी आकडेवारी मोजण्यात अयशस्वी: " +
                        e.message
            }
        }
    }

    /**
     * The map is copied instead of changed in place. StateFlow does not emit when it is set to the
     * same instance, even after that instance changes.
     */
    fun clearValidationError(field: String) {
        val currentErrors = _validationErrors.value.toMutableMap()
        currentErrors.remove(field)
        _validationErrors.value = currentErrors
    }

    fun clearAllValidationErrors() {
        _validationErrors.value = emptyMap()
    }

    /**
     * Restores the create-mode defaults. It also clears the current test id, so toolOptions and
     * the duplicate check stop excluding a test. The loaded test list and the class id are kept.
     */
    fun resetFormFields() {
        _testName.value = ""
        _subject.value = ""
        val initialEvalTypeKey = EVAL_TYPE_KEYS_ORDERED.firstOrNull() ?: "EVAL_FORMATIVE"
        _selectedEvalTypeKey.value = initialEvalTypeKey

        val toolsForDefaultEvalType =
            CREATE_TEST_EVAL_TOOLS_MAP[initialEvalTypeKey] ?: DEFAULT_EVAL_TOOLS
        var initialToolKey =
            toolsForDefaultEvalType.firstOrNull() ?: DEFAULT_EVAL_TOOLS.first()

        // For "EVAL_OTHER" type, default to "Specify Manually"
        if (initialEvalTypeKey == "EVAL_OTHER") {
            initialToolKey = DEFAULT_SPECIFY_MANUALLY_TOOL
        }
        _selectedEvalToolKey.value = initialToolKey

        _date.value = ""
        _duration.value = ""
        _selectedSemesterKey.value = SEMESTER_KEYS_ORDERED.firstOrNull()
        _maxMarks.value = ""
        _formError.value = null
        _dateError.value = null
        _validationErrors.value = emptyMap()
        _currentTestId.value = null
        _testStatistics.value = null
    }

    /**
     * Blank input counts as valid and returns null. Otherwise it returns a bilingual message, or
     * null when the value is in range. Example: with maxMarks 50.0, "55" gives the exceed message
     * showing "50.0", "-1" gives the negative message, and "abc" gives the format message.
     */
    fun validateMarks(marks: String, maxMarks: Double): String? {
        if (marks.isBlank()) return null // Allow empty marks

        val marksValue =
            marks.toDoubleOrNull()
                ?: return "Invalid marks format / अवैध गुण स्वरूप"

        return when {
            marksValue < 0 -> "Marks cannot be negative / गुण ऋणात्मक असू शकत नाहीत"
            marksValue > maxMarks ->
                "Marks cannot exceed maximum marks (${maxMarks}) / गुण कमाल गुणांपेक्षा (${maxMarks}) जास्त असू शकत नाहीत"
            else -> null
        }
    }
}
