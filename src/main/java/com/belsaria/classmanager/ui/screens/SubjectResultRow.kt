/*
 * Draws one subject's compliance summary as a composable row, with a status dot and the subject
 * name grouped at the start and the total score out of 100 at the end. The result, selection flag
 * and subject are captured at construction and only read when invoked, so showing different data
 * needs a new instance.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belsaria.classmanager.domain.CceSubject
import com.belsaria.classmanager.domain.QuickCceComplianceResult

private class SubjectResultRow(
    private val result: QuickCceComplianceResult,
    private val isSelected: Boolean,
    private val subject: CceSubject
) : @Composable
() -> Unit {
    @Composable
    override fun invoke() {
        // SpaceBetween across the full width pushes the dot-and-name group to the start and the
        // score text to the end.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The dot takes one fixed color when result.isTotalComplete is true and the other
                // color when it is false.
                Box(
                    modifier = Modifier
                        .size(8.dp)
                        .clip(CircleShape)
                        .background(
                            if (result.isTotalComplete) Color(
                                0xFF10B981
                            ) else Color(0xFFF59E0B)
                        )
                )
                // A selected row shows the name in white bold, and an unselected row uses
                // TextPrimary at medium weight.
                Text(
                    text = subject.canonicalName,
                    color = if (isSelected) Color.White else TextPrimary,
                    fontSize = 12.sp,
                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium
                )
            }
            // If totalSum is fractional, toInt() drops the fraction instead of rounding, so 99.7
            // shows as "99/100".
            Text(
                text = "${result.totalSum.toInt()}/100",
                color = if (isSelected) Color.White.copy(0.9f) else TextSecondary,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
