package com.belsaria.classmanager.ui.viewmodels

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps the upstream flow to subject options for the given grade and TWAU mode.
 */
class MappedSubjectOptionsFlow(
    private val flow: Flow<Any>,
    private val grade: Int,
    private val twauMode: String
) : Flow<List<String>> {
    override suspend fun collect(collector: FlowCollector<List<String>>) {
        // Each collection of this flow builds a fresh collector, so every subscriber gets its own
        // mapping state for this grade and mode.
        flow.collect(MappedSubjectOptionsCollector(collector, grade, twauMode))
    }
}
