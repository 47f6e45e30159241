/*
 * Filters each student list emitted for a class down to the students who count as present in one
 * month, then forwards the result to the wrapped downstream collector. A student is kept if they
 * are active, if they were deactivated in or after that month, or if this class's history shows
 * them promoted away in or after that month and they are now active in another class. Each
 * emission suspends on repository queries. Any failure sends an empty list instead of an
 * exception.
 */
package com.belsaria.classmanager.data.repository

import com.belsaria.classmanager.data.model.Student
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first

class StudentsActiveInMonthCollector(
    private val downstream: FlowCollector<List<Student>>,
    private val monthYear: String,
    private val targetAcademicYear: String,
    private val repository: StudentRepository,
    private val classId: Long
) : FlowCollector<List<Student>> {
    override suspend fun emit(value: List<Student>) {
        // The outer catch makes every failure produce an empty list, so downstream still gets
        // exactly one emission per upstream value.
        val result: List<Student> = try {
            val parts = monthYear.split("-")
            // monthYear is read with the year first and the month second. Fewer than two parts
            // gives an empty list, and non-numeric parts throw into the outer catch.
            if (parts.size < 2) emptyList()
            else {
                val targetYear = parts[0].toInt()
                val targetMonth = parts[1].toInt()

                // Students currently in this class who were active at some point during this month
                val currentClassStudents = value.filter { student ->
                    if (student.isActive) true
                    else {
                        val delDate = student.deletedAt
                        if (delDate.isNullOrBlank()) false
                        else {
                            try {
                                val delParts = delDate.split("-")
                                // deletedAt is read as day-month-year. Example: with target month
                                // 3, a deletion in month 2 of the same year is dropped, while
                                // month 3, a later month or any later year is kept.
                                if (delParts.size == 3) {
                                    val delMonth = delParts[1].toInt()
                                    val delYear = delParts[2].toInt()
                                    (delYear > targetYear || (delYear == targetYear && delMonth >= targetMonth))
                                } else false
                            } catch (e: Exception) { false }
                        }
                    }
                }

                // Students from this class's history whose promotion happened in or after this month
                val transferredStudents: List<Student> = if (targetAcademicYear.isNotEmpty()) {
                    try {
                        // This only runs when an academic year is given, and the student list
                        // comes from the history records rather than from the upstream value.
                        val allHistoryForClass = repository.historyRepository.getHistoryRecordsForClass(classId, targetAcademicYear)
                        allHistoryForClass
                            .filter { historyRecord ->
                                val promotedMonth = historyRecord.promotedAt.take(7)
                                // This is a text comparison of the first seven characters of
                                // promotedAt against monthYear. Records with an empty promotedAt
                                // always pass.
                                promotedMonth.isEmpty() || promotedMonth >= monthYear
                            }
                            .mapNotNull { historyRecord ->
                                val student = repository.studentDao.getStudentById(historyRecord.studentId).first()
                                // Only include if the student is now in a different class
                                if (student != null && student.classId != classId && student.isActive) student else null
                            }
                    } catch (e: Exception) { emptyList() }
                } else emptyList()

                (currentClassStudents + transferredStudents).distinctBy { it.id }
            }
        } catch (e: Exception) { emptyList() }
        downstream.emit(result)
    }
}
