/*
 * Renders one chip per subject that shows scheduled periods against the subject's weekly target.
 * The subject list and a name-to-count map are captured at construction. Each call looks up the
 * subject at the given index, works out the target and the current count, and picks one of three
 * color schemes: matched, over target or under target.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.belsaria.classmanager.data.model.Subject

class TimetableEditorScreenTimetableEditorScreenLambdaInlinedItemsDefaultClosure44x0x7x0x0x0x0x4(
    private val items: List<Subject>,
    private val subjectCounts: Map<String, Int>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope, p2: Int) {
        val subj = items[p2]
        // The target falls back from weeklyPeriods to govtDefaultPeriods and then to 5, so if both
        // are null the target is 5.
        val target = subj.weeklyPeriods ?: subj.govtDefaultPeriods ?: 5
        // Counts are looked up by subject name, and a missing name counts as 0, so an unscheduled
        // subject shows 0/target.
        val current = subjectCounts[subj.name] ?: 0
        val isMatched = current == target
        val isOver = current > target
        
        // Matched is checked first, then over, and anything else is under target; for example, 7
        // periods against a target of 6 selects the over pair.
        val chipBg = if (isMatched) Color(0xFFECFDF5) else if (isOver) Color(0xFFFEF2F2) else Color(0xFFFFFBEB)
        val chipText = if (isMatched) Color(0xFF047857) else if (isOver) Color(0xFFB91C1C) else Color(0xFFB45309)
        
        // The border reuses the text color at 30% alpha, so it always matches the status color.
        Surface(
            shape = RoundedCornerShape(16.dp),
            color = chipBg,
            border = BorderStroke(1.dp, chipText.copy(alpha = 0.3f))
        ) {
            Text(
                text = "${subj.name}: $current/$target",
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                color = chipText,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelSmall
            )
        }
    }
}
