/*
 * Drives a screen that shows one student's attendance month by month across a class's academic
 * year. Events come in through onEvent and go to private handlers, which change shared UI state
 * through updateState and launch coroutines in viewModelScope. Loading the screen fetches the
 * class and its students, then picks a period key and a starting student. Selecting a student or a
 * period clears the monthly list and recomputes it. That computation runs in one tracked job,
 * which is cancelled before each restart. A share request stores the chosen month's data until
 * ClearShareData resets it.
 */
package com.belsaria.classmanager.ui.viewmodels

import androidx.lifecycle.viewModelScope
import com.belsaria.classmanager.data.AttendanceConstants
import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.data.repository.AttendanceRepository
import com.belsaria.classmanager.data.repository.ClassRepository
import com.belsaria.classmanager.data.repository.StudentRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate

class StudentAttendanceViewModel(
    private val attendanceRepository: AttendanceRepository,
    private val studentRepository: StudentRepository,
    private val classRepository: ClassRepository
) : BaseViewModel<StudentAttendanceScreenState, StudentAttendanceEvent>() {

    /**
     * Holds the running monthly computation so that calculateMonthlyAttendance can cancel it
     * before starting another one. It is null until the first computation starts.
     */
    private var monthlyLoadJob: Job? = null

    init {
        // Seeds state with the daily period key so that loadScreenData has a current key to keep
        // or replace.
        _uiState.value = StudentAttendanceScreenState(
            selectedPeriodKey = "period_daily"
        )
    }

    override fun onEvent(event: StudentAttendanceEvent) {
        when (event) {
            is StudentAttendanceEvent.LoadScreenData -> loadScreenData(event.classId, event.initialStudentId)
            is StudentAttendanceEvent.SelectStudent -> processStudentSelection(event.student)
            is StudentAttendanceEvent.SelectPeriodKey -> processPeriodKeySelection(event.periodKey)
            is StudentAttendanceEvent.GenerateWhatsAppMessage -> generateWhatsAppMessage(event.monthData)
            is StudentAttendanceEvent.ClearShareData -> updateState { it?.copy(whatsAppShareData = null) }
        }
    }

    /**
     * Sets loading first, then fetches inside a coroutine. The class details must reach state
     * before processStudentSelection runs, because that handler reads them from state rather than
     * taking them as an argument.
     */
    private fun loadScreenData(classId: Long, initialStudentId: Long?) { // initialStudentId is optional
        updateState { it?.copy(classId = classId, isLoading = true, error = null) }
        viewModelScope.launch {
            try {
                // 1. Fetch basic class and student details
                // These are Flows from repositories; take their first emission
                val fetchedClassDetails = classRepository.getClassById(classId).first()
                val fetchedStudentsInClass = studentRepository.getAllStudentsForClass(classId).first()

                val availableKeys = AttendanceConstants.PERIOD_KEYS_ORDERED
                // Keep the current period if it is still available, otherwise fall back to the first one
                val defaultSelectedKey = _uiState.value?.selectedPeriodKey?.let {
                    if (availableKeys.contains(it)) it else availableKeys.first()
                } ?: availableKeys.first()

                updateState {
                    it?.copy(
                        studentsInClass = fetchedStudentsInClass, classDetails = fetchedClassDetails,
                        availablePeriodKeys = availableKeys, selectedPeriodKey = defaultSelectedKey
                    )
                }

                // 2. Determine initial student
                val studentToLoad = fetchedStudentsInClass.find { it.id == initialStudentId }
                    ?: fetchedStudentsInClass.firstOrNull()

                // A null or unmatched initialStudentId falls back to the first student, so
                // studentToLoad is null only when the class has no students.
                if (studentToLoad != null) {
                    processStudentSelection(studentToLoad) // This will call calculateMonthlyAttendance
                } else {
                    updateState { it?.copy(isLoading = false, error = "No students in this class.") }
                }
            } catch (e: Exception) {
                // A failure in either fetch, or an empty key list, ends loading and shows the
                // exception message.
                updateState { it?.copy(isLoading = false, error = "Failed to load screen data: ${e.message}") }
            }
        }
    }

    private fun processStudentSelection(student: Student) {
        // The previous student's months are cleared before recomputing, so old rows are not shown
        // under the new selection.
        updateState { it?.copy(selectedStudent = student, monthlyAttendanceList = emptyList(), isLoading = true, error = null) }
        viewModelScope.launch {
            // If this runs before loadScreenData has stored the class details, it takes the error
            // branch.
            val classInfo = _uiState.value?.classDetails
            val periodKey = _uiState.value?.selectedPeriodKey
            if (classInfo != null && periodKey != null) {
                calculateMonthlyAttendance(student, classInfo, periodKey)
            } else {
                updateState { it?.copy(isLoading = false, error = "Class details or period not available.") }
            }
        }
    }

    private fun processPeriodKeySelection(periodKey: String) {
        updateState { it?.copy(monthlyAttendanceList = emptyList(), isLoading = true, error = null, selectedPeriodKey = periodKey) }
        viewModelScope.launch {
            val student = _uiState.value?.selectedStudent
            val classInfo = _uiState.value?.classDetails
            if (student != null && classInfo != null) {
                calculateMonthlyAttendance(student, classInfo, periodKey)
            } else {
                // When both values are missing, the student message wins because the student is
                // checked first.
                updateState { it?.copy(isLoading = false, error = if (student == null) "Student not selected." else "Class details not available.") }
            }
        }
    }

    private fun calculateMonthlyAttendance(
        student: Student,
        classInfo: Class,
        periodKey: String
    ) {
        // Cancelling the earlier job stops an older selection from later overwriting the list with
        // stale results.
        monthlyLoadJob?.cancel()
        monthlyLoadJob = viewModelScope.launch {
            val safeAcademicYear = convertMarathiToEnglishNumerals(classInfo.academicYear)
            // "2024-2025" gives [2024, 2025]. "2024" gives one entry, so the error branch runs.
            // Only the first year is used afterwards.
            val years = safeAcademicYear.split('-').mapNotNull { it.trim().toIntOrNull() }
            if (years.size != 2) {
                updateState { it?.copy(isLoading = false, error = "Invalid academic year format: $safeAcademicYear") }
                return@launch
            }
            val startYear = years[0]
            val academicYearMonths = getAcademicYearMonths(startYear)
            val monthlyDataList = mutableListOf<MonthlyAttendanceDataUiModel>()

            for (monthDate in academicYearMonths) {
                // June 2024 becomes "2024-06". Locale.ROOT keeps the digits ASCII for the
                // repository's month pattern.
                val yearMonthPattern = String.format(java.util.Locale.ROOT, "%04d-%02d", monthDate.year, monthDate.monthNumber)
                // Takes the first three letters of the uppercase enum name, so June 2024 displays
                // as "JUN 2024".
                val monthDisplay = "${monthDate.month.name.take(3)} ${monthDate.year}"
                try {
                    // Use periodKey in repository calls
                    val workingDays = attendanceRepository.getWorkingDaysForClassInMonthByPeriod(classInfo.id, yearMonthPattern, periodKey)
                    val attendanceRecords = attendanceRepository.getAttendanceForStudentInMonthByPeriod(classInfo.id, student.id, yearMonthPattern, periodKey).first()
                    // Every record that is not present counts as absent, so present plus absent
                    // equals the record count, which need not equal workingDays.
                    val presentDays = attendanceRecords.count { it.isPresent() }
                    val absentDays = attendanceRecords.count { !it.isPresent() }
                    // 18 present out of 20 working days gives 90.0. Zero working days gives 0
                    // instead of dividing by zero.
                    val presentPercentage = if (workingDays > 0) (presentDays.toFloat() / workingDays.toFloat()) * 100 else 0f
                    monthlyDataList.add(
                        MonthlyAttendanceDataUiModel(
                            monthDisplay = monthDisplay, yearMonthPattern = yearMonthPattern,
                            workingDays = workingDays, presentDays = presentDays, absentDays = absentDays,
                            presentPercentage = presentPercentage
                        )
                    )
                } catch (e: CancellationException) {
                    // Rethrown so that cancellation by a newer selection stops the loop instead of
                    // being recorded as an error for one month.
                    throw e
                } catch (e: Exception) {
                    // The failing month is left out of the list, and the loop goes on with the
                    // next month.
                    updateState { it?.copy(error = "Error loading data for $monthDisplay: ${e.message}") }
                }
            }
            updateState { it?.copy(monthlyAttendanceList = monthlyDataList, isLoading = false, error = null) }
        }
    }

    /**
     * Returns the first day of each month from June of startYear through May of the next year. For
     * startYear 2024, i = 7 gives month 13, which becomes January 2025.
     */
    private fun getAcademicYearMonths(startYear: Int): List<LocalDate> {
        val months = mutableListOf<LocalDate>()

        for (i in 0 until 12) {
            val month = 6 + i  // June (6), July (7), August (8), etc.
            val year = if (month > 12) startYear + 1 else startYear
            val adjustedMonth = if (month > 12) month - 12 else month  // Convert to regular month numbers

            val date = LocalDate(year, adjustedMonth, 1)
            months.add(date)
        }
        return months
    }

    private fun generateWhatsAppMessage(monthData: MonthlyAttendanceDataUiModel) {
        // The data stays in state until ClearShareData sets it back to null.
        updateState { it?.copy(whatsAppShareData = monthData) }
    }

    /**
     * Replaces each character in the first digit string with the ASCII digit at the same index. A
     * null or blank input returns an empty string, which then fails the two-year check in
     * calculateMonthlyAttendance.
     */
    private fun convertMarathiToEnglishNumerals(input: String?): String {
        if (input.isNullOrBlank()) {
            return ""
        }

        val marathiDigits = "०१२३४५६७८९"
        val englishDigits = "0123456789"

        var result: String = input

        for (i in marathiDigits.indices) {
            result = result.replace(marathiDigits[i], englishDigits[i])
        }

        return result
    }
}
