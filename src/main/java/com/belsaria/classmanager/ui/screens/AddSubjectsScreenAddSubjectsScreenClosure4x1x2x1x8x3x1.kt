/*
 * Wraps a subject and a weekly period count into one UpdateWeeklyPeriods event and passes it to
 * the held view model's onEvent; the count is not range-checked here.
 */
package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.data.model.Subject
import com.belsaria.classmanager.ui.viewmodels.SubjectViewModel

internal class AddSubjectsScreenAddSubjectsScreenClosure4x1x2x1x8x3x1(
    private val subjectViewModel: SubjectViewModel,
) : (Subject, Int) -> Unit {
    override fun invoke(sub: Subject, newCount: Int) = subjectViewModel.onEvent(
        SubjectViewModel.SubjectUserEvent.UpdateWeeklyPeriods(sub, newCount),
    )
}
