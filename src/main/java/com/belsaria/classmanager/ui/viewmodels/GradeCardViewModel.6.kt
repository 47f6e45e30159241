package com.belsaria.classmanager.ui.viewmodels

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.belsaria.classmanager.data.model.HealthRecord
import com.belsaria.classmanager.data.repository.AttendanceRepository
import com.belsaria.classmanager.data.repository.HealthRepository
import com.belsaria.classmanager.data.repository.MarksRepository
import com.belsaria.classmanager.data.repository.StudentRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

class GradeCardViewModel constructor(
    savedStateHandle: SavedStateHandle,
    private val studentRepository: StudentRepository,
    private val attendanceRepository: AttendanceRepository,
    private val healthRepository: HealthRepository,
    private val marksRepository: MarksRepository,
    private val classRepository: com.belsaria.classmanager.data.repository.ClassRepository
) : ViewModel() {

    /**
     * A missing "classId" argument becomes 0.
     */
    private val classId: Long = savedStateHandle["classId"] ?: 0L

    private val _uiState = MutableStateFlow(GradeCardUiState())

    /**
     * Convert Devanagari (Marathi) numerals to Latin (English) numerals in a string.
     * e.g. "२०२५-२६" → "2025-26"
     */
    private fun convertMarathiToEnglishNumerals(input: String?): String {
        // Null and blank input both yield "", so callers never get null back.
        if (input.isNullOrBlank()) return ""
        val marathiNumerals = "०१२३४५६७८९"
        val englishNumerals = "0123456789"
        var result = input
        for (i in marathiNumerals.indices) {
            result = result.replace(marathiNumerals[i], englishNumerals[i])
        }
        return result
    }

    /**
     * Build monthly attendance list using the distinct days approach:
     * - `workingDays`: count of distinct dates in the class that have at least one attendance record
     * - `presentDays`: count of distinct dates the student was marked present
     *
     * Academic year months:
     *   June → December of startYear, January → April of endYear, May of endYear
     */
    private suspend fun buildMonthlyAttendance(studentId: Long): List<MonthAttendance> {
        data class MonthDef(val year: Int, val month: Int, val label: String)

        // The list stays empty until the class details, with an academic year, are in the UI
        // state.
        val cls = _uiState.value.classDetails ?: return emptyList()
        val academicYear = cls.academicYear ?: return emptyList()
        
        // Convert Marathi numerals to English before parsing
        val convertedAcademicYear = convertMarathiToEnglishNumerals(academicYear)
        
        val yearParts = convertedAcademicYear.split("-")
        // Only the start year is read; the end year is always startYear + 1, whatever follows the
        // dash. For "२०२५-२६", startYear is 2025 and the May row is 2026-05. A missing or
        // non-numeric start returns an empty list.
        val startYear = yearParts.getOrNull(0)?.trim()?.toIntOrNull() ?: return emptyList()

        val months = listOf(
            MonthDef(startYear,     6, "जून"),
            MonthDef(startYear,     7, "जुलै"),
            MonthDef(startYear,     8, "ऑगस्ट"),
            MonthDef(startYear,     9, "सप्टें."),
            MonthDef(startYear,    10, "ऑक्टो."),
            MonthDef(startYear,    11, "नोव्हें."),
            MonthDef(startYear,    12, "डिसें."),
            MonthDef(startYear + 1, 1, "जाने."),
            MonthDef(startYear + 1, 2, "फेब्रु."),
            MonthDef(startYear + 1, 3, "मार्च"),
            MonthDef(startYear + 1, 4, "एप्रिल"),
            MonthDef(startYear + 1, 5, "मे")
        )

        val allRecords = attendanceRepository.getStudentAttendanceHistory(studentId).first()
        // The history covers every class the student attended, so it is narrowed to this class.
        val thisClassRecords = allRecords.filter { it.classId == classId }

        // Each of the twelve months triggers its own repository query for working days, while
        // present days are counted from the one history fetched above. A month with no records
        // yields 0 for both.
        return months.map { m ->
            val yearMonth = "${m.year}-${m.month.toString().padStart(2, '0')}"
            
            // Working days: distinct days the class was held (has any attendance records)
            val workingDays = attendanceRepository.countDistinctAttendanceDaysForClassInMonth(classId, yearMonth)
            
            // Present days: distinct days the student was marked present
            val presentDays = thisClassRecords
                .filter { it.date.startsWith(yearMonth) && it.isPresent }
                .map { it.date.take(10) }
                .distinct()
                .size

            MonthAttendance(
                label       = m.label,
                workingDays = workingDays,
                presentDays = presentDays
            )
        }
    }

    // ── Public helpers ───────────────────────────────────────────

    /** Public wrapper for building monthly attendance for any student */
    suspend fun buildMonthlyAttendanceForStudent(studentId: Long): List<MonthAttendance> =
        buildMonthlyAttendance(studentId)

    // ── Internal helpers ─────────────────────────────────────────

    companion object {
        /** Returns "first" or "second" based on calendar month */
        private fun termForDate(dateStr: String): String {
            // A date with no parsable month falls back to 6, which maps to "first".
            val month = dateStr.split("-").getOrNull(1)?.toIntOrNull() ?: 6
            return when (month) {
                // November through May count as the second term, and June through October as the
                // first.
                11, 12, 1, 2, 3, 4, 5 -> "second"
                else -> "first"
            }
        }

        private fun healthValueFor(records: List<HealthRecord>, paramKeyword: String, sem: String): String =
            records.firstOrNull {
                it.parameterName.contains(paramKeyword, ignoreCase = true) && termForDate(it.recordDate) == sem
            }?.parameterValue ?: ""
    }
}
