/*
 * Forwards a student's presence change to the attendance view model by wrapping the id and flag in
 * a ToggleStudentPresent event.
 */
package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.ui.viewmodels.AttendanceEvent
import com.belsaria.classmanager.ui.viewmodels.AttendanceViewModel

internal class AttendanceEntryScreenAttendanceEntryScreenClosure6x1x2x1x2x2x1x3x1x2x1x1(private val viewModel: AttendanceViewModel) : (Long, Boolean) -> Unit {
    override fun invoke(studentId: Long, isPresent: Boolean) = viewModel.onEvent(AttendanceEvent.ToggleStudentPresent(studentId, isPresent))
}
