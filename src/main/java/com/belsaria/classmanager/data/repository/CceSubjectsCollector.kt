/*
 * Wraps a collector of CceSubject lists so it accepts raw Subject lists, resolving each one with
 * the fixed grade, twauMode and isMarathi settings.
 */
package com.belsaria.classmanager.data.repository

import com.belsaria.classmanager.domain.CceSubject
import com.belsaria.classmanager.domain.CceSubjectResolver
import com.belsaria.classmanager.data.model.Subject

import kotlinx.coroutines.flow.FlowCollector

class CceSubjectsCollector(
    private val downstream: FlowCollector<List<CceSubject>>,
    private val grade: Int,
    private val twauMode: String,
    private val isMarathi: Boolean
) : FlowCollector<List<Subject>> {
    override suspend fun emit(value: List<Subject>) {
        // Each input list yields exactly one downstream emission, in the same order.
        downstream.emit(CceSubjectResolver.resolveCceSubjects(value, grade, twauMode, isMarathi))
    }
}
