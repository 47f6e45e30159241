/*
 * Maps a flow of subject lists to an Int flow; each collect re-collects the source through a
 * TotalWeeklyPeriodsCollector wrapping the downstream collector.
 */
package com.belsaria.classmanager.data.repository

import com.belsaria.classmanager.data.model.Subject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TotalWeeklyPeriodsMappedFlow(
    private val source: Flow<List<Subject>>
) : Flow<Int> {

    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect(TotalWeeklyPeriodsCollector(collector))
    }
}
