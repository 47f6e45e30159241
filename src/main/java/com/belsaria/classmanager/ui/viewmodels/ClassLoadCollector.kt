/*
 * Turns each emitted class-with-subjects value into a state on the view model's UI state holder. A
 * null emission publishes a bilingual "not found" error and stops. Otherwise it asks the
 * repository for the student count and publishes a Success state. Each emission overwrites the
 * previous state.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.ClassWithSubjects
import kotlinx.coroutines.flow.FlowCollector

/**
 * classId comes from the caller and drives the student count query; the emitted entity's own id
 * fills Success.id.
 */
internal class ClassLoadCollector(
    private val viewModel: ClassViewModel,
    private val classId: Long
) : FlowCollector<ClassWithSubjects?> {

    override suspend fun emit(classWithSubjects: ClassWithSubjects?) {
        if (classWithSubjects == null) {
            viewModel._uiState.value = ClassUiState.Error("Class not found", "वर्ग सापडला नाही")
            return
        }

        // Get student count
        val studentCount = viewModel.classRepository.getStudentCount(classId)
        
        // Subject entities are reduced to their names, so Success carries display strings only.
        viewModel._uiState.value = ClassUiState.Success(
            id = classWithSubjects.classEntity.id,
            schoolId = classWithSubjects.classEntity.schoolId,
            name = classWithSubjects.classEntity.name,
            grade = classWithSubjects.classEntity.grade,
            academicYear = classWithSubjects.classEntity.academicYear,
            subjects = classWithSubjects.subjects.map { subjectEntity -> subjectEntity.name },
            studentCount = studentCount,
            classTeacherName = classWithSubjects.classEntity.classTeacherName
        )
    }
}
