/*
 * Draws the body of one export part's card as a composable lambda over ColumnScope. A row holds a
 * weighted text column on the left and an Export button on the right. The column stacks the part's
 * badge beside its student range, then its file name. The button's click handler is built from the
 * file saver and the part, and is remembered across recompositions.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.belsaria.classmanager.data.excel.CceExportPart

/**
 * Content of the card shown for one CCE export part: a badge and the student range,
 * the file name below them, and a button that saves the part through [fileSaver].
 */
internal class CceExportScreenCceExportScreenClosure7x2x1x7x1(
    private val fileSaver: io.github.vinceglb.filekit.compose.SaverResultLauncher,
    private val part: CceExportPart,
) : @Composable (ColumnScope) -> Unit {

    /**
     * The passed scope is never read; all layout comes from the Row built below.
     */
    @Composable
    override fun invoke(scope: ColumnScope) {
        Row(
            modifier = Modifier.padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weight of 1 gives this column all width left after the button is measured, so
            // the button keeps its size and the texts get what remains.
            Column(modifier = Modifier.weight(1f)) {
                androidx.compose.foundation.layout.Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The badge content comes from a separate composable class given only the
                    // part.
                    androidx.compose.material3.Surface(
                        shape = RoundedCornerShape(6.dp),
                        color = androidx.compose.ui.graphics.Color(0xFF1565C0),
                        content = { CceExportScreenCceExportScreenClosure7x2x1x7x1x1x1x1x1(part)() },
                    )
                    androidx.compose.material3.Text(
                        part.studentRangeText,
                        color = androidx.compose.ui.graphics.Color(0xFF0F172A),
                        fontWeight = FontWeight.Bold,
                        style = androidx.compose.material3.MaterialTheme.typography.titleSmall,
                    )
                }
                // This puts a 4 dp gap between the range line and the file name.
                androidx.compose.foundation.layout.Spacer(Modifier.height(4.dp))
                androidx.compose.material3.Text(
                    part.fileName,
                    color = androidx.compose.ui.graphics.Color(0xFF64748B),
                    style = androidx.compose.material3.MaterialTheme.typography.bodySmall,
                )
            }
            // Keying remember on fileSaver and part reuses one handler while both stay the same. A
            // new one is made when either changes, so a click never acts on an old part.
            val onClick = remember(fileSaver, part) { CceExportScreenCceExportScreenClosure7x2x1x7x1x1x2x1(fileSaver, part) }
            // The container color matches the badge color above.
            androidx.compose.material3.Button(
                onClick = onClick,
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = androidx.compose.ui.graphics.Color(0xFF1565C0),
                    contentColor = androidx.compose.ui.graphics.Color.White,
                ),
            ) {
                androidx.compose.material3.Text("Export")
            }
        }
    }
}
