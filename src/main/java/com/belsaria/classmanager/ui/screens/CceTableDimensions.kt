package com.belsaria.classmanager.ui.screens

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

// FA(7-cells) + SA(3-cells) + AGG(2-cells) per subject +
// Final Total + Percentage + Grade. All widths in Dp.
data class CceTableDimensions(
    val isDesktop: Boolean,
    // Single-cell column widths
    val rollNoWidth: Dp,
    val studentNameWidth: Dp,
    val toolCellWidth: Dp,       // individual FA and SA tool cell
    val totalCellWidth: Dp,      // TOTAL cell within FA and SA spans
    val endTotalWidth: Dp,       // Final Total column
    val pctWidth: Dp,            // Percentage column
    val gradeWidth: Dp,          // Grade column
    // Header row heights
    val headerRow1Height: Dp,    // outer spans: Roll No / Student Name / Subject / Result Summary
    val headerRow2Height: Dp,    // FA / SA / AGG spans
    val headerRow3Height: Dp,    // FA tools, SA tools, Total
    val headerRow4Height: Dp,
    val dataRowHeight: Dp,
    val fontSizeHeader: TextUnit,
    val fontSizeData: TextUnit
) {
    // FA span: 7 tool cells + 1 TOTAL cell
    val formativeToolsWidth: Dp get() = toolCellWidth * 7
    /**
     * The FA span is 7 tool cells plus 1 TOTAL cell, so it is 7 × toolCellWidth + totalCellWidth.
     * With 40.dp tools and 56.dp total that is 280 + 56 = 336.dp, which the FA header cell must
     * match.
     */
    val formativeSpanWidth: Dp get() = formativeToolsWidth + totalCellWidth

    // SA span: 3 tool cells + 1 TOTAL cell
    val summativeToolsWidth: Dp get() = toolCellWidth * 3
    /**
     * The SA span is 3 tool cells plus 1 TOTAL cell, so the same 40/56 widths give 120 + 56 =
     * 176.dp. Changing the SA tool count means changing the 3 here too.
     */
    val summativeSpanWidth: Dp get() = summativeToolsWidth + totalCellWidth

    // AGG span: two total-sized cells
    val aggregateSpanWidth: Dp get() = totalCellWidth * 2

    // Per-subject total: FA span + SA span + AGG span
    val perSubjectTotalWidth: Dp get() = formativeSpanWidth + summativeSpanWidth + aggregateSpanWidth

    // Result Summary: Final Total + Percentage + Grade
    val resultSummaryWidth: Dp get() = endTotalWidth + pctWidth + gradeWidth

    // Fixed left pane
    val fixedLeftPaneWidth: Dp get() = if (isDesktop) rollNoWidth + studentNameWidth else rollNoWidth
}
