/*
 * Builds a per-class and school-wide student summary for one selected date, exposes it as
 * StateFlows for the UI, and exports the current snapshot to Excel. loadAllStudentSummary collects
 * the class list; for each emission it combines every class's active-student flow with that date's
 * attendance flow. Each combined result becomes one StudentSummaryData per class, then the sorted
 * category list and an OverallStatistics. Changing the date or retrying cancels both running
 * collectors and rebuilds the pipeline, so at most one summary pipeline writes the state. Export
 * reads whatever the flows currently hold and reports progress through exportState.
 */
package com.belsaria.classmanager.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.data.repository.AttendanceRepository
import com.belsaria.classmanager.data.repository.ClassRepository
import com.belsaria.classmanager.data.repository.SchoolRepository
import com.belsaria.classmanager.data.repository.StudentRepository
import com.belsaria.classmanager.util.ExcelExportUtils
import com.belsaria.classmanager.util.getCurrentDate
import com.belsaria.classmanager.util.getCurrentTimeMillis

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate

/**
 * ViewModel for handling all student summary across all classes
 */
class AllStudentSummaryViewModel(
    private val classRepository: ClassRepository,
    private val studentRepository: StudentRepository,
    private val attendanceRepository: AttendanceRepository,
    private val schoolRepository: SchoolRepository? = null
) : ViewModel() {

    /**
     * Holds one entry per class, in the order the class repository emitted them; it is replaced as
     * a whole on every combined emission.
     */
    internal val _summaryData = MutableStateFlow<List<StudentSummaryData>>(emptyList())
    val summaryData: StateFlow<List<StudentSummaryData>> = _summaryData.asStateFlow()

    /**
     * Holds the distinct category keys across all classes, sorted by natural String order, so
     * "N/A" sorts among the real category names.
     */
    internal val _categories = MutableStateFlow<List<String>>(emptyList())
    val categories: StateFlow<List<String>> = _categories.asStateFlow()

    // Date State
    private val _selectedDate = MutableStateFlow(getCurrentDate())
    /**
     * Attendance is fetched for this date's toString() value, read once when the pipeline is
     * built, which is why a new date forces a full reload.
     */
    val selectedDate: StateFlow<LocalDate> = _selectedDate.asStateFlow()

    /**
     * Set true by onStart of the class flow and set back to false only on a summary emission, an
     * empty class list, or an error.
     */
    internal val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * Holds a bilingual message chosen by substring checks on the exception message; retry and
     * onStart clear it.
     */
    internal val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    /**
     * Set true only by retryLoadSummary and cleared at the same points where loading ends, except
     * in the empty-class branch.
     */
    internal val _isRetrying = MutableStateFlow(false)
    val isRetrying: StateFlow<Boolean> = _isRetrying.asStateFlow()

    // Export state
    sealed class ExportState {
        object Idle : ExportState()
        object Loading : ExportState()
        // Carries only a generated file name; the workbook bytes themselves are returned to the
        // caller of exportToExcel.
        data class Success(val fileName: String) : ExportState()
        data class Error(val message: String) : ExportState()
    }

    /**
     * Starts Idle and goes Idle to Loading to Success or Error; clearExportState returns it to
     * Idle so the UI can react to the next export.
     */
    private val _exportState = MutableStateFlow<ExportState>(ExportState.Idle)
    val exportState: StateFlow<ExportState> = _exportState.asStateFlow()

    // Summary statistics
    data class OverallStatistics(
        val totalStudents: Int = 0,
        val totalClasses: Int = 0,
        val totalCategories: Int = 0,
        val overallCategoryDistribution: Map<String, CategorySummary> = emptyMap(),
        val totalBoys: Int = 0,
        val totalGirls: Int = 0,
        val genderRatio: Double = 0.0,
        val averageClassSize: Double = 0.0,
        val largestClassName: String? = null,
        val largestClassSize: Int = 0,
        val smallestClassName: String? = null,
        val smallestClassSize: Int = 0,
        // Attendance fields
        val totalPresentBoys: Int = 0,
        val totalPresentGirls: Int = 0,
        val totalPresent: Int = 0,
        val totalAbsent: Int = 0,
        val attendancePercentage: Double = 0.0
    )

    /**
     * Null until the first summary emission; afterwards it always holds a value, the all-default
     * one if the calculation threw.
     */
    private val _overallStatistics = MutableStateFlow<OverallStatistics?>(null)
    val overallStatistics: StateFlow<OverallStatistics?> = _overallStatistics.asStateFlow()

    /**
     * Filled asynchronously from the school record and read only at export time, so an export
     * before that load finishes uses the empty default.
     */
    internal var schoolName: String = ""

    /**
     * Collector of the class list; cancelled at the start of every reload so two class collectors
     * never run together.
     */
    private var loadJob: Job? = null
    /**
     * Collector of the combined students-and-attendance flow; replaced on each class emission and
     * on each reload.
     */
    private var summaryJob: Job? = null

    /**
     * Loading starts on construction and the collectors live in viewModelScope, so they stop when
     * the ViewModel is cleared.
     */
    init {
        loadAllStudentSummary()
    }
    /**
     * Picking the date already selected does nothing, which avoids tearing down and rebuilding the
     * pipeline for no change.
     */
    fun onDateSelected(newDate: LocalDate) {
        if (_selectedDate.value != newDate) {
            _selectedDate.value = newDate
            loadAllStudentSummary()
        }
    }

    /**
     * Load student summary for all classes
     */
    private fun loadAllStudentSummary() {
        // The same fixed id is used both to look up the school record and to list its classes.
        val schoolId = 1L
        // Load school data if school repository is available
        schoolRepository?.let { repo ->
            viewModelScope.launch {
                // first() takes a single current value rather than observing changes; a null
                // record leaves schoolName as it was, and this runs in its own coroutine so the
                // summary load does not wait for it.
                repo.getSchoolById(schoolId).first()?.let { globalSettings ->
                    schoolName = globalSettings.name
                    println("   Loaded school name from globalSettings in LiveData: ${globalSettings.name}")
                }
            }
        }


        // Both jobs are cancelled before the new collector starts; otherwise an older pipeline for
        // a previous date could overwrite the new results.
        loadJob?.cancel()
        summaryJob?.cancel()
        loadJob = classRepository.getClassesForSchool(schoolId)
            .onStart {
                // Clearing the error here means a fresh load never shows a stale message while it
                // runs.
                _isLoading.value = true
                _error.value = null
            }
            .onEach { classes ->
                summaryJob?.cancel()
                // With no classes, nothing is combined; combine over an empty list of flows would
                // give no summary emission to end the loading state, so this branch resets the
                // state directly.
                if (classes.isNotEmpty()) {
                    // Each emission of classes builds new student and attendance flows and
                    // launches a new collector; the previous collector is cancelled first, so
                    // only one pipeline writes the state.
                    val classStudentFlows = classes.map { cls ->
                        studentRepository.getActiveStudentsForClass(cls.id)
                    }

                    // --- Start of Combined Flow Logic ---
                    // Get the flow of the student lists of all classes, one list per class.
                    val allStudentsFlow = combine(classStudentFlows) { studentLists -> studentLists.toList() }

                    // Get the flow of all attendance records for the selected date.
                    val attendanceFlow = attendanceRepository.getAttendanceForDate(_selectedDate.value.toString())

                    // Combine the two flows to get a single stream for summarizing.
                    summaryJob = allStudentsFlow
                        .combine(attendanceFlow) { studentsPerClass, allAttendance ->
                            val presentStudentIds = allAttendance
                                .filter { it.isPresent() }
                                .map { it.studentId }
                                .toSet()
                            // combine keeps the order of its input flows, so index i of
                            // studentsPerClass belongs to classes[i]; getOrElse only guards
                            // against a shorter list.
                            classes.mapIndexed { index, cls ->
                                val classStudents = studentsPerClass.getOrElse(index) { emptyList() }
                                // Only students active in this class count, so attendance records
                                // for other students are ignored. For example, a class of 3
                                // students with present ids {2, 3, 9} gives 2 present here.
                                val presentStudents = classStudents.filter { it.id in presentStudentIds }
                                // A student counts as a boy only if sex matches one of three fixed
                                // spellings, ignoring case; a null or unrecognised sex counts in
                                // neither gender.
                                val presentBoys = presentStudents.count { student ->
                                    student.sex?.let { sex ->
                                        sex.equals("Male", ignoreCase = true) ||
                                            sex.equals("M", ignoreCase = true) ||
                                            sex.equals("पुरुष", ignoreCase = true)
                                    } == true
                                }
                                // Girls use the matching three spellings, so presentBoys plus
                                // presentGirls can be less than totalPresent when sex is missing.
                                val presentGirls = presentStudents.count { student ->
                                    student.sex?.let { sex ->
                                        sex.equals("Female", ignoreCase = true) ||
                                            sex.equals("F", ignoreCase = true) ||
                                            sex.equals("महिला", ignoreCase = true)
                                    } == true
                                }
                                // Category counts cover all active students in the class, while
                                // the present fields cover only those marked present on the
                                // selected date.
                                StudentSummaryData(
                                    className = cls.name,
                                    totalStudents = classStudents.size,
                                    categorySummaries = calculateCategorySummaries(classStudents),
                                    presentBoys = presentBoys,
                                    presentGirls = presentGirls,
                                    totalPresent = presentStudents.size
                                )
                            }
                        }
                        .onEach { summaryList ->
                            _summaryData.value = summaryList
                            // Example: classes with keys {OBC, N/A} and {OBC, SC} give [N/A, OBC,
                            // SC].
                            _categories.value = summaryList.flatMap { it.categorySummaries.keys }.distinct().sorted()

                            // Calculate overall statistics after summary changes
                            calculateOverallStatistics(summaryList, _categories.value)

                            // Loading ends only after the statistics are written, so the UI never
                            // sees loading finished with stale statistics.
                            _isLoading.value = false
                            _isRetrying.value = false
                        }
                        .catch { e ->
                            val errorMessage = when {
                                // The checks run in order, so a message mentioning both "database"
                                // and "attendance" gets the database text.
                                e.message?.contains("database", ignoreCase = true) == true ->
                                    "Database error occurred while loading student summary / विद्यार्थी सारांश लोड करताना डेटाबेस त्रुटी आली. कृपया पुन्हा प्रयत्न करा."
                                e.message?.contains("attendance", ignoreCase = true) == true ->
                                    "Failed to load attendance data / उपस्थिती डेटा लोड करण्यात अयशस्वी. कृपया पुन्हा प्रयत्न करा."
                                else ->
                                    "Failed to load student summary / विद्यार्थी सारांश लोड करण्यात अयशस्वी: ${e.message}"
                            }
                            // After catch the combined flow completes, so no further updates
                            // arrive until the next reload.
                            _error.value = errorMessage
                            _isLoading.value = false
                            _isRetrying.value = false
                        }
                        .launchIn(viewModelScope)
                    // --- End of Combined Flow Logic ---

                } else {
                    // Statistics are not recalculated here, so overallStatistics keeps its
                    // previous value when the class list becomes empty.
                    _summaryData.value = emptyList()
                    _categories.value = emptyList()
                    _isLoading.value = false
                }
            }
            .catch { e ->
                val errorMessage = when {
                    // This catch covers failures of the class flow itself; once it runs, class
                    // changes are no longer observed until the next reload.
                    e.message?.contains("database", ignoreCase = true) == true ->
                        "Database error occurred while loading classes / वर्ग लोड करताना डेटाबेस त्रुटी आली. कृपया पुन्हा प्रयत्न करा."
                    e.message?.contains("network", ignoreCase = true) == true ->
                        "Network error. Please check your connection and try again / नेटवर्क त्रुटी. कृपया आपले कनेक्शन तपासा आणि पुन्हा प्रयत्न करा."
                    else ->
                        "Failed to load classes / वर्ग लोड करण्यात अयशस्वी: ${e.message ?: "Unknown error / अज्ञात त्रुटी"}"
                }
                _error.value = errorMessage
                _isLoading.value = false
                _isRetrying.value = false
            }
            .launchIn(viewModelScope)
    }

    /**
     * Group students by caste category and count boys, girls and total per category
     */
    internal fun calculateCategorySummaries(students: List<Student>): Map<String, CategorySummary> {
        // Filled one category at a time, so if an exception escapes, the categories already
        // processed are still returned.
        val categorySummaries = mutableMapOf<String, CategorySummary>()
        try {
            // A null or blank caste category is grouped under "N/A". For example, students (Male,
            // OBC), (F, OBC) and (null sex, blank category) give OBC with 1 boy, 1 girl and a
            // total of 2, and N/A with 0, 0 and 1.
            val studentsByCategory = students.groupBy { student ->
                student.casteCategory?.takeIf { category -> category.isNotBlank() } ?: "N/A"
            }

            studentsByCategory.forEach { (category, studentsInCategory) ->
                val boys = studentsInCategory.count { student ->
                    student.sex?.let { sex ->
                        sex.equals("Male", ignoreCase = true) ||
                            sex.equals("M", ignoreCase = true) ||
                            sex.equals("पुरुष", ignoreCase = true)
                    } == true
                }
                val girls = studentsInCategory.count { student ->
                    student.sex?.let { sex ->
                        sex.equals("Female", ignoreCase = true) ||
                            sex.equals("F", ignoreCase = true) ||
                            sex.equals("महिला", ignoreCase = true)
                    } == true
                }
                // The total counts every student in the category, including those whose sex
                // matched neither list.
                val total = studentsInCategory.size

                // Boys and girls come from disjoint spelling lists over the same students, so
                // their sum cannot exceed the group size and the first branch keeps the real group
                // size.
                if (boys + girls <= total) {
                    categorySummaries[category] = CategorySummary(boys, girls, total)
                } else {
                    categorySummaries[category] = CategorySummary(boys, girls, boys + girls)
                }
            }
        } catch (e: Exception) {
            // On failure, return whatever was calculated so far
        }
        // An empty student list returns an empty map, so that class contributes no categories.
        return categorySummaries
    }

    /**
     * Calculate overall statistics from all student summary data
     */
    internal fun calculateOverallStatistics(summaryDataList: List<StudentSummaryData>, categories: List<String>) {
        try {
            // Sums over per-class counts of active students, not over attendance.
            val totalStudents = summaryDataList.sumOf { it.totalStudents }
            val totalClasses = summaryDataList.size

            // Calculate category distribution across all classes
            val overallCategoryDistribution = mutableMapOf<String, CategorySummary>()

            // Only the categories passed in are aggregated, so the gender totals below depend on
            // that list covering every key.
            categories.forEach { category ->
                var totalBoys = 0
                var totalGirls = 0
                var totalInCategory = 0

                // A class without this category adds nothing; it is skipped rather than counted as
                // zero entries.
                summaryDataList.forEach { classData ->
                    classData.categorySummaries[category]?.let { categorySummary ->
                        totalBoys += categorySummary.boys
                        totalGirls += categorySummary.girls
                        totalInCategory += categorySummary.total
                    }
                }

                // Example: OBC with (2 boys, 1 girl, 3 total) in one class and (1, 1, 2) in
                // another gives (3, 2, 5).
                overallCategoryDistribution[category] = CategorySummary(
                    boys = totalBoys,
                    girls = totalGirls,
                    total = totalInCategory
                )
            }

            // Find largest and smallest classes
            val largestClass = summaryDataList.maxByOrNull { it.totalStudents }
            // On equal sizes these pick the first class with that size; with no classes both are
            // null and the sizes fall back to 0.
            val smallestClass = summaryDataList.minByOrNull { it.totalStudents }

            // Calculate average class size
            val averageClassSize = if (totalClasses > 0) totalStudents.toDouble() / totalClasses else 0.0

            // Calculate gender statistics
            val totalBoys = overallCategoryDistribution.values.sumOf { it.boys }
            // Derived from the category distribution, so these equal the category-level gender
            // counts summed over all classes.
            val totalGirls = overallCategoryDistribution.values.sumOf { it.girls }
            // Boys per girl, for example 12 boys and 10 girls give 1.2; with no girls the ratio is
            // reported as 0.0 instead of dividing by zero.
            val genderRatio = if (totalGirls > 0) totalBoys.toDouble() / totalGirls else 0.0

            // Calculate attendance statistics
            val totalPresentBoys = summaryDataList.sumOf { it.presentBoys }
            val totalPresentGirls = summaryDataList.sumOf { it.presentGirls }
            // Example: 30 and 20 students with 40 present give an average class size of 25.0, 10
            // absent and 80.0 percent attendance.
            val totalPresent = summaryDataList.sumOf { it.totalPresent }
            // Clamped at zero so the absent count is never negative.
            val totalAbsent = (totalStudents - totalPresent).coerceAtLeast(0)
            // Returned as a percentage in the range 0 to 100 when totalPresent does not exceed
            // totalStudents, and as 0.0 when there are no students.
            val attendancePercentage = if (totalStudents > 0) (totalPresent.toDouble() / totalStudents) * 100 else 0.0

            _overallStatistics.value = OverallStatistics(
                totalStudents = totalStudents,
                totalClasses = totalClasses,
                totalCategories = categories.size,
                overallCategoryDistribution = overallCategoryDistribution,
                totalBoys = totalBoys,
                totalGirls = totalGirls,
                genderRatio = genderRatio,
                averageClassSize = averageClassSize,
                largestClassName = largestClass?.className,
                largestClassSize = largestClass?.totalStudents ?: 0,
                smallestClassName = smallestClass?.className,
                smallestClassSize = smallestClass?.totalStudents ?: 0,
                totalPresentBoys = totalPresentBoys,
                totalPresentGirls = totalPresentGirls,
                totalPresent = totalPresent,
                totalAbsent = totalAbsent,
                attendancePercentage = attendancePercentage
            )

        } catch (e: Exception) {
            // If calculating statistics fails, set empty statistics
            _overallStatistics.value = OverallStatistics()
        }
    }

    /**
     * Retry loading student summary
     */
    fun retryLoadSummary() {
        // Set before reloading, so the UI can tell a retry apart from the first load while onStart
        // turns loading on.
        _isRetrying.value = true
        _error.value = null
        // Runs the same cancel-and-rebuild path as a date change, with the date unchanged.
        loadAllStudentSummary()
    }

    /**
     * Clear error state
     */
    fun clearError() {
        // Only hides the message; it does not restart a pipeline that stopped after an error.
        _error.value = null
    }

    /**
     * Export all student summary to Excel
     */
    fun exportToExcel(): Result<ByteArray> {
        // Runs synchronously on the caller's thread; any exception from building or writing the
        // workbook becomes Error state plus a failed Result.
        return try {
            val currentData = _summaryData.value
            if (currentData.isEmpty()) {
                // This early return leaves exportState untouched, so nothing moves to Loading when
                // there is no data.
                return Result.failure(IllegalStateException("No student data available for export / निर्यातीसाठी विद्यार्थी डेटा उपलब्ध नाही"))
            }

            // Set before the workbook is built so an observing UI can show progress between
            // Loading and the final state.
            _exportState.value = ExportState.Loading

            // Create export data model
            val exportData = createAllStudentExportData()

            // The returned bytes are the whole workbook; this ViewModel does not save them, and
            // the caller is expected to write them out.
            val excelFile = ExcelExportUtils.exportAllStudentSummary(exportData)

            // The timestamp makes each reported file name different between exports.
            _exportState.value = ExportState.Success("All_Student_Summary_${getCurrentTimeMillis()}.xlsx")

            Result.success(excelFile)

        } catch (e: Exception) {
            _exportState.value = ExportState.Error("Failed to export student summary / विद्यार्थी सारांश निर्यात करण्यात अयशस्वी: ${e.message}")
            Result.failure(e)
        }
    }

    /**
     * Create export data model for all student summary
     */
    private fun createAllStudentExportData(): AllStudentSummaryExportData {
        // The values are read as a snapshot, so a pipeline emission during export can leave the
        // rows and statistics from different emissions.
        val currentData = _summaryData.value
        val currentCategories = _categories.value
        // Falls back to all-zero statistics if no summary has been calculated yet.
        val statistics = _overallStatistics.value ?: OverallStatistics()

        return AllStudentSummaryExportData(
            summaryData = currentData,
            categories = currentCategories,
            overallStatistics = statistics,
            schoolName = schoolName,
            selectedDate = _selectedDate.value.toString()
        )
    }

    /**
     * Export data model
     */
    data class AllStudentSummaryExportData(
        val summaryData: List<StudentSummaryData>,
        val categories: List<String>,
        val overallStatistics: OverallStatistics,
        val schoolName: String = "",
        val academicYear: String = "",
        val selectedDate: String = ""
    )
    /**
     * Reset export state to allow new exports
     */
    fun clearExportState() {
        /**
         * Does not cancel anything; it only resets the reported state.
         */
        _exportState.value = ExportState.Idle
    }



}
