/*
 * Draws one row of a lazy list of anecdotal records. The list calls invoke with an item scope and
 * an index, and the row looks up that index in the captured items list. Each row shows the
 * record's number and its text, cut to two lines. Only when isEditable is true does it also show a
 * clickable cross, whose click handler is built from onDeleteRecord and that record.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belsaria.classmanager.data.model.AnecdotalRecord

class RecordNondiScreenDesktopSubjectCardLambdaInlinedItemsDefaultClosure16x0x1x1x0x4(
    private val items: List<AnecdotalRecord>,
    private val isEditable: Boolean,
    private val onDeleteRecord: (AnecdotalRecord) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // An index outside 0 until items.size throws IndexOutOfBoundsException.
        val record = items[index];
        // Clip and border use the same 8dp rounded shape, so the background fill stays inside the
        // drawn outline.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(8.dp))
                .background(SurfaceBg)
                .border(width = 0.5.dp, color = BorderColor, shape = RoundedCornerShape(8.dp))
                .padding(horizontal = 8.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Number label: a record with recordIndex 3 is shown as "3.".
            Text(
                text = "${record.recordIndex}.",
                color = PrimaryBlue,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold
            )
            // weight(1f) gives the text all the width left over by the number and the cross, so
            // long text gets an ellipsis instead of pushing the cross out of the row.
            Text(
                text = record.text,
                modifier = Modifier.weight(1f),
                color = TextPrimary,
                fontSize = 11.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            // The click handler is remembered with onDeleteRecord and record as keys, so it is
            // rebuilt only when one of them changes, not on every recomposition.
            if (isEditable) {
                // Delete button, only shown when the records can be edited
                Text(
                    text = "\u2715",
                    modifier = Modifier.clickable(onClick = remember(onDeleteRecord, record) { RecordNondiScreenDesktopSubjectCardClosure2x1x2x2x1x1x1x1x1(onDeleteRecord, record) }).padding(4.dp),
                    color = Color(0xFFDC2626),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
