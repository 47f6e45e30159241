/*
 * Drives the monthly attendance screen. onEvent turns load, month and period events into updates
 * of a single MonthlyAttendanceScreenState flow, and each of these paths ends in
 * fetchAttendanceData, except a period event that repeats the current key. That fetch cancels any
 * earlier one and serves a cached table when it has one. Otherwise it loads the students, builds a
 * day-by-day grid, publishes it batch by batch while isLoading stays true, and caches the finished
 * table. The export and statistics methods read whatever table uiState holds when they are called,
 * and validateExportData rejects an export while a load is still running.
 */
package com.belsaria.classmanager.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belsaria.classmanager.data.AttendanceConstants
import com.belsaria.classmanager.data.repository.AttendanceRepository
import com.belsaria.classmanager.data.repository.ClassRepository
import com.belsaria.classmanager.data.repository.SchoolRepository
import com.belsaria.classmanager.data.repository.StudentRepository
import com.belsaria.classmanager.util.ExcelExportUtils
import com.belsaria.classmanager.util.MonthlyAttendanceData
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.datetime.DayOfWeek
import kotlinx.datetime.LocalDate

/**
 * studentRepository and attendanceRepository are internal rather than private so the closure
 * classes in this package, which receive this ViewModel, can call them.
 */
class MonthlyAttendanceViewModel(
    private val schoolRepository: SchoolRepository,
    private val classRepository: ClassRepository,
    internal val studentRepository: StudentRepository,
    internal val attendanceRepository: AttendanceRepository
) : ViewModel() {

    /**
     * Every update copies the current value, so any field a copy does not name keeps its last
     * value, such as classId across month and period changes.
     */
    private val _uiState = MutableStateFlow(MonthlyAttendanceScreenState())
    val uiState: StateFlow<MonthlyAttendanceScreenState> = _uiState.asStateFlow()

    /**
     * Export progress is kept separate from uiState, so an export outcome never disturbs the
     * attendance table or its loading flag.
     */
    sealed class ExportState {
        object Idle : ExportState()
        object Loading : ExportState()
        data class Success(val fileName: String) : ExportState()
        data class Error(val message: String) : ExportState()
    }

    private val _exportState = MutableStateFlow<ExportState>(ExportState.Idle)
    val exportState: StateFlow<ExportState> = _exportState.asStateFlow()

    // Validation errors
    private val _validationErrors = MutableStateFlow<Map<String, String>>(emptyMap())
    /**
     * Keys are "school", "class", "data" and "loading". Each validation run replaces the whole
     * map, so errors that have been resolved disappear on the next export attempt.
     */
    val validationErrors: StateFlow<Map<String, String>> = _validationErrors.asStateFlow()

    // Cache for attendance data by class, month-year and period
    private val attendanceCache = mutableMapOf<Triple<Long, String, String>, MonthlyAttendanceTableData>()

    /**
     * Holds the coroutine of the latest fetch so the next fetchAttendanceData can cancel it. Only
     * the most recent selection can then write a table into uiState.
     */
    private var fetchJob: Job? = null

    /**
     * loadInitialData must run first, because the month and period handlers fetch using the
     * classId and classDetails that it stores.
     */
    fun onEvent(event: MonthlyAttendanceEvent) {
        when (event) {
            is MonthlyAttendanceEvent.LoadDetails -> {
                loadInitialData(event.classId, event.schoolId)
            }
            is MonthlyAttendanceEvent.ChangeMonth -> {
                changeMonth(event.month, event.year)
            }
            is MonthlyAttendanceEvent.SelectPeriod -> {
                selectPeriod(event.selectedPeriodKey)
            }
        }
    }

    /**
     * Runs in viewModelScope and is not tracked by fetchJob. Its own fetch starts only after the
     * class, school and month selection have been published.
     */
    private fun loadInitialData(classId: Long, schoolId: Long) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(
                classId = classId,
                schoolId = schoolId,
                isLoading = true
            )
            try {
                val classData = classRepository.getClassById(classId).first()
                // When the class cannot be found, the schoolId passed with the event is used
                // instead.
                val actualSchoolId = classData?.schoolId ?: schoolId
                val schoolData = schoolRepository.getSchoolById(actualSchoolId).first()

                // Generate academic months list
                val academicMonths = generateAcademicMonthList(classData?.academicYear)
                val currentMonthYear = getCurrentMonthYear()

                // Set current month if it exists in academic months, otherwise select first academic month
                val selectedMonth = if (academicMonths.isNotEmpty()) {
                    // The current month is kept only if it falls in the class's June-to-May list.
                    // For example, a class for "2024-25" opened in August 2025 does not contain
                    // (8, 2025), so June 2024 is selected.
                    if (academicMonths.contains(currentMonthYear)) {
                        currentMonthYear
                    } else {
                        academicMonths.first()
                    }
                } else {
                    currentMonthYear
                }

                _uiState.value = _uiState.value.copy(
                    schoolId = actualSchoolId,
                    schoolDetails = schoolData,
                    classDetails = classData,
                    selectedMonthYear = selectedMonth,
                    displayMonthYear = formatMonthYear(selectedMonth),
                    availableMonths = academicMonths,
                    isLoading = false,
                    error = null
                )
                // Called after the state update above, because fetchAttendanceData reads classId,
                // month and period from uiState rather than taking them as parameters.
                fetchAttendanceData()
            } catch (e: Exception) {
                // Any failure while loading the class or school only clears the spinner and shows
                // the message; no attendance fetch is started.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = e.message
                )
            }
        }
    }

    /**
     * The new month is stored before fetching, since the fetch reads the month and year back from
     * uiState.
     */
    private fun changeMonth(month: Int, year: Int) {
        val newMonthYear = Pair(month, year)
        _uiState.value = _uiState.value.copy(
            selectedMonthYear = newMonthYear,
            displayMonthYear = formatMonthYear(newMonthYear),
            isLoading = true
        )
        fetchAttendanceData()
    }

    private fun selectPeriod(newPeriodKey: String) {
        // Selecting the period that is already active does nothing, which avoids a needless
        // cancel-and-refetch.
        if (newPeriodKey != _uiState.value.selectedPeriodKey) {
            _uiState.value = _uiState.value.copy(
                selectedPeriodKey = newPeriodKey,
                isLoading = true
            )
            fetchAttendanceData()
        }
    }

    private fun fetchAttendanceData() {
        // Cancelling the previous job makes its next suspension point throw CancellationException.
        // The catch blocks below rethrow that, so a superseded fetch writes neither rows nor an
        // error.
        fetchJob?.cancel()
        fetchJob = viewModelScope.launch {
            // The selection is captured once, at the start, so later state changes cannot mix two
            // months inside one fetch.
            val (month, year) = uiState.value.selectedMonthYear
            val periodKey = uiState.value.selectedPeriodKey
            val classId = uiState.value.classId
            // Month 6 of 2025 gives "2025-06". This same string keys the cache and is passed to
            // the repositories.
            val monthYearStr = String.format(java.util.Locale.ROOT, "%d-%02d", year, month)

            // Check cache first
            val cacheKey = Triple(classId, monthYearStr, periodKey)
            // The previous selection's table is cleared before the cache check, so a stale month
            // is never shown under the new header.
            _uiState.value = _uiState.value.copy(
                attendanceData = MonthlyAttendanceTableData(),
                isLoading = true
            )
            // A hit needs the same class, month string and period key. Entries are written only
            // after a full successful load, so a cancelled or failed fetch leaves nothing in the
            // cache.
            attendanceCache[cacheKey]?.let { cachedData ->
                _uiState.value = _uiState.value.copy(
                    attendanceData = cachedData,
                    isLoading = false,
                    error = null
                )
                return@launch
            }

            // The work runs in five steps: fetch the students, build the date headers, show a
            // skeleton, fetch the records and day count, then build the rows in batches.
            try {
                // STEP 1: Fetch students first
                val students = withContext(
                    Dispatchers.Default,
                    MonthlyAttendanceViewModelFetchAttendanceDataStudentsClosure1x1(
                        this@MonthlyAttendanceViewModel,
                        classId,
                        monthYearStr
                    )
                )

                // STEP 2: Generate date headers
                val currentDate = LocalDate(year, month, 1)
                // The number of days in the month is worked out by hand from the Month enum. It
                // drives both the header list and the LocalDate constructed for each day below.
                val daysInMonth = when (currentDate.month) {
                    kotlinx.datetime.Month.JANUARY, kotlinx.datetime.Month.MARCH,
                    kotlinx.datetime.Month.MAY, kotlinx.datetime.Month.JULY,
                    kotlinx.datetime.Month.AUGUST, kotlinx.datetime.Month.OCTOBER,
                    kotlinx.datetime.Month.DECEMBER -> 31
                    kotlinx.datetime.Month.APRIL, kotlinx.datetime.Month.JUNE,
                    kotlinx.datetime.Month.SEPTEMBER, kotlinx.datetime.Month.NOVEMBER -> 30
                    kotlinx.datetime.Month.FEBRUARY -> {
                        // Gregorian leap rule: 2024 gives 29, 1900 gives 28 and 2000 gives 29.
                        if ((year % 4 == 0) && (year % 100 != 0 || year % 400 == 0)) 29 else 28
                    }
                    else -> 30
                }

                val dateHeaders = (1..daysInMonth).map { day ->
                    val date = LocalDate(year, month, day)
                    // kotlinx DayOfWeek starts at MONDAY, so Monday maps to 1 and Sunday to 7.
                    // isSunday is set separately from the enum itself.
                    val dayOfWeek = date.dayOfWeek.ordinal + 1
                    DateHeader(
                        dayOfMonth = day,
                        dayOfWeek = dayOfWeek,
                        displayHeader = String.format("%02d", day),
                        isSunday = (date.dayOfWeek == DayOfWeek.SUNDAY)
                    )
                }

                // STEP 3: Show skeleton UI immediately
                val skeletonRows = students.take(8).map { student ->
                    StudentMonthlyAttendanceRow(
                        rollNo = student.rollNo ?: "-",
                        studentName = "${student.firstName} ${student.fathersName} ${student.surname}",
                        dailyStatus = dateHeaders.associate { it.dayOfMonth to "" },
                        monthPresentDays = 0,
                        monthAbsentDays = 0,
                        annualPresentDays = 0,
                        presentPercentage = 0f
                    )
                }

                // Shows up to 8 placeholder rows, with blank statuses and zero totals, under the
                // real date headers while isLoading stays true. The remaining rows appear as the
                // batches complete.
                _uiState.value = _uiState.value.copy(
                    attendanceData = MonthlyAttendanceTableData(
                        studentRows = skeletonRows,
                        datesInMonth = dateHeaders,
                        totalWorkingDays = 0,
                        dailyPresentTotals = emptyMap(),
                        dailyAbsentTotals = emptyMap(),
                        dailyOverallTotals = emptyMap(),
                        averageMonthlyAttendance = 0f,
                        averageStudentCount = 0f
                    ),
                    isLoading = true,
                    error = null
                )

                // STEP 4: Fetch attendance records and working days
                val (allClassAttendanceRecordsForMonth, actualRecordedDaysInMonth) = withContext(
                    Dispatchers.Default,
                    MonthlyAttendanceViewModelFetchAttendanceDataClosure1x2(
                        this@MonthlyAttendanceViewModel,
                        classId,
                        monthYearStr,
                        periodKey
                    )
                )

                // STEP 5: Group attendance records by student
                val attendanceByStudent = allClassAttendanceRecordsForMonth.groupBy { it.studentId }
                // The records fetched in step 4 are destructured into the month's record list and
                // a day count. That count is the divisor for averageMonthlyAttendance and is
                // published as totalWorkingDays.
                val batchSize = 8
                val studentAttendanceRows = mutableListOf<StudentMonthlyAttendanceRow>()

                // Academic year months (June to May) for the cumulative calculation
                val classData = _uiState.value.classDetails
                // The class's academic year is normalised and split on '-'. Only a value with
                // exactly two numeric parts produces months. For example, "२०२५-२६" becomes
                // "2025-26", which gives June 2025 through May 2026.
                val allAcademicMonths = if (classData?.academicYear != null) {
                    val normalizedYear = convertMarathiToEnglishNumerals(classData.academicYear)
                    val startYear = normalizedYear.split('-').mapNotNull { it.trim().toIntOrNull() }.let {
                        // Any other shape, such as "2025" alone or a non-numeric part, makes this
                        // lambda return an empty list instead of a year. The is-Int check below
                        // then falls through to no months.
                        if (it.size == 2) it[0] else return@let emptyList<LocalDate>()
                    }

                    if (startYear is Int) {
                        getAcademicYearMonths(startYear) // June of startYear to May of startYear+1
                    } else {
                        emptyList<LocalDate>()
                    }
                } else {
                    emptyList<LocalDate>()
                }

                // Finds the selected month's position in the academic year, so September 2025 in
                // the 2025-26 year gives 3 (June 0, July 1, August 2). When there are no months or
                // no match, the result is -1.
                val currentMonthIndex = allAcademicMonths.indexOfFirst {
                    it.monthNumber == month && it.year == year
                }

                // Each batch of 8 students is built off the main thread, using the records grouped
                // by studentId, the headers and the academic months for the cumulative figures.
                for (batch in students.chunked(batchSize)) {
                    val newRows = withContext(
                        Dispatchers.Default,
                        MonthlyAttendanceViewModelFetchAttendanceDataNewRowsClosure1x1(
                            batch,
                            attendanceByStudent,
                            dateHeaders,
                            currentMonthIndex,
                            allAcademicMonths,
                            this@MonthlyAttendanceViewModel,
                            classId,
                            periodKey
                        )
                    )
                    // Rows accumulate across batches. Each published snapshot takes a toList copy,
                    // so the UI never holds the list that is still being appended to.
                    studentAttendanceRows.addAll(newRows)

                    // Recalculate daily totals over the rows loaded so far
                    val dailyPresentTotals = mutableMapOf<Int, Int>()
                    val dailyAbsentTotals = mutableMapOf<Int, Int>()
                    val dailyOverallTotals = mutableMapOf<Int, Int>()

                    // Totals are recomputed over every row loaded so far, not only the new batch.
                    // A day counts only "P" and "A"; any other status, including blank, adds
                    // nothing.
                    for (header in dateHeaders) {
                        var presentCount = 0
                        var absentCount = 0
                        for (row in studentAttendanceRows) {
                            when (row.dailyStatus[header.dayOfMonth]) {
                                "P" -> presentCount++
                                "A" -> absentCount++
                            }
                        }
                        dailyPresentTotals[header.dayOfMonth] = presentCount
                        dailyAbsentTotals[header.dayOfMonth] = absentCount
                        dailyOverallTotals[header.dayOfMonth] = presentCount + absentCount
                    }

                    // Calculate averages using loops
                    val averageMonthlyAttendance = if (actualRecordedDaysInMonth > 0 && dailyPresentTotals.isNotEmpty()) {
                        // This average is present students per recorded day, not a percentage. For
                        // example, 3 recorded days with 20, 22 and 21 present give 63 / 3 = 21.0.
                        // With zero recorded days it is 0.
                        var totalPresent = 0
                        for (value in dailyPresentTotals.values) {
                            totalPresent += value
                        }
                        totalPresent.toFloat() / actualRecordedDaysInMonth.toFloat()
                    } else 0f

                    // Averages the present-plus-absent count over the days that have at least one
                    // mark. For example, 25, 25, 0 and 24 give 74 / 3 ≈ 24.67, because the
                    // unmarked day is skipped.
                    val averageStudentCount = if (dailyOverallTotals.isNotEmpty()) {
                        var totalStudentDays = 0
                        var daysWithAttendance = 0
                        for (value in dailyOverallTotals.values) {
                            if (value > 0) {
                                totalStudentDays += value
                                daysWithAttendance++
                            }
                        }
                        if (daysWithAttendance > 0) totalStudentDays.toFloat() / daysWithAttendance.toFloat() else 0f
                    } else 0f

                    // The partial table keeps isLoading true and leaves totalAnnualWorkingDays at
                    // 0, so the export validation still refuses it.
                    _uiState.value = _uiState.value.copy(
                        attendanceData = MonthlyAttendanceTableData(
                            studentRows = studentAttendanceRows.toList(),
                            datesInMonth = dateHeaders,
                            totalWorkingDays = actualRecordedDaysInMonth,
                            totalAnnualWorkingDays = 0, // Will be calculated at the end
                            dailyPresentTotals = dailyPresentTotals,
                            dailyAbsentTotals = dailyAbsentTotals,
                            dailyOverallTotals = dailyOverallTotals,
                            averageMonthlyAttendance = averageMonthlyAttendance,
                            averageStudentCount = averageStudentCount
                        ),
                        isLoading = true,
                        error = null
                    )
                    // The short suspension lets the UI render each batch and also gives
                    // cancellation a point at which to stop the loop.
                    delay(10) // UI breathing
                }

                // STEP 6: Final daily totals over all rows
                val finalDailyPresentTotals = mutableMapOf<Int, Int>()
                val finalDailyAbsentTotals = mutableMapOf<Int, Int>()
                val finalDailyOverallTotals = mutableMapOf<Int, Int>()

                // The totals are computed again over the complete row list for the final table,
                // using the same P/A counting as the batch loop.
                for (header in dateHeaders) {
                    var presentCount = 0
                    var absentCount = 0
                    for (row in studentAttendanceRows) {
                        when (row.dailyStatus[header.dayOfMonth]) {
                            "P" -> presentCount++
                            "A" -> absentCount++
                        }
                    }
                    finalDailyPresentTotals[header.dayOfMonth] = presentCount
                    finalDailyAbsentTotals[header.dayOfMonth] = absentCount
                    finalDailyOverallTotals[header.dayOfMonth] = presentCount + absentCount
                }

                // Sum the working days of each academic month up to the selected one, for the same period
                var totalWorkingDaysInAcademicYearSoFar = 0
                // Adds up the working days for the selected period from June up to and including
                // the selected month. An index of -1 makes the range 0..-1 empty, so the annual
                // total stays 0.
                for (i in 0..currentMonthIndex) {
                    val academicMonth = allAcademicMonths[i]
                    // "%04d-%02d" gives the same string as the monthYearStr format for four-digit
                    // years, for example "2025-09".
                    val academicMonthStr = String.format(java.util.Locale.ROOT, "%04d-%02d", academicMonth.year, academicMonth.monthNumber)
                    try {
                        val monthWorkingDays = attendanceRepository.getWorkingDaysForClassInMonthByPeriod(classId, academicMonthStr, periodKey)
                        totalWorkingDaysInAcademicYearSoFar += monthWorkingDays
                    } catch (e: Exception) {
                        // Cancellation must still propagate. Any other failure for a single month
                        // drops only that month's days from the annual sum.
                        if (e is CancellationException) throw e
                        // A month whose working days can't be loaded is skipped
                    }
                }

                val finalAverageMonthlyAttendance = if (actualRecordedDaysInMonth > 0 && finalDailyPresentTotals.isNotEmpty()) {
                    var totalPresent = 0
                    for (value in finalDailyPresentTotals.values) {
                        totalPresent += value
                    }
                    totalPresent.toFloat() / actualRecordedDaysInMonth.toFloat()
                } else 0f

                val finalAverageStudentCount = if (finalDailyOverallTotals.isNotEmpty()) {
                    var totalStudentDays = 0
                    var daysWithAttendance = 0
                    for (value in finalDailyOverallTotals.values) {
                        if (value > 0) {
                            totalStudentDays += value
                            daysWithAttendance++
                        }
                    }
                    if (daysWithAttendance > 0) totalStudentDays.toFloat() / daysWithAttendance.toFloat() else 0f
                } else 0f

                // This is the only table that carries totalAnnualWorkingDays, and it is the only
                // one stored in the cache.
                val finalTable = MonthlyAttendanceTableData(
                    studentRows = studentAttendanceRows,
                    datesInMonth = dateHeaders,
                    totalWorkingDays = actualRecordedDaysInMonth,
                    totalAnnualWorkingDays = totalWorkingDaysInAcademicYearSoFar,
                    dailyPresentTotals = finalDailyPresentTotals,
                    dailyAbsentTotals = finalDailyAbsentTotals,
                    dailyOverallTotals = finalDailyOverallTotals,
                    averageMonthlyAttendance = finalAverageMonthlyAttendance,
                    averageStudentCount = finalAverageStudentCount
                )
                // The cache is written before the final publish, so a later return to this class,
                // month and period skips every repository call.
                attendanceCache[cacheKey] = finalTable
                _uiState.value = _uiState.value.copy(
                    attendanceData = finalTable,
                    isLoading = false,
                    error = null
                )
            } catch (e: Exception) {
                // A superseded fetch ends silently; only real failures are shown as an error.
                if (e is CancellationException) throw e
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = "Failed to load attendance: ${e.message}"
                )
            }
        }
    }

    /**
     * Exports to Excel and returns the file as ByteArray
     */
    fun exportToExcel(): Result<ByteArray> {
        // Runs synchronously on the caller's thread and reads the uiState snapshot taken at this
        // moment.
        return try {
            val state = _uiState.value

            // Validate all required data
            val validationResult = validateExportData(state)
            // A validation failure returns before exportState changes. The reasons are reported
            // through validationErrors instead.
            if (!validationResult.isValid) {
                return Result.failure(IllegalStateException(validationResult.errorMessage))
            }

            _exportState.value = ExportState.Loading

            val data = state.attendanceData
            val schoolName = state.schoolDetails?.name ?: "Unknown School / \u0905\u091c\u094d\u091e\u093e\u0924 \u0936\u093e\u0933\u093e"
            val className = state.classDetails?.let { "${it.grade}${it.name}" } ?: "Unknown Class / \u0905\u091c\u094d\u091e\u093e\u0924 \u0935\u0930\u094d\u0917"
            val monthYear = state.displayMonthYear
            val periodKey = state.selectedPeriodKey
            // When a period key has no display name, the raw key is shown.
            val periodName = AttendanceConstants.PERIOD_DISPLAY_NAMES[periodKey] ?: periodKey

            // Convert data to the format expected by ExcelExportUtils
            val monthlyData = convertToExportFormat(data)

            // The converted data and labels go to ExcelExportUtils, which returns the workbook
            // bytes. Any exception from it lands in the catch below.
            val excelBytes = ExcelExportUtils.exportMonthlyAttendance(
                attendanceData = monthlyData,
                className = className,
                schoolName = schoolName,
                monthYear = monthYear,
                periodKey = periodKey,
                periodDisplayName = periodName
            )

            // Update state to show success
            _exportState.value = ExportState.Success("Monthly_Attendance_${className}_${monthYear}.xlsx")
            // The success state carries only a suggested file name, built from the class name and
            // the displayed month. The bytes themselves are returned to the caller.
            Result.success(excelBytes)

        } catch (e: Exception) {
            // The failure message combines a fixed text with the exception's message. The
            // exception itself is passed on in the Result.
            val errorMessage = "Failed to export attendance data / \u0909\u092a\u0938\u094d\u0925\u093f\u0924\u0940 \u0921\u0947\u091f\u093e \u0928\u093f\u0930\u094d\u092f\u093e\u0924 \u0915\u0930\u0923\u094d\u092f\u093e\u0924 \u0905\u092f\u0936\u0938\u094d\u0935\u0940: ${e.message}"
            _exportState.value = ExportState.Error(errorMessage)
            Result.failure(e)
        }
    }

    /**
     * Validates that all required data is present for export
     */
    private fun validateExportData(state: MonthlyAttendanceScreenState): ValidationResult {
        // Collects every problem rather than stopping at the first. mutableMapOf keeps insertion
        // order, so when both the school is missing and loading is in progress, the school message
        // is the one returned.
        val errors = mutableMapOf<String, String>()

        if (state.schoolDetails == null) {
            errors["school"] = "School information not available / \u0936\u093e\u0933\u0947\u091a\u0940 \u092e\u093e\u0939\u093f\u0924\u0940 \u0909\u092a\u0932\u092c\u094d\u0927 \u0928\u093e\u0939\u0940"
        }

        if (state.classDetails == null) {
            errors["class"] = "Class information not available / \u0935\u0930\u094d\u0917\u093e\u091a\u0940 \u092e\u093e\u0939\u093f\u0924\u0940 \u0909\u092a\u0932\u092c\u094d\u0927 \u0928\u093e\u0939\u0940"
        }

        if (state.attendanceData.studentRows.isEmpty()) {
            errors["data"] = "No attendance data available for export / \u0928\u093f\u0930\u094d\u092f\u093e\u0924\u0940\u0938\u093e\u0920\u0940 \u0909\u092a\u0938\u094d\u0925\u093f\u0924\u0940 \u0921\u0947\u091f\u093e \u0909\u092a\u0932\u092c\u094d\u0927 \u0928\u093e\u0939\u0940"
        }

        if (state.isLoading) {
            errors["loading"] = "Please wait for data to load completely / \u0921\u0947\u091f\u093e \u092a\u0942\u0930\u094d\u0923\u092a\u0923\u0947 \u0932\u094b\u0921 \u0939\u094b\u0923\u094d\u092f\u093e\u091a\u0940 \u092a\u094d\u0930\u0924\u0940\u0915\u094d\u0937\u093e \u0915\u0930\u093e"
        }

        // Publishes the full set of errors even when there are none, which clears any earlier
        // errors on a valid export.
        _validationErrors.value = errors
        return ValidationResult(
            isValid = errors.isEmpty(),
            errorMessage = errors.values.firstOrNull()
        )
    }

    /**
     * Converts UI data format to ExcelExportUtils format
     */
    private fun convertToExportFormat(data: MonthlyAttendanceTableData): MonthlyAttendanceData {
        // Every day of the month is seeded with 0, so days without marks still appear in the
        // export. The totals are then recounted from the rows' "P" and "A" statuses.
        val dailyPresentTotals = data.datesInMonth.associate { it.dayOfMonth to 0 }.toMutableMap()
        val dailyAbsentTotals = data.datesInMonth.associate { it.dayOfMonth to 0 }.toMutableMap()

        // Calculate daily totals
        for (studentRow in data.studentRows) {
            for ((day, status) in studentRow.dailyStatus) {
                when (status) {
                    "P" -> dailyPresentTotals[day] = (dailyPresentTotals[day] ?: 0) + 1
                    "A" -> dailyAbsentTotals[day] = (dailyAbsentTotals[day] ?: 0) + 1
                }
            }
        }

        // Calculate average monthly attendance as a percentage of the student-days on working days
        val totalPossibleAttendances = data.studentRows.size * data.totalWorkingDays
        val totalActualPresent = data.studentRows.sumOf { it.monthPresentDays }
        // Unlike the table's per-day average, this value is a percentage of possible student-days.
        // For example, 30 students over 20 working days with 540 presents give 540 / 600 × 100 =
        // 90.0. If either count is 0, it is 0.
        val averageMonthlyAttendance = if (totalPossibleAttendances > 0) {
            (totalActualPresent.toDouble() / totalPossibleAttendances) * 100
        } else 0.0

        // Convert rows and headers to the ExcelExportUtils types
        return MonthlyAttendanceData(
            datesInMonth = data.datesInMonth.map { com.belsaria.classmanager.util.DateHeader(it.dayOfMonth, it.displayHeader) },
            studentRows = data.studentRows.map { row ->
                com.belsaria.classmanager.util.StudentMonthlyAttendanceRow(
                    rollNo = row.rollNo,
                    studentName = row.studentName,
                    dailyStatus = row.dailyStatus,
                    monthPresentDays = row.monthPresentDays,
                    monthAbsentDays = row.monthAbsentDays,
                    annualPresentDays = row.annualPresentDays,
                    presentPercentage = row.presentPercentage.toDouble()
                )
            },
            dailyPresentTotals = dailyPresentTotals,
            dailyAbsentTotals = dailyAbsentTotals,
            dailyOverallTotals = data.datesInMonth.associate { it.dayOfMonth to (dailyPresentTotals[it.dayOfMonth] ?: 0) + (dailyAbsentTotals[it.dayOfMonth] ?: 0) },
            totalWorkingDays = data.totalWorkingDays,
            totalAnnualWorkingDays = data.totalAnnualWorkingDays,
            averageMonthlyAttendance = averageMonthlyAttendance,
            averageStudentCount = data.averageStudentCount.toDouble()
        )
    }

    /**
     * Data class for validation results
     */
    data class ValidationResult(
        val isValid: Boolean,
        val errorMessage: String? = null
    )

    /**
     * Clears export state - useful for resetting after success/error
     */
    fun clearExportState() {
        /**
         * Resetting to Idle lets the UI react to the next Success or Error as a fresh change.
         */
        _exportState.value = ExportState.Idle
    }

    /**
     * Clears validation errors
     */
    fun clearValidationErrors() {
        // Only the published map is emptied; the next export attempt validates again from scratch.
        _validationErrors.value = emptyMap()
    }

    /**
     * PDF export: not implemented yet, always reports an error
     */
    fun exportToPdf(): Result<ByteArray> {
        // Validation still runs first, so a blocked export reports the validation message, not the
        // unsupported-format message.
        return try {
            val state = _uiState.value

            val validationResult = validateExportData(state)
            if (!validationResult.isValid) {
                return Result.failure(IllegalStateException(validationResult.errorMessage))
            }

            _exportState.value = ExportState.Loading
            // Loading is replaced by Error at once, so observers normally see only the Error
            // state.
            _exportState.value = ExportState.Error("PDF export not yet implemented / PDF \u0928\u093f\u0930\u094d\u092f\u093e\u0924 \u0905\u0926\u094d\u092f\u093e\u092a \u0932\u093e\u0917\u0942 \u0915\u0947\u0932\u0947 \u0928\u093e\u0939\u0940")
            Result.failure(UnsupportedOperationException("PDF export not yet implemented"))
        } catch (e: Exception) {
            val errorMessage = "Failed to export to PDF / PDF \u092e\u0927\u094d\u092f\u0947 \u0928\u093f\u0930\u094d\u092f\u093e\u0924 \u0915\u0930\u0923\u094d\u092f\u093e\u0924 \u0905\u092f\u0936\u0938\u094d\u0935\u0940: ${e.message}"
            _exportState.value = ExportState.Error(errorMessage)
            Result.failure(e)
        }
    }

    /**
     * Works only on the table currently in uiState, including a partial batch snapshot if called
     * during loading. Any exception yields default, all-zero statistics.
     */
    fun calculateAttendanceStatistics(): AttendanceStatistics {
        val state = _uiState.value
        val data = state.attendanceData

        return try {
            val totalStudents = data.studentRows.size
            val totalWorkingDays = data.totalWorkingDays

            // With no students or no working days, all fields stay at their zero defaults, which
            // also avoids dividing by zero.
            if (totalStudents == 0 || totalWorkingDays == 0) {
                return AttendanceStatistics()
            }

            val totalPossibleAttendances = totalStudents * totalWorkingDays
            val totalActualPresent = data.studentRows.sumOf { it.monthPresentDays }
            val totalActualAbsent = data.studentRows.sumOf { it.monthAbsentDays }

            val overallAttendancePercentage = if (totalPossibleAttendances > 0) {
                (totalActualPresent.toDouble() / totalPossibleAttendances) * 100
            } else 0.0

            // Perfect attendance needs no absences and at least one present day, so a student with
            // no marks at all is not counted.
            val studentsWithFullAttendance = data.studentRows.count {
                it.monthAbsentDays == 0 && it.monthPresentDays > 0
            }

            // Uses each row's own presentPercentage, so a row with 0f counts as poor.
            val studentsWithLowAttendance = data.studentRows.count { row ->
                row.presentPercentage < 75f // Less than 75% attendance
            }

            AttendanceStatistics(
                totalStudents = totalStudents,
                totalWorkingDays = totalWorkingDays,
                totalPresentDays = totalActualPresent,
                totalAbsentDays = totalActualAbsent,
                overallAttendancePercentage = overallAttendancePercentage,
                studentsWithPerfectAttendance = studentsWithFullAttendance,
                studentsWithPoorAttendance = studentsWithLowAttendance,
                averageDailyAttendance = data.averageStudentCount,
                highestIndividualAttendance = data.studentRows.maxOfOrNull { it.presentPercentage } ?: 0f,
                lowestIndividualAttendance = data.studentRows.minOfOrNull { it.presentPercentage } ?: 0f
            )
        } catch (e: Exception) {
            AttendanceStatistics() // Return empty stats on error
        }
    }

    data class AttendanceStatistics(
        val totalStudents: Int = 0,
        val totalWorkingDays: Int = 0,
        val totalPresentDays: Int = 0,
        val totalAbsentDays: Int = 0,
        val overallAttendancePercentage: Double = 0.0,
        val studentsWithPerfectAttendance: Int = 0,
        val studentsWithPoorAttendance: Int = 0,
        val averageDailyAttendance: Float = 0f,
        val highestIndividualAttendance: Float = 0f,
        val lowestIndividualAttendance: Float = 0f
    )

    /**
     * Builds the first day of each academic month, June through May. For startYear 2025, i = 7
     * gives month 13, which becomes January 2026, and i = 11 gives May 2026.
     */
    private fun getAcademicYearMonths(startYear: Int): List<LocalDate> {
        val monthList = mutableListOf<LocalDate>()

        for (i in 0..11) {
            var month = 6 + i
            val year = if (month > 12) startYear + 1 else startYear
            month = if (month > 12) month - 12 else month

            monthList.add(LocalDate(year = year, monthNumber = month, dayOfMonth = 1))
        }
        return monthList
    }
}
