package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.header_total

import org.jetbrains.compose.resources.stringResource

// Grade summary table drawn inside a card, with optional total column and total row.
@Composable
fun SummaryTable(
    headers: List<String>,
    rows: Map<String, Map<String, Int>>,
    allGrades: List<String>,
    rowOrder: List<String>? = null,
    showTotalColumn: Boolean = false,
    showTotalRow: Boolean = false,
) {
    // Build row order (needed before computing column totals)
    val displayRows: List<Pair<String, Map<String, Int>>> = if (rowOrder != null) {
        // Rows follow rowOrder exactly. A key missing from rows still gets a row with every cell
        // blank, and keys in rows that rowOrder leaves out are not shown.
        rowOrder.map { key -> key to (rows[key] ?: emptyMap()) }
    } else {
        // Without rowOrder, rows appear in the map's own iteration order, which is insertion order
        // for a LinkedHashMap.
        rows.entries.map { (key, vals) -> key to vals }
    }

    // Column totals across the display rows
    val colTotals: Map<String, Int> = if (showTotalRow) {
        // LinkedHashMap keeps the totals in allGrades order. Its keys are exactly allGrades, so
        // grades outside allGrades are never totalled.
        val totals = LinkedHashMap<String, Int>()
        displayRows.forEach { (_, vals: Map<String, Int>) ->
            allGrades.forEach { grade -> totals[grade] = (totals[grade] ?: 0) + (vals[grade] ?: 0) }
        }
        totals
    } else emptyMap()
    // This is 0 when showTotalRow is false, because colTotals is then empty. It sums only the
    // allGrades columns, while row totals sum the numericCols columns.
    val subTotal = colTotals.values.sum()

    // Read once and reused by the header cell and the totals-row label.
    val totalLabel = stringResource(Res.string.header_total)
    Card(
        shape                = RoundedCornerShape(12.dp),
        colors               = CardDefaults.cardColors(containerColor = Color.White),
        border               = BorderStroke(1.dp, Color(0xFFCBD5E1)),
        elevation            = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        // Cells are looked up by header text, so every header after the first must match a key in
        // the row maps. For example, headers ["Grade", "A", "B"] read vals["A"] and vals["B"].
        val numericCols = headers.drop(1)  // all columns after "Grade"

        // Header
        Row(
            modifier              = Modifier.fillMaxWidth()
                                        .background(Color(0xFFF7F7F7))
                                        .padding(6.dp, 8.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // The 1.5f and 1f weights must match the data and totals rows, or the columns will not
            // line up.
            headers.forEachIndexed { idx, h ->
                Text(
                    text       = h,
                    style      = TextStyle(fontWeight = FontWeight.Bold, fontSize = 11.sp),
                    color      = Color(0xFF37474F),
                    textAlign  = if (idx == 0) TextAlign.Start else TextAlign.Center,
                    modifier   = Modifier.weight(if (idx == 0) 1.5f else 1f)
                                         .padding(horizontal = 6.dp),
                )
            }
            if (showTotalColumn) {
                Text(
                    text       = totalLabel,
                    style      = TextStyle(fontWeight = FontWeight.Bold, fontSize = 11.sp),
                    color      = Color(0xFF37474F),
                    textAlign  = TextAlign.Center,
                    modifier   = Modifier.weight(1f).padding(horizontal = 6.dp),
                )
            }
        }
        Divider()

        // Data rows — compute string values inside composable scope
        displayRows.forEachIndexed { rowIdx, (label, vals) ->
            val rowBg = if (rowIdx % 2 == 0) Color.White else Color(0xFFF0F5F5)
            Row(
                modifier              = Modifier.fillMaxWidth()
                                            .background(rowBg)
                                            .padding(6.dp, 7.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment     = Alignment.CenterVertically,
            ) {
                // Label
                Text(
                    text      = label,
                    style     = TextStyle(fontSize = 11.sp, fontWeight = FontWeight.SemiBold),
                    color     = Color(0xFF37474F),
                    modifier  = Modifier.weight(1.5f).padding(horizontal = 6.dp),
                )
                // Value cells — format at composable scope for safe lambda capture
                numericCols.forEach { col ->
                    val value    = vals[col] ?: 0
                    // Zero, negative and missing values all show a greyed dash instead of a
                    // number.
                    val cellText = if (value > 0) value.toString() else "–"  // – en-dash
                    val color    = if (value > 0) Color(0xFF37474F) else Color(0xFFCFCFCF)
                    Text(
                        text      = cellText,
                        style     = TextStyle(fontSize = 11.sp, fontWeight = FontWeight.SemiBold),
                        color     = color,
                        textAlign = TextAlign.Center,
                        modifier  = Modifier.weight(1f).padding(horizontal = 6.dp),
                    )
                }
                // Row total
                if (showTotalColumn) {
                    // Example: vals {A=3, B=2} with numericCols [A, B] gives 5. A total of 0 or
                    // below is shown as "0".
                    val rowTotal = numericCols.sumOf { vals[it] ?: 0 }
                    Text(
                        text      = if (rowTotal > 0) rowTotal.toString() else "0",
                        style     = TextStyle(fontSize = 11.sp, fontWeight = FontWeight.SemiBold),
                        color     = Color(0xFF37474F),
                        textAlign = TextAlign.Center,
                        modifier  = Modifier.weight(1f).padding(horizontal = 6.dp),
                    )
                }
            }
            // A divider follows every row, including the last one before the totals row.
            Divider(Modifier.padding(horizontal = 6.dp), color = Color(0xFFEEEEEE))
        }

        // Totals row
        if (showTotalRow) {
            Row(
                modifier              = Modifier.fillMaxWidth()
                                            .background(Color(0xFFF7F7F7))
                                            .padding(6.dp, 8.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment     = Alignment.CenterVertically,
            ) {
                Text(
                    text      = totalLabel,
                    style     = TextStyle(fontSize = 11.sp, fontWeight = FontWeight.Bold),
                    color     = Color(0xFF37474F),
                    modifier  = Modifier.weight(1.5f).padding(horizontal = 6.dp),
                )
                // The totals row builds one cell per allGrades entry, not per header. It lines up
                // with the rows above only when allGrades has the same length and order as
                // headers.drop(1).
                allGrades.forEach { grade ->
                    Text(
                        text      = (colTotals[grade] ?: 0).toString(),
                        style     = TextStyle(fontSize = 11.sp, fontWeight = FontWeight.Bold),
                        color     = Color(0xFF37474F),
                        textAlign = TextAlign.Center,
                        modifier  = Modifier.weight(1f).padding(horizontal = 6.dp),
                    )
                }
                // The grand total cell appears only when both showTotalRow and showTotalColumn are
                // set.
                if (showTotalColumn) {
                    Text(
                        text      = subTotal.toString(),
                        style     = TextStyle(fontSize = 11.sp, fontWeight = FontWeight.Bold),
                        color     = Color(0xFF37474F),
                        textAlign = TextAlign.Center,
                        modifier  = Modifier.weight(1f).padding(horizontal = 6.dp),
                    )
                }
            }
        }

    }
}

/**
 * Titled white card; content is placed below the title in the same Column.
 */
@Composable
private fun SectionCard(
    title: String,
    content: @Composable ColumnScope.() -> Unit,
) {
    Card(
        shape     = RoundedCornerShape(16.dp),
        colors    = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp),
        modifier  = Modifier.fillMaxWidth().padding(bottom = 12.dp),
    ) {
        Column(Modifier.padding(12.dp)) {

            Text(
                title,
                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
                color = Color(0xFF0E8080),
                modifier = Modifier.padding(bottom = 8.dp)
            )

            // Content runs in ColumnScope, so callers can use Column modifiers such as weight and
            // align.
            content()
        }
    }
}
