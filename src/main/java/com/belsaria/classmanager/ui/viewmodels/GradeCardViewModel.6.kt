/*
 * Holds the state for a grade card screen: a class id read from saved navigation state and a
 * mutable flow of UI state, beside five repositories passed in through the constructor.
 */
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
     * Falls back to 0L when the saved state has no "classId" entry, so the id is never null.
     */
    private val classId: Long = savedStateHandle["classId"] ?: 0L

    /**
     * Starts from a GradeCardUiState built with its default arguments.
     */
    private val _uiState = MutableStateFlow(GradeCardUiState())

}
