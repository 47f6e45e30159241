package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Badge
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belsaria.classmanager.domain.StudentGraceResult

/**
 * Card content for one student's grace result: an approval checkbox,
 * the roll number and name with the per-subject grace details, and a badge.
 *
 * @property isChecked          Whether this student's grace is currently approved.
 * @property res                Grace result for the student.
 * @property approvedGraceIds   State holding the ids of approved grace results.
 * @property subjDetails        Pre-formatted subject grace details line.
 */
internal class GradeCardScreenGradeCardScreenClosure12x1x2x1x1x1(
    val isChecked: Boolean,
    val res: StudentGraceResult,
    val approvedGraceIds: MutableState<Set<Long>>,
    val subjDetails: String
) : @Composable (ColumnScope) -> Unit {

    /**
     * The card content for one student, where the checkbox state comes in as isChecked and is not
     * read from approvedGraceIds here, so the caller must keep the two in step.
     */
    @Composable
    override fun invoke(cardScope: ColumnScope) {
        // The row centers its children vertically, so the checkbox and badge line up with the two
        // text lines.
        Row(
            modifier = Modifier.fillMaxWidth().padding(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The change handler is only recreated when the result instance changes.
            val onCheckedChange = remember(res) {
                GradeCardScreenGradeCardScreenClosure12x1x2x1x1x1x1x1x1(res, approvedGraceIds)
            }
            Checkbox(checked = isChecked, onCheckedChange = onCheckedChange)
            // weight(1f) lets the name and details take the width left between the checkbox and
            // the badge, so the badge always stays at the row's end.
            Column(modifier = Modifier.weight(1f).padding(start = 4.dp)) {
                Text(
                    text = "${res.rollNo} \u2013 ${res.studentName}",
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = subjDetails,
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 11.sp
                )
            }
            // The badge content is built fresh on every recomposition, unlike the remembered
            // checkbox handler.
            Badge(content = GradeCardScreenGradeCardScreenClosure12x1x2x1x1x1x1x3(res))
        }
    }
}
