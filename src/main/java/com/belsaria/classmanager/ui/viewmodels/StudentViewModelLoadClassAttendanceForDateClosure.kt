/*
 * Watches one class's attendance records for a date and turns each emission into counts of present
 * boys, girls and others for the view model. For each emission it reads the first list of active
 * students in the class to map record student ids to a sex. Present records whose student is not
 * in that list are skipped. Collection goes on for as long as the attendance stream keeps
 * emitting.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.repository.AttendanceRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.datetime.LocalDate

class StudentViewModelLoadClassAttendanceForDateClosure(
    private val date: LocalDate,
    private val repo: AttendanceRepository,
    private val classId: Long,
    private val viewModel: StudentViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // LocalDate.toString gives the ISO year-month-day form that is passed to the
            // repository.
            val dateString = date.toString()
            repo.getAttendanceForClassByDate(classId, dateString).collect { records ->
                val activeStudents = viewModel.studentRepository.getActiveStudentsForClass(classId).firstOrNull() ?: emptyList()
                val studentsMap = activeStudents.associateBy { it.id }

                var presentBoys = 0
                var presentGirls = 0
                var presentOther = 0

                records.filter { it.isPresent() }.forEach { presentRecord ->
                    val student = studentsMap[presentRecord.studentId]
                    student?.let {
                        // A null sex reaches the else branch through the safe call and counts as
                        // other.
                        when (it.sex?.uppercase()) {
                            "पुरुष", "M", "MALE" -> presentBoys++
                            "महिला", "F", "FEMALE" -> presentGirls++
                            else -> presentOther++
                        }
                    }
                }
                viewModel._classAttendanceCounts.value = GenderCounts(presentBoys, presentGirls, presentOther)
            }
        } catch (e: Exception) {
            // Attendance counts stay unchanged on failure
        }
    }
}
