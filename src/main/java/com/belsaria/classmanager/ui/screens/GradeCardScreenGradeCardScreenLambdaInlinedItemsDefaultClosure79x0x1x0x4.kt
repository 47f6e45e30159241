/*
 * Composable item content for a lazy list of grace results. For the row at index, it checks
 * approval by studentId in the shared approvedGraceIds set. It joins the subjects with positive
 * grace marks through a remembered formatter. It draws a full-width Card tinted primaryContainer
 * at 0.4 alpha when approved, or surfaceVariant otherwise. The card body is delegated to another
 * closure that receives the same mutable approval state.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.belsaria.classmanager.domain.StudentGraceResult

class GradeCardScreenGradeCardScreenLambdaInlinedItemsDefaultClosure79x0x1x0x4(private val items: List<StudentGraceResult>, private val approvedGraceIds: MutableState<Set<Long>>) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override operator fun invoke(itemScope: LazyItemScope, index: Int) {
        val res = items.get(index)
        // Reading approvedGraceIds.value here makes the row recompose when approvals change.
        val isChecked = approvedGraceIds.value.contains(res.studentId)
        // Zero or negative graceMarks are left out. If no subject qualifies, subjDetails is an
        // empty string.
        val subjectsWithGrace = res.subjectAllocations.filter { it.graceMarks > 0 }
        val subjDetails = subjectsWithGrace.joinToString(", ", transform = remember { GradeCardScreenGradeCardScreenSubjDetailsClosure12x1x2x1x1x2x1 })
        val containerColor: Color = if (isChecked) MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.4f) else MaterialTheme.colorScheme.surfaceVariant
        Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = containerColor), content = { GradeCardScreenGradeCardScreenClosure12x1x2x1x1x1(isChecked, res, approvedGraceIds, subjDetails)(this) })
    }
}
