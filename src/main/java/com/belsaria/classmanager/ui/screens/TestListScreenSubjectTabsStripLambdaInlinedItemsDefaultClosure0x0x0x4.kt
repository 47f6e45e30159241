/*
 * Supplies the content for each index of a lazy list of subject tabs. It takes the subject at that
 * index, works out whether it is selected and looks up its test count. It passes these to
 * SubjectTabItem.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/** List item content: renders one subject tab with its test count. */
class TestListScreenSubjectTabsStripLambdaInlinedItemsDefaultClosure0x0x0x4(
    private val items: List<String>,
    private val selectedSubject: String,
    private val subjectCounts: Map<String, Int>,
    private val onSelectSubject: (String) -> Unit,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val subject = this.items[index]
        // The comparison ignores case, so a selectedSubject of "math" marks the subject "Math" as
        // selected.
        val isSelected = this.selectedSubject.equals(subject, ignoreCase = true)
        // The map lookup is exact and case-sensitive, so a subject missing from subjectCounts
        // shows 0.
        val subjectTestCount = this.subjectCounts[subject] ?: 0
        // The click handler is remembered per callback and subject.
        SubjectTabItem(
            subject,
            subjectTestCount,
            isSelected,
            remember(this.onSelectSubject, subject) { { this.onSelectSubject(subject) } },
        )
    }
}
