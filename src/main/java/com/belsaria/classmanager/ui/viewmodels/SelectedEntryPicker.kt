package com.belsaria.classmanager.ui.viewmodels

// selectedEntry picker: the entry at the requested tab index, else the first entry.
internal class SelectedEntryPicker {
    /**
     * An out-of-range or negative index falls back to the first entry; an empty list gives null.
     */
    operator fun invoke(entries: List<NondiSubjectEntry>, tabIdx: Int): NondiSubjectEntry? =
        entries.getOrNull(tabIdx) ?: entries.firstOrNull()
}
