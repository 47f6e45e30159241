package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.AnecdotalRecord

// currentRecords filter: pick records matching the selected subject entry, sorted
// by recordIndex. Mirrors RecordsCountMapper's matching rule.
internal class CurrentRecordsFilter {
    operator fun invoke(records: List<AnecdotalRecord>, entry: NondiSubjectEntry?): List<AnecdotalRecord> {
        // No selected entry means no records, not all records.
        if (entry == null) return emptyList()
        return records.filter { rec ->
            if (entry.subjectType == "SUBJECT") {
                // A SUBJECT entry matches records of any of its underlying subjects as well as its
                // own id.
                rec.subjectType == "SUBJECT" && (entry.underlyingSubjectIds.contains(rec.subjectId) || rec.subjectId == entry.subjectId)
            } else {
                // Non-subject entries match only records of the same type with subjectId 0.
                rec.subjectType == entry.subjectType && rec.subjectId == 0L
            }
        }.sortedBy { it.recordIndex }
    }
}
