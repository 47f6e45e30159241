package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.belsaria.classmanager.data.excel.CceExportPart

// Badge text showing which part of a split export this card represents.
internal class CceExportScreenCceExportScreenClosure7x2x1x7x1x1x1x1x1(private val part: CceExportPart) : Function2<Composer, Int, Unit> {
    @Composable
    override fun invoke(composer: Composer, `$changed`: Int) {
        sourceInformation(composer, "C461@23579L10,457@23238L478:CceExportScreen.kt#7midre")
        // Bits 0x3 of $changed equal 0x2 only when the caller reports no parameter changes, so the
        // body may be skipped; any other value forces the Text to be emitted again.
        if (composer.shouldExecute(`$changed` and 0x3 != 0x2, `$changed` and 0x1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -594120626, `$changed`, -1, "com.belsaria.classmanager.ui.screens.CceExportScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (CceExportScreen.kt:457)"
                )
            }
            // Shows the part as "index/total", for example 2/3 for the second of three parts;
            // white bold label text assumes a coloured badge background.
            Text(
                "भाग ${part.partIndex}/${part.totalParts}", modifier = Modifier.padding(
                    horizontal = 8.dp, vertical = 2.dp
                ), color = Color.White, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelSmall
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // When skipping, the composer must jump past this group so the slot table stays
            // aligned with the previously emitted Text.
            composer.skipToGroupEnd()
        }
    }
}
