/*
 * Draws the compact mobile label for one subject: its canonical name next to a small dot showing
 * whether the compliance result is complete. Selection changes only the text weight and colour
 * here. The row sets no background or click handler of its own.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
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

/**
 * Holds one subject, its selected flag and a compliance result passed in ready-made, so nothing is
 * computed during drawing.
 */
class MobileSubjectContent(
    private val cceSubj: CceSubject,
    private val isSelected: Boolean,
    private val comp: QuickCceComplianceResult
) {
    @Composable
    operator fun invoke() {
        // The padding and 4 dp spacing keep the name and dot side by side and centred vertically.
        Row(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Selected subjects get bold white text, and the others get medium-weight TextPrimary.
            Text(
                text = cceSubj.canonicalName,
                fontSize = 11.sp,
                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
                color = if (isSelected) Color.White else TextPrimary
            )
            // Compliance dot: green when all tools are complete, amber otherwise
            Box(modifier = Modifier
                .size(6.dp)
                .clip(CircleShape)
                .background(if (comp.isTotalComplete) Color(0xFF10B981) else Color(0xFFF59E0B)))
        }
    }
}
