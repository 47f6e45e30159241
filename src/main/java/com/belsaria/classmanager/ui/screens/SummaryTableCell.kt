/*
 * Renders a single summary-table cell inside a Row, with a fixed width and the text aligned as
 * requested. Grade codes such as "A1" or "D" map to a pale badge background and a darker text and
 * border colour. Those colours are drawn only when the cell is flagged as a grade header;
 * otherwise a plain styled Text is shown.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Summary table cell: draws one cell with its grade colours and text style.
@Composable
fun RowScope.SummaryTableCell(
    text: String,
    weight: Float = 1f,
    alignment: TextAlign = TextAlign.Center,
    isHeader: Boolean = false,
    isTotal: Boolean = false,
    isGradeHeader: Boolean = false,
    headerBgColor: Color? = null,
    textColor: Color? = null // Optional explicit text color
) {
    // Badge background per grade
    val bgColor = when (text) {
        "A1", "A2" -> Color(0xFFECFDF5)
        "B1", "B2" -> Color(0xFFEFF6FF)
        "C1", "C2" -> Color(0xFFFFFBEB)
        "D"        -> Color(0xFFFEF2F2)
        "E1", "E2" -> Color(0xFFFFEBEE)
        else       -> Color.Transparent
    }
    // Badge text/border colour per grade
    val gradeContentColor = when (text) {
        "A1", "A2" -> Color(0xFF047857)
        "B1", "B2" -> Color(0xFF1D4ED8)
        "C1", "C2" -> Color(0xFFB45309)
        "D"        -> Color(0xFFB91C1C)
        "E1", "E2" -> Color(0xFFC62828)
        else       -> MaterialTheme.colorScheme.onSurfaceVariant
    }
    // The cell background comes only from headerBgColor; the grade badge colour never tints the
    // whole cell.
    val finalBgColor = if (headerBgColor != null) headerBgColor else Color.Transparent
    // An explicit textColor overrides the flags, and isHeader is checked before isTotal, so a cell
    // with both set gets white text.
    val finalTextColor = textColor ?: if (isHeader) {
        Color.White
    } else if (isTotal) {
        MaterialTheme.colorScheme.onSurface
    } else {
        MaterialTheme.colorScheme.onSurfaceVariant
    }

    // The weight only selects a fixed width: 2f gives 120.dp, while 1f or less gives 60.dp.
    val minWidth = if (weight > 1f) 120.dp else 60.dp

    Box(
        modifier = Modifier
            .width(minWidth)
            .background(finalBgColor)
            .padding(horizontal = 6.dp, vertical = 10.dp),
        contentAlignment = when {
            // Both the absolute and the relative start alignments map to the vertically centred
            // start position.
            alignment == TextAlign.Start || alignment == TextAlign.Left -> Alignment.CenterStart
            alignment == TextAlign.End || alignment == TextAlign.Right -> Alignment.CenterEnd
            else -> Alignment.Center
        }
    ) {
        // The badge is shown only for a recognised grade, since any other text gets a transparent
        // bgColor: "D" with isGradeHeader gets a badge, "F" falls through to plain text.
        if (isGradeHeader && bgColor != Color.Transparent) {
            Surface(
                shape = RoundedCornerShape(6.dp),
                color = bgColor,
                border = BorderStroke(0.5.dp, gradeContentColor.copy(alpha = 0.4f))
            ) {
                // In the badge branch, textColor, isHeader and alignment do not style the text;
                // the Box alignment places the badge.
                Text(
                    text = text,
                    color = gradeContentColor,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
                )
            }
        } else {
            // Headers use 14.sp and bold, totals are bold at 13.sp, and all other cells are medium
            // weight at 13.sp.
            Text(
                text = text,
                color = finalTextColor,
                fontSize = if (isHeader) 14.sp else 13.sp,
                fontWeight = if (isHeader || isTotal) FontWeight.Bold else FontWeight.Medium,
                textAlign = alignment
            )
        }
    }
}
