/*
 * Builds one table row for each student in a batch, for a monthly attendance view. For each
 * student, the records already grouped by student id are filtered to the period and matched
 * against each day header, giving a mark of P, A or blank and the monthly counts. The repository
 * is then queried month by month, from the first academic month to the selected one, to total the
 * present and working days that give the percentage. The repository calls make this suspend, and
 * the rows keep the batch's order.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.AttendanceRecord
import com.belsaria.classmanager.data.model.Student
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.datetime.LocalDate

internal class MonthlyAttendanceViewModelFetchAttendanceDataNewRowsClosure1x1(
    private val batch: List<Student>,
    private val attendanceByStudent: Map<Long, List<AttendanceRecord>>,
    private val dateHeaders: List<DateHeader>,
    private val selectedMonthPosition: Int,
    private val academicYearMonths: List<LocalDate>,
    private val viewModel: MonthlyAttendanceViewModel,
    private val classId: Long,
    private val periodKey: String
) : suspend (CoroutineScope) -> List<StudentMonthlyAttendanceRow> {

    override suspend fun invoke(scope: CoroutineScope): List<StudentMonthlyAttendanceRow> {
        val rows = mutableListOf<StudentMonthlyAttendanceRow>()
        for (student in batch) {
            // A student with no entry in the map gets no records, so every day is blank and both
            // monthly counts are zero.
            val studentSpecificRecordsForMonth = attendanceByStudent[student.id] ?: emptyList()
            val attendanceRecords = studentSpecificRecordsForMonth.filter { it.periodName == periodKey }
            val dailyStatusMap = mutableMapOf<Int, String>()
            var presentInMonth = 0
            var absentInMonth = 0
            for (dateHeader in dateHeaders) {
                // A record matches when its normalized date splits on hyphens into three parts and
                // the last part parses to the header's day; a string ending in "-07" matches day
                // 7. Any other shape, or a thrown exception, counts as no match, and find keeps
                // only the first match.
                val record = attendanceRecords.find { ar ->
                    try {
                        val normalizedDateString = convertMarathiToEnglishNumerals(ar.date)
                        val parts = normalizedDateString.split("-")
                        if (parts.size == 3) {
                            parts[2].toIntOrNull() == dateHeader.dayOfMonth
                        } else false
                    } catch (e: Exception) { false }
                }
                if (record != null) {
                    if (record.isPresent()) {
                        dailyStatusMap[dateHeader.dayOfMonth] = "P"
                        presentInMonth++
                    } else {
                        dailyStatusMap[dateHeader.dayOfMonth] = "A"
                        absentInMonth++
                    }
                } else {
                    dailyStatusMap[dateHeader.dayOfMonth] = ""
                }
            }
            // Sum attendance from the first academic month up to the selected one
            var annualPresentDays = 0
            var annualWorkingDays = 0
            // A negative position skips the loop, so both yearly totals stay at zero and the
            // percentage is 0.
            if (selectedMonthPosition >= 0) {
                for (i in 0..selectedMonthPosition) {
                    val academicMonth = academicYearMonths[i]
                    // Pads to a four-digit year and a two-digit month, so month 3 ends in "-03".
                    // Using ROOT keeps the digits ASCII whatever the device locale is.
                    val yearMonthPattern = "%04d-%02d".format(java.util.Locale.ROOT, academicMonth.year, academicMonth.monthNumber)
                    try {
                        val annualAttendanceRecords = viewModel.attendanceRepository.getAttendanceForStudentInMonthByPeriod(classId, student.id, yearMonthPattern, periodKey).first()
                        val annualWorkingDaysForMonth = viewModel.attendanceRepository.getWorkingDaysForClassInMonthByPeriod(classId, yearMonthPattern, periodKey)
                        annualPresentDays += annualAttendanceRecords.count { it.isPresent() }
                        annualWorkingDays += annualWorkingDaysForMonth
                    } catch (e: Exception) {
                        // A month that fails to load is left out of the yearly totals
                    }
                }
            }
            // For example, 45 present out of 50 working days gives 90.0. Zero working days gives 0
            // rather than dividing by zero.
            val percentage = if (annualWorkingDays > 0) (annualPresentDays.toFloat() / annualWorkingDays) * 100 else 0f
            rows.add(
                StudentMonthlyAttendanceRow(
                    rollNo = student.rollNo ?: "-",
                    studentName = "${student.firstName} ${student.fathersName} ${student.surname}",
                    dailyStatus = dailyStatusMap,
                    monthPresentDays = presentInMonth,
                    monthAbsentDays = absentInMonth,
                    annualPresentDays = annualPresentDays,
                    presentPercentage = percentage
                )
            )
        }
        return rows
    }
}
