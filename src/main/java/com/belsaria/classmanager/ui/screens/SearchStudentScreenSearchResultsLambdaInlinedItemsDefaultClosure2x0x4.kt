/*
 * Draws one search-result row: it casts the item at the given index to Student, builds a
 * remembered click handler, and shows a CompactStudentCard with the student's Class looked up in
 * classMap by classId.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.ui.components.CompactStudentCard

class SearchStudentScreenSearchResultsLambdaInlinedItemsDefaultClosure2x0x4(
    private val items: List<Any?>,
    private val onStudentClick: (Student) -> Unit,
    private val classMap: Map<Any?, Any?>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws if the list holds anything other than a Student at this index.
        val student = items[index] as Student

        // Click handler is cached per student and callback
        val studentClickHandler = remember(student, onStudentClick) {
            {
                try {
                    // Clicks are dropped for ids of zero or below; a student with id 0 does
                    // nothing when tapped.
                    if (student.id > 0L) {
                        onStudentClick(student)
                    }
                } catch (e: Exception) {
                    // Failures in the click callback are ignored
                }
            }
        }

        // A classId missing from classMap gives a null class here, while an entry that is not a
        // Class makes the cast throw.
        CompactStudentCard(
            student,
            false,
            studentClickHandler,
            classMap[student.classId] as Class?
        )
    }
}
