/*
 * Splits each emitted Subject list by subjectType into regular subjects and activities, and
 * forwards both as one pair.
 */
package com.belsaria.classmanager.data.repository

import com.belsaria.classmanager.data.model.Subject

import kotlinx.coroutines.flow.FlowCollector

class SubjectsByTypeCollector(
    private val downstream: FlowCollector<Pair<List<Subject>, List<Subject>>>
) : FlowCollector<List<Subject>> {
    override suspend fun emit(value: List<Subject>) {
        val subjects = value.filter { it.subjectType == "SUBJECT" }
        // Types other than these two exact, case-sensitive strings are dropped from both lists.
        val activities = value.filter { it.subjectType == "ACTIVITY" }
        downstream.emit(subjects to activities)
    }
}
