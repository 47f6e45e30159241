/*
 * Builds a timetable entry for one class, day and period from optional subject and teacher names,
 * then saves it through the view model's timetable repository.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.TimetableEntry
import kotlinx.coroutines.CoroutineScope

internal class TimetableViewModelUpdatePeriodSlotClosure(
    private val cls: Class,
    private val dayOfWeek: String,
    private val periodNumber: Int,
    private val subjectName: String?,
    private val teacherName: String?,
    private val viewModel: TimetableViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Blank or whitespace-only names become null, so a name of "  " is saved the same as a
        // missing one.
        val subject = subjectName?.takeIf { it.isNotBlank() }
        val teacher = teacherName?.takeIf { it.isNotBlank() }
        val entry = TimetableEntry(
            classId = cls.id,
            dayOfWeek = dayOfWeek,
            periodNumber = periodNumber,
            subjectName = subject,
            teacherName = teacher,
        )
        // Whether this replaces an existing entry for the slot is decided by saveEntry.
        viewModel.timetableRepository.saveEntry(entry)
    }
}
