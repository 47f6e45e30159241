/*
 * For each subject entry, counts the matching records and maps (subjectId, subjectType) to that
 * count; if two entries share a key, the later entry's count wins.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.AnecdotalRecord

// Counts anecdotal records per subject entry, keyed by (subjectId, subjectType).
internal class RecordsCountMapper {
    operator fun invoke(list: List<AnecdotalRecord>, entries: List<NondiSubjectEntry>): Map<Pair<Long, String>, Int> =
        entries.associate { entry ->
            val count = list.count { rec -> if (entry.subjectType == "SUBJECT") {
                // A record matches if its id is one of the underlying ids or the entry's own id.
                rec.subjectType == "SUBJECT" && (entry.underlyingSubjectIds.contains(rec.subjectId) || rec.subjectId == entry.subjectId)
            } else {
                // Non-SUBJECT entries match only same-type records whose subjectId is 0.
                rec.subjectType == entry.subjectType && rec.subjectId == 0L
            } }
            Pair(entry.subjectId, entry.subjectType) to count
        }
}
