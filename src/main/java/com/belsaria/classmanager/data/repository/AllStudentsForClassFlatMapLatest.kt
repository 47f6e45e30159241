/*
 * Makes the same choice as the active-students variant, but over getAllStudentsForClass: a null
 * class gives one empty list, a current-year class gets the DAO flow unchanged, and a past-year
 * class merges history into each emission. The merge is done inline with the map operator rather
 * than through separate flow and collector classes.
 */
package com.belsaria.classmanager.data.repository

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.util.AcademicYearHelper
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

internal class AllStudentsForClassFlatMapLatest(
    private val repository: StudentRepository,
    private val classId: Long
) {
    suspend operator fun invoke(collector: FlowCollector<List<Student>>, classInfo: Class?) {
        val innerFlow = classInfo?.let { cls ->
            val currentYear = AcademicYearHelper.getCurrentAcademicYear()
            // Classes from a past academic year also include students recorded in the class history
            if (cls.academicYear != currentYear) {
                // History is queried again for every upstream list, and active entries win when
                // ids repeat.
                repository.studentDao.getAllStudentsForClass(classId).map { activeStudents ->
                    val historicalStudents = repository.historyRepository.getHistoricalStudentsForClass(classId, cls.academicYear)
                    (activeStudents + historicalStudents).distinctBy { it.id }
                }
            } else {
                repository.studentDao.getAllStudentsForClass(classId)
            }
        } ?: flowOf(emptyList())
        collector.emitAll(innerFlow)
    }
}
