package com.belsaria.classmanager.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Each collect starts a fresh collection of source, so every collector gets its own pass.
 */
class TotalWeeklyPeriodsMappedFlow(
    private val source: Flow<List<TimetableSlot>?>
) : Flow<Int> {

    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect(transformingCollector(collector))
    }
}
