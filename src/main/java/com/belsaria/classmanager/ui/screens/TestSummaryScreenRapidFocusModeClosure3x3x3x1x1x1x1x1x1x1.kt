package com.belsaria.classmanager.ui.screens

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Advances to the next student after a short pause.
internal class TestSummaryScreenRapidFocusModeClosure3x3x3x1x1x1x1x1x1x1(
    private val onSelectIndex: (Int) -> Unit,
    private val currentIndex: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        // Waits 300 ms, then advances; cancellation during the wait prevents the move.
        delay(300L)
        // Passes one past the captured index without checking it against the list size.
        onSelectIndex(currentIndex + 1)
    }
}
