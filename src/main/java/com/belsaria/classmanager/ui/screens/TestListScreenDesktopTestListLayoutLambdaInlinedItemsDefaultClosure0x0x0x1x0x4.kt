/*
 * Builds one lazy-list row for a subject: it reads the subject at the index, looks up its count
 * and checks whether it is selected, then passes these to DesktopSubjectNavItem with a callback
 * that selects the subject.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

class TestListScreenDesktopTestListLayoutLambdaInlinedItemsDefaultClosure0x0x0x1x0x4(
    val items: List<String>,
    val subjectCounts: Map<String, Int>,
    val selectedSubject: String,
    val onSelectSubject: (String) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val subject = items[index]
        // A subject missing from subjectCounts gets a count of 0.
        val count = subjectCounts[subject] ?: 0
        // The selection check ignores case, so a selected "math" matches "Math". The click lambda
        // is remembered and keyed on onSelectSubject and subject, so a new one is created only
        // when either of them changes.
        DesktopSubjectNavItem(
            subject,
            count,
            selectedSubject.equals(subject, ignoreCase = true),
            remember(onSelectSubject, subject) { { onSelectSubject(subject) } }
        )
    }
}
