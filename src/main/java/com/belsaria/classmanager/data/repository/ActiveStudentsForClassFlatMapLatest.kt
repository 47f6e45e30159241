/*
 * Chooses which flow of active students to emit for a class: a null class gives one empty list, a
 * current-year class gets the DAO flow as is, and a past-year class has that flow wrapped in
 * ActiveStudentsForClassMapFlow so history is merged in. invoke forwards every value of the chosen
 * flow into the given collector.
 */
package com.belsaria.classmanager.data.repository

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.util.AcademicYearHelper
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal class ActiveStudentsForClassFlatMapLatest(
    private val repository: StudentRepository,
    private val classId: Long
) {
    suspend operator fun invoke(collector: FlowCollector<List<Student>>, classInfo: Class?) {
        val innerFlow = classInfo?.let { cls ->
            val currentYear = AcademicYearHelper.getCurrentAcademicYear()
            // Classes from a past academic year also include students recorded in the class history
            if (cls.academicYear != currentYear) {
                ActiveStudentsForClassMapFlow(repository.studentDao.getActiveStudentsForClass(classId), repository, classId, cls)
            } else {
                repository.studentDao.getActiveStudentsForClass(classId)
            }
        } ?: flowOf(emptyList())
        // emitAll suspends until innerFlow finishes.
        collector.emitAll(innerFlow)
    }
}
