/*
 * Holds one subject choice; underlyingSubjectIds defaults to subjectId alone when it is positive,
 * otherwise to an empty list.
 */
package com.belsaria.classmanager.ui.viewmodels

data class NondiSubjectEntry(
    val subjectId: Long,
    val subjectType: String,
    val displayName: String,
    val underlyingSubjectIds: List<Long> = if (subjectId > 0L) listOf(subjectId) else emptyList(),
)
