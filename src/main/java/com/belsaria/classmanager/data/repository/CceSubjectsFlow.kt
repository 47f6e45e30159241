/*
 * A cold flow: each call to collect subscribes to source anew and sends every Subject list through
 * CceSubjectsCollector, which resolves it into CceSubject entries.
 */
package com.belsaria.classmanager.data.repository

import com.belsaria.classmanager.domain.CceSubject
import com.belsaria.classmanager.data.model.Subject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps a Flow<List<Subject>> to Flow<List<CceSubject>> using the class grade.
 */
class CceSubjectsFlow(
    private val source: Flow<List<Subject>>,
    private val grade: Int,
    private val twauMode: String,
    private val isMarathi: Boolean
) : Flow<List<CceSubject>> {
    override suspend fun collect(collector: FlowCollector<List<CceSubject>>) {
        // There is no buffering or sharing, so each collector triggers its own collection of
        // source.
        source.collect(CceSubjectsCollector(collector, grade, twauMode, isMarathi))
    }
}
