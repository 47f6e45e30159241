package com.belsaria.classmanager.ui.screens

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Advances to the next student after a short pause.
internal class TestSummaryScreenRapidFocusModeClosure3x3x2x1x1x1x1x1(
    private val onSelectIndex: (Int) -> Unit,
    private val currentIndex: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        // A 300 ms pause before advancing; cancelling the coroutine during the delay skips the
        // advance.
        delay(300L)
        // No upper bound check, so the callee must handle an index past the last student.
        onSelectIndex(currentIndex + 1)
    }
}
