/*
 * Loads one test with its class, school, students and saved marks, and lets a teacher edit marks
 * and attendance, save them, view statistics and export an Excel summary. Screen data lives in
 * uiState, one-off messages go through the uiEvent channel, and export progress and computed
 * statistics each have their own StateFlow. Loading builds a combined stream of active students
 * and marks for the test. Edits made through onEvent only change uiState in memory until saveMarks
 * validates them, deletes or upserts rows and then reloads. Statistics and export both read
 * whatever uiState and testStatistics hold when they are called.
 */
package com.belsaria.classmanager.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Test
import com.belsaria.classmanager.data.model.TestMarks
import com.belsaria.classmanager.data.model.ALL_GRADES_ORDERED
import com.belsaria.classmanager.data.model.getGrade
import com.belsaria.classmanager.data.repository.ClassRepository
import com.belsaria.classmanager.data.repository.SchoolRepository
import com.belsaria.classmanager.data.repository.StudentRepository
import com.belsaria.classmanager.data.repository.TestMarksRepository
import com.belsaria.classmanager.data.repository.TestRepository
import com.belsaria.classmanager.domain.CceRuleEngine
import com.belsaria.classmanager.domain.ValidationResult
import com.belsaria.classmanager.util.AcademicYearHelper
import com.belsaria.classmanager.util.ExcelExportUtils
import com.belsaria.classmanager.util.PreferencesManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * testId comes from the caller and is used only once, by init, to start loading; later loads go
 * through TestSummaryEvent.LoadScreen.
 */
class TestSummaryViewModel(
    private val testRepository: TestRepository,
    private val classRepository: ClassRepository,
    private val studentRepository: StudentRepository,
    private val testMarksRepository: TestMarksRepository,
    private val schoolRepository: SchoolRepository,
    private val cceRuleEngine: CceRuleEngine,
    private val preferencesManager: PreferencesManager,
    testId: Long,
) : ViewModel() {

    /**
     * Internal rather than private, so other code in the same module can update the screen state.
     */
    internal val _uiState = MutableStateFlow(TestSummaryState())
    val uiState: StateFlow<TestSummaryState> = _uiState.asStateFlow()

    /**
     * Buffered channel read through receiveAsFlow, so each event reaches one collector only.
     * trySend never suspends, and if the buffer is full the event is dropped instead of blocking
     * the caller.
     */
    internal val _uiEvent = Channel<TestSummaryUiEvent>(Channel.BUFFERED)
    val uiEvent: Flow<TestSummaryUiEvent> = _uiEvent.receiveAsFlow()

    /**
     * Starts as Idle and moves to Loading, then Success or Error, during exportToExcel;
     * clearExportState sets it back.
     */
    private val _exportState = MutableStateFlow<ExportState>(ExportState.Idle)
    val exportState: StateFlow<ExportState> = _exportState.asStateFlow()

    /**
     * Null until statistics are first calculated; createTestSummaryExportData falls back to an
     * all-zero TestStatistics while it is null.
     */
    private val _testStatistics = MutableStateFlow<TestStatistics?>(null)
    val testStatistics: StateFlow<TestStatistics?> = _testStatistics.asStateFlow()

    // Built for one test (koinInject { parametersOf(testId) }): it loads that test at once.
    init {
        loadScreenData(testId)
    }

    fun consumeUiEvent() {
    }

    /**
     * Routes each UI event to a handler; only LoadScreen and SaveMarks reach the repositories, and
     * the other events change uiState alone.
     */
    fun onEvent(event: TestSummaryEvent) {
        when (event) {
            is TestSummaryEvent.LoadScreen -> loadScreenData(event.testId)
            is TestSummaryEvent.MarkChanged -> handleMarkChanged(event.studentId, event.score)
            is TestSummaryEvent.TogglePresence -> handleTogglePresence(event.studentId)
            is TestSummaryEvent.MarkAllPresent -> handleMarkAllPresent()
            is TestSummaryEvent.SaveMarks -> saveMarks()
        }
    }

    /**
     * Every call starts a new coroutine, so a reload after saving runs alongside any earlier
     * collection.
     */
    private fun loadScreenData(testId: Long) {
        // Zero is treated as "no test": the screen shows an error straight away and no coroutine
        // is started.
        if (testId == 0L) {
            _uiState.update { it.copy(isLoading = false, error = "Invalid Test ID.") }
            _uiEvent.trySend(TestSummaryUiEvent.Error("Invalid Test ID."))
            return
        }

        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }

            try {
                // firstOrNull takes a single snapshot of the test; later changes to the test row
                // do not reach this screen.
                val test = testRepository.getTestById(testId).firstOrNull()
                if (test == null) {
                    _uiState.update { it.copy(isLoading = false, error = "Test not found.") }
                    _uiEvent.trySend(TestSummaryUiEvent.Error("Test not found."))
                    return@launch
                }

                val classData = classRepository.getClassById(test.classId).firstOrNull()
                // The school is looked up only when the class was found, so a missing class also
                // leaves school null and blocks Excel export.
                val school = classData?.let { schoolRepository.getSchoolById(it.schoolId).firstOrNull() }

                val currentYear = AcademicYearHelper.getCurrentAcademicYear()
                // A class from any year other than the current academic year counts as historical.
                // A missing class counts as current, so its marks stay editable.
                val isHistorical = classData != null && classData.academicYear != currentYear
                // Historical data is editable only when the "allow_editing_historical_data"
                // preference is true, and it defaults to false.
                val isEditable = !isHistorical || preferencesManager.getBoolean("allow_editing_historical_data", false)

                // The student list changes while the screen is open, but allStudentsMap is a
                // one-time snapshot keyed by id, and with associateBy a duplicate id keeps the
                // last student.
                val activeStudentsFlow = studentRepository.getActiveStudentsForClass(test.classId)
                val allStudents = studentRepository.getAllStudentsSync()
                val allStudentsMap = allStudents.associateBy { it.id }
                
                // collect suspends this coroutine for as long as the combined flow keeps emitting.
                // Stream errors go to the catch operator, while exceptions thrown before
                // collection fall to the outer catch.
                combine(
                    activeStudentsFlow,
                    testMarksRepository.getMarksForTest(testId),
                    TestSummaryViewModelLoadScreenDataClosure2x3(
                        this@TestSummaryViewModel,
                        test,
                        allStudentsMap,
                        classData,
                        school,
                        isEditable
                    )
                ).catch(
                    TestSummaryViewModelLoadScreenDataClosure2x4(this@TestSummaryViewModel)
                ).collect(TestSummaryViewModelLoadScreenDataClosure2x5)
            } catch (e: Exception) {
                // This catch covers failures in the test, class, school and student lookups before
                // collection starts.
                _uiState.update { it.copy(isLoading = false, error = "Failed to load test summary / चाचणी सारांश लोड करण्यात अयशस्वी: ${e.message}") }
                _uiEvent.trySend(TestSummaryUiEvent.Error("Failed to load test summary / चाचणी सारांश लोड करण्यात अयशस्वी: ${e.message}"))
            }
        }
    }

    /**
     * Turning a student absent clears the typed marks and the percentage. Turning them present
     * again therefore finds blank marks and leaves percentage null, for example 40 of 50 goes to
     * absent with "" and then present with "".
     */
    private fun handleTogglePresence(studentId: Long) {
        _uiState.update { currentState ->
            val updatedList = currentState.studentMarksList.map { entry ->
                if (entry.student.id == studentId) {
                    val newAttendanceStatus = !entry.attendanceStatus
                    val newScoredMarks = if (!newAttendanceStatus) "" else entry.scoredMarks
                    // The percentage is recomputed only for a present student with text; 40 out of
                    // 50 gives 80.0, unparsable text gives null and a zero maximum gives 0f.
                    val newPercentage = if (newAttendanceStatus && newScoredMarks.isNotBlank()) {
                        val marks = entry.scoredMarks.toDoubleOrNull()
                        marks?.let { 
                            if (entry.testMaxMarks > 0) (it / entry.testMaxMarks * 100).toFloat() else 0f
                        }
                    } else {
                        null
                    }
                    
                    entry.copy(
                        attendanceStatus = newAttendanceStatus,
                        scoredMarks = newScoredMarks,
                        percentage = newPercentage
                    )
                } else {
                    entry
                }
            }
            currentState.copy(studentMarksList = updatedList)
        }
    }

    /**
     * Marks every student present but keeps their typed marks and percentages as they are.
     */
    private fun handleMarkAllPresent() {
        _uiState.update { currentState ->
            val updatedList = currentState.studentMarksList.map { entry ->
                entry.copy(
                    attendanceStatus = true,
                    scoredMarks = entry.scoredMarks
                )
            }
            currentState.copy(studentMarksList = updatedList)
        }
    }

    /**
     * Any edit, even clearing the field, marks the student present. An invalid value is still
     * stored and only raises an error event, so saveMarks must validate again.
     */
    private fun handleMarkChanged(studentId: Long, score: String) {
        _uiState.update { currentState ->
            val updatedList = currentState.studentMarksList.map { entry ->
                if (entry.student.id == studentId) {
                    // Validate marks before updating
                    val validationError = validateMarks(score, entry.testMaxMarks)
                    // Blank input never raises an event here because validateMarks already returns
                    // null for it.
                    if (validationError != null && score.isNotBlank()) {
                        _uiEvent.trySend(TestSummaryUiEvent.Error(validationError))
                    }
                    
                    val newScoreDouble = score.toDoubleOrNull()
                    // The percentage is computed even for out-of-range values, so 55 out of 50 is
                    // stored as 110.0 until it is corrected.
                    val newPercentage = if (newScoreDouble != null && entry.testMaxMarks > 0) {
                        (newScoreDouble / entry.testMaxMarks * 100).toFloat()
                    } else {
                        null
                    }
                    
                    entry.copy(
                        attendanceStatus = true, // Auto-select present when marks are entered
                        scoredMarks = score,
                        percentage = newPercentage
                    )
                } else {
                    entry
                }
            }
            currentState.copy(studentMarksList = updatedList)
        }
    }

    /**
     * Returns null when the text is acceptable, or a message otherwise. Checks run in order:
     * format, then negative, then above maximum, so "abc" reports format and "-5" reports
     * negative. The maximum appears as a Double, for example "50.0".
     */
    private fun validateMarks(marks: String, maxMarks: Double): String? {
        if (marks.isBlank()) return null // Allow empty for absent students
        
        val marksValue = marks.toDoubleOrNull()
        return when {
            marksValue == null -> "Invalid marks format / अवैध गुण स्वरूप"
            marksValue < 0 -> "Marks cannot be negative / गुण ऋणात्मक असू शकत नाहीत"
            marksValue > maxMarks -> "Marks cannot exceed maximum marks ($maxMarks) / गुण कमाल गुणांपेक्षा ($maxMarks) जास्त असू शकत नाहीत"
            else -> null
        }
    }

    /**
     * The state is read once at the start, so edits made after this point are not part of this
     * save.
     */
    private fun saveMarks() {
        viewModelScope.launch {
            val currentState = _uiState.value
            // The editable check comes before isLoading is set, so a refused save leaves the
            // loading flag untouched.
            if (!currentState.isEditable) {
                _uiEvent.trySend(TestSummaryUiEvent.Error("Editing not allowed for past year data. / मागील वर्षाच्या नोंदी बदलण्यास परवानगी नाही."))
                return@launch
            }

            _uiState.update { it.copy(isLoading = true) }
            currentState.test?.let { test ->
                // Validate all marks before saving
                val validationErrors = mutableListOf<String>()
                // Only present students with non-blank marks are checked. Every problem is
                // collected and joined into one message, so the teacher sees all bad entries at
                // once.
                currentState.studentMarksList.forEach { entry ->
                    if (entry.attendanceStatus && entry.scoredMarks.isNotBlank()) {
                        val error = validateMarks(entry.scoredMarks, entry.testMaxMarks)
                        if (error != null) {
                            validationErrors.add("${entry.student.firstName} ${entry.student.surname}: $error")
                        }
                    }
                }
                
                if (validationErrors.isNotEmpty()) {
                    _uiEvent.trySend(TestSummaryUiEvent.Error("Validation errors: ${validationErrors.joinToString(", ")}"))
                    _uiState.update { it.copy(isLoading = false) }
                    return@launch
                }
                
                val marksToUpsert = mutableListOf<TestMarks>()
                val studentIdsToClearMarks = mutableListOf<Long>()

                // Each entry lands in at most one bucket. It is upserted when present with marks,
                // and deleted when absent or blank but previously saved (initialMarks not null).
                // Blank or absent entries that were never saved are left alone.
                currentState.studentMarksList.forEach { entry ->
                    if (entry.attendanceStatus && entry.scoredMarks.isNotBlank()) {
                        // Student is present and has marks
                        entry.toTestMarks(test.id)?.let { marksToUpsert.add(it) }
                    } else if (!entry.attendanceStatus && entry.initialMarks != null) {
                        // Student is marked absent but has saved marks - clear them
                        studentIdsToClearMarks.add(entry.student.id)
                    } else if (entry.attendanceStatus && entry.scoredMarks.isBlank() && entry.initialMarks != null) {
                        // Student is present but marks were cleared - clear existing marks
                        studentIdsToClearMarks.add(entry.student.id)
                    }
                }

                try {
                    // Validate mark entries with the CCE rule engine
                    val classData = classRepository.getClassById(test.classId).firstOrNull()
                    // With no class or no grade the rule engine is asked as if for grade "1".
                    val classGrade = classData?.grade?.toString() ?: "1" // Default to grade 1 if not found
                    
                    // Every upsert is checked before anything is written, so one rule failure
                    // aborts the whole save with no deletes and no inserts.
                    marksToUpsert.forEach { mark ->
                        val validationResult = cceRuleEngine.validateStudentMarks(
                            classGrade = classGrade,
                            classId = test.classId,
                            subject = test.subject,
                            evalTypeKey = test.evalType,
                            semesterKey = test.semester,
                            studentId = mark.studentId,
                            newTestId = mark.testId,
                            newMarksObtained = mark.marksObtained
                        )
                        
                        when (validationResult) {
                            is ValidationResult.Error -> {
                                // The error names the first failing student, or says "A student"
                                // when the id is no longer in the list.
                                val studentEntry = currentState.studentMarksList.find { it.student.id == mark.studentId }
                                val studentName = studentEntry?.let { "${it.student.firstName} ${it.student.surname}" } ?: "A student"
                                _uiEvent.trySend(TestSummaryUiEvent.Error("$studentName: ${validationResult.message}"))
                                _uiState.update { it.copy(isLoading = false) }
                                return@launch
                            }
                            else -> {} // Continue with save
                        }
                    }

                    // Clear marks for students who were marked absent or had marks cleared
                    studentIdsToClearMarks.forEach { studentId ->
                        testMarksRepository.deleteMark(test.id, studentId)
                    }

                    // Upsert all valid marks after validation
                    if (marksToUpsert.isNotEmpty()) {
                        // Deletes run before this upsert, and an exception here leaves those
                        // earlier deletes in place.
                        testMarksRepository.insertOrUpdateMarks(marksToUpsert)
                    }

                    // The success event is sent before the reload, and the reload sets isLoading
                    // again while it fetches fresh data.
                    _uiEvent.trySend(TestSummaryUiEvent.SaveSuccess)
                    // Reload data to reflect changes
                    loadScreenData(test.id)
                } catch (e: Exception) {
                    _uiEvent.trySend(TestSummaryUiEvent.Error("Failed to save marks / गुण जतन करण्यात अयशस्वी: ${e.message}"))
                    _uiState.update { it.copy(isLoading = false) }
                }
            } ?: run {
                // Reached when no test has been loaded into the state yet.
                _uiEvent.trySend(TestSummaryUiEvent.Error("Test details not available / चाचणी तपशील उपलब्ध नाहीत"))
                _uiState.update { it.copy(isLoading = false) }
            }
        }
    }

    // Calculate comprehensive test statistics
    internal fun calculateTestStatistics(studentMarkEntries: List<StudentMarkEntry>, test: Test) {
        // Any exception resets the statistics to all-zero defaults instead of keeping stale
        // values.
        try {
            // Counts only present students whose marks parse as numbers, so a present student with
            // blank or unparsable marks is left out.
            val validMarks = studentMarkEntries.mapNotNull { entry ->
                if (entry.attendanceStatus && entry.scoredMarks.isNotBlank()) {
                    entry.scoredMarks.toDoubleOrNull()
                } else null
            }
            
            // With no valid marks, every field is zero, including totalStudents.
            if (validMarks.isEmpty()) {
                _testStatistics.value = TestStatistics()
                return
            }

            val totalStudents = studentMarkEntries.size
            val studentsAppeared = validMarks.size
            // Counts every entry that did not give a valid mark, not just those marked absent; 30
            // entries with 27 valid marks give 3.
            val studentsAbsent = totalStudents - studentsAppeared
            
            // validMarks is non-empty here, so average, maxOrNull and minOrNull always have a
            // value.
            val averageMarks = validMarks.average()
            val highestMarks = validMarks.maxOrNull() ?: 0.0
            val lowestMarks = validMarks.minOrNull() ?: 0.0
            
            // With maxMarks 50 the threshold is 16.5, so 17 passes and 16 fails. If 3 of 4
            // appeared students pass, passPercentage is 75.0.
            val passingMarks = test.maxMarks * 0.33 // 33% passing criteria
            val studentsPassed = validMarks.count { it >= passingMarks }
            val passPercentage = if (studentsAppeared > 0) (studentsPassed.toDouble() / studentsAppeared * 100) else 0.0
            
            // Calculate grade distribution
            val gradeDistribution = calculateGradeDistribution(validMarks, test.maxMarks)
            
            // Generate student rankings, highest marks first
            val rankedStudents = studentMarkEntries
                .filter { it.attendanceStatus && it.scoredMarks.isNotBlank() }
                .mapNotNull { entry ->
                    val marks = entry.scoredMarks.toDoubleOrNull()
                    // Ranks come from position after sorting, so equal marks still get distinct
                    // consecutive ranks such as 1, 2, 3.
                    if (marks != null) {
                        RankedStudent(
                            studentName = "${entry.student.firstName} ${entry.student.surname}",
                            rollNo = entry.student.rollNo ?: "",
                            marks = marks,
                            percentage = entry.percentage ?: 0f
                        )
                    } else null
                }
                .sortedWith(TestSummaryViewModelCalculateTestStatisticsInlinedSortedByDescendingClosure())
                .mapIndexed { index, student -> student.copy(rank = index + 1) }
            
            // averagePercentage divides the mean by the maximum; a mean of 36 out of 50 gives
            // 72.0.
            _testStatistics.value = TestStatistics(
                totalStudents = totalStudents,
                studentsAppeared = studentsAppeared,
                studentsAbsent = studentsAbsent,
                averageMarks = averageMarks,
                highestMarks = highestMarks,
                lowestMarks = lowestMarks,
                maxMarks = test.maxMarks.toDouble(),
                averagePercentage = (averageMarks / test.maxMarks.toDouble() * 100),
                passPercentage = passPercentage,
                gradeDistribution = gradeDistribution,
                rankedStudents = rankedStudents
            )
        } catch (e: Exception) {
            _testStatistics.value = TestStatistics()
        }
    }

    /**
     * Converts each mark to a percentage and buckets it with getGrade. The result holds only
     * grades that occur and follow the ALL_GRADES_ORDERED order, so three marks in two grades give
     * two keys whose counts sum to three.
     */
    private fun calculateGradeDistribution(marks: List<Double>, maxMarks: Double): Map<String, Int> {
        val distribution = mutableMapOf<String, Int>()
        
        marks.forEach { mark ->
            val percentage = mark / maxMarks * 100
            val grade = getGrade(percentage)
            distribution[grade] = (distribution[grade] ?: 0) + 1
        }
        
        // associateWith keeps insertion order, so the map iterates in ALL_GRADES_ORDERED order.
        // Any grade not in that list is dropped.
        return ALL_GRADES_ORDERED
            .filter { distribution.containsKey(it) }
            .associateWith { distribution[it] ?: 0 }
    }

    // Excel export
    fun exportToExcel(): Result<ByteArray> {
        // Runs on the caller's thread with no coroutine, and the file bytes come back in the
        // Result rather than through exportState.
        return try {
            val state = _uiState.value
            // A missing test, school or class returns a failure before exportState leaves its
            // current value.
            val test = state.test ?: return Result.failure(IllegalStateException("Test data not available / चाचणी डेटा उपलब्ध नाही"))
            val school = state.school ?: return Result.failure(IllegalStateException("School data not available / शाळा डेटा उपलब्ध नाही"))
            val classInfo = state.classDetails ?: return Result.failure(IllegalStateException("Class data not available / वर्ग डेटा उपलब्ध नाही"))
            
            _exportState.value = ExportState.Loading
            
            val exportData = createTestSummaryExportData(state, test, school, classInfo)
            
            val excelData = ExcelExportUtils.exportTestSummary(exportData)
            
            // The test name is used as it is; "Unit 1" in class 5 "A" gives "Test_Summary_Unit
            // 1_5A.xlsx".
            val fileName = "Test_Summary_${test.testName}_${classInfo.grade}${classInfo.name}.xlsx"
            _exportState.value = ExportState.Success(fileName)
            
            Result.success(excelData)
        } catch (e: Exception) {
            val errorMessage = "Failed to export test summary / चाचणी सारांश निर्यात करण्यात अयशस्वी: ${e.message}"
            _exportState.value = ExportState.Error(errorMessage)
            Result.failure(e)
        }
    }

    // PDF export is not implemented yet
    fun exportToPdf(): Result<Nothing> {
        return try {
            _exportState.value = ExportState.Loading
            
            _exportState.value = ExportState.Error("PDF export not yet implemented / PDF निर्यात अद्याप लागू केले नाही")
            Result.failure(UnsupportedOperationException("PDF export not yet implemented"))
        } catch (e: Exception) {
            val errorMessage = "Failed to export to PDF / PDF मध्ये निर्यात करण्यात अयशस्वी: ${e.message}"
            _exportState.value = ExportState.Error(errorMessage)
            Result.failure(e)
        }
    }

    /**
     * Flattens the screen state into plain export rows, paired with the last computed statistics.
     */
    private fun createTestSummaryExportData(
        state: TestSummaryState,
        test: Test,
        school: School,
        classInfo: Class
    ): TestSummaryExportData {
        val studentMarks = state.studentMarksList.map { entry ->
            StudentMarkExportData(
                rollNo = entry.student.rollNo ?: "",
                studentName = "${entry.student.firstName} ${entry.student.surname}",
                marksObtained = if (entry.attendanceStatus && entry.scoredMarks.isNotBlank()) {
                    // Absent students, blank marks and unparsable marks all export as 0.0, so
                    // isPresent is what separates an absent student from a real zero.
                    entry.scoredMarks.toDoubleOrNull() ?: 0.0
                } else 0.0,
                percentage = entry.percentage?.toDouble() ?: 0.0,
                isPresent = entry.attendanceStatus
            )
        }
        
        // Statistics are not recalculated here; the export uses whatever was last computed.
        val statistics = _testStatistics.value ?: TestStatistics()
        
        return TestSummaryExportData(
            testName = test.testName,
            testDate = test.date,
            maxMarks = test.maxMarks.toDouble(),
            subject = test.subject,
            semester = test.semester,
            className = "${classInfo.grade}${classInfo.name}",
            schoolName = school.name,
            studentMarks = studentMarks,
            statistics = statistics
        )
    }

    /**
     * Lets the UI return export status to Idle after it has shown a Success or Error.
     */
    fun clearExportState() {
        _exportState.value = ExportState.Idle
    }

    /**
     * Success carries only the file name; the bytes come from exportToExcel's return value.
     */
    sealed class ExportState {
        object Idle : ExportState()
        object Loading : ExportState()
        data class Success(val fileName: String) : ExportState()
        data class Error(val message: String) : ExportState()
    }

    // Test statistics data class
    data class TestStatistics(
        val totalStudents: Int = 0,
        val studentsAppeared: Int = 0,
        val studentsAbsent: Int = 0,
        val averageMarks: Double = 0.0,
        val highestMarks: Double = 0.0,
        val lowestMarks: Double = 0.0,
        val maxMarks: Double = 0.0,
        val averagePercentage: Double = 0.0,
        val passPercentage: Double = 0.0,
        val gradeDistribution: Map<String, Int> = emptyMap(),
        val rankedStudents: List<RankedStudent> = emptyList()
    )

    /**
     * rank defaults to 0 and is filled in by calculateTestStatistics after sorting.
     */
    data class RankedStudent(
        val rank: Int = 0,
        val studentName: String,
        val rollNo: String,
        val marks: Double,
        val percentage: Float
    )

    // Export data classes
    data class TestSummaryExportData(
        val testName: String,
        val testDate: String,
        val maxMarks: Double,
        val subject: String,
        val semester: String,
        val className: String,
        val schoolName: String,
        val studentMarks: List<StudentMarkExportData>,
        val statistics: TestStatistics
    )

    /**
     * One export row per student in the list, absent students included, with marks and percentage
     * already turned into Doubles.
     */
    data class StudentMarkExportData(
        val rollNo: String,
        val studentName: String,
        val marksObtained: Double,
        val percentage: Double,
        val isPresent: Boolean
    )
}
