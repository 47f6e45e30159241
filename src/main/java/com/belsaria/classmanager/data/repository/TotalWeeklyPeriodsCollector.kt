/*
 * Emits the total weekly periods of each Subject list downstream.
 */
package com.belsaria.classmanager.data.repository

import com.belsaria.classmanager.data.model.Subject

import kotlinx.coroutines.flow.FlowCollector

class TotalWeeklyPeriodsCollector(
    private val downstream: FlowCollector<Int>
) : FlowCollector<List<Subject>> {
    override suspend fun emit(value: List<Subject>) {
        // A null weeklyPeriods counts as zero, so 5, null and 3 give 8, and an empty list gives 0.
        downstream.emit(value.sumOf { it.weeklyPeriods ?: 0 })
    }
}
