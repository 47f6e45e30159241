/*
 * Input actions for a test summary screen: load a test, edit a score or presence, mark all
 * present, save.
 */
package com.belsaria.classmanager.ui.viewmodels

sealed class TestSummaryEvent {
    data class LoadScreen(val testId: Long) : TestSummaryEvent()
    /**
     * The score is carried as raw text.
     */
    data class MarkChanged(val studentId: Long, val score: String) : TestSummaryEvent()
    data class TogglePresence(val studentId: Long) : TestSummaryEvent()
    data object MarkAllPresent : TestSummaryEvent()
    object SaveMarks : TestSummaryEvent()
}
