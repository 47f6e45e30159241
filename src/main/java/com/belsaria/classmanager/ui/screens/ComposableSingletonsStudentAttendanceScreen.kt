/*
 * Keeps fixed pieces of the student monthly attendance screen as composable lambdas stored on a
 * singleton object, so each lambda is created once and the same instance can be handed to a slot
 * parameter. None of the lambdas take data or hold state, and each reads its visible text or
 * content description through stringResource, so labels follow the current locale. The header row
 * lays out the attendance table's columns by weight, and the remaining pieces are a title, two
 * icons and an empty-selection message.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.button_back_cd
import classmanager.shared.generated.resources.cd_send_whatsapp
import classmanager.shared.generated.resources.header_absent_short
import classmanager.shared.generated.resources.header_attend_percent
import classmanager.shared.generated.resources.header_month
import classmanager.shared.generated.resources.header_msg_short
import classmanager.shared.generated.resources.header_present_short
import classmanager.shared.generated.resources.header_sr
import classmanager.shared.generated.resources.header_working
import classmanager.shared.generated.resources.msg_please_select_student
import classmanager.shared.generated.resources.title_student_monthly_attendance

import org.jetbrains.compose.resources.stringResource

internal object ComposableSingletonsStudentAttendanceScreen {
    val `textMonthlyAttendance`: @Composable (() -> Unit) = {
        Text(stringResource(Res.string.title_student_monthly_attendance), color = Color.White, fontWeight = FontWeight.Bold)
    }
    /**
     * The arrow comes from the AutoMirrored set, so it flips to point the other way in
     * right-to-left layouts, and the localized content description is what accessibility services
     * announce.
     */
    val `backButtonIcon`: @Composable (() -> Unit) = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(Res.string.button_back_cd),
            tint = Color.White
        )
    }
    // Column headers of the monthly attendance table
    val `attendanceHeaderRow`: @Composable (() -> Unit) = {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // One font size shared by every header cell, so changing it here resizes the whole
            // header at once.
            val headerStyle = 12.sp
            // The weights add up to exactly 1.00 (0.08 + 0.27 + 3 × 0.12 + 0.15 + 0.14), so the
            // seven cells split the full row width in proportion. Any table row meant to line up
            // under these headers needs the same weights in the same order.
            Text(stringResource(Res.string.header_sr), modifier = Modifier.weight(0.08f), color = Color(0xFF475569), fontSize = headerStyle, fontWeight = FontWeight.Bold)
            Text(stringResource(Res.string.header_month), modifier = Modifier.weight(0.27f), color = Color(0xFF475569), fontSize = headerStyle, fontWeight = FontWeight.Bold)
            // From this cell on, headers are centered, while the serial and month headers above
            // use the default alignment.
            Text(stringResource(Res.string.header_working), modifier = Modifier.weight(0.12f), color = Color(0xFF475569), fontSize = headerStyle, textAlign = TextAlign.Center, fontWeight = FontWeight.Bold)
            Text(stringResource(Res.string.header_present_short), modifier = Modifier.weight(0.12f), color = Color(0xFF475569), fontSize = headerStyle, textAlign = TextAlign.Center, fontWeight = FontWeight.Bold)
            Text(stringResource(Res.string.header_absent_short), modifier = Modifier.weight(0.12f), color = Color(0xFF475569), fontSize = headerStyle, textAlign = TextAlign.Center, fontWeight = FontWeight.Bold)
            Text(stringResource(Res.string.header_attend_percent), modifier = Modifier.weight(0.15f), color = Color(0xFF475569), fontSize = headerStyle, textAlign = TextAlign.Center, fontWeight = FontWeight.Bold)
            Text(stringResource(Res.string.header_msg_short), modifier = Modifier.weight(0.14f), color = Color(0xFF475569), fontSize = headerStyle, textAlign = TextAlign.Center, fontWeight = FontWeight.Bold)
        }
    }
    /**
     * Its receiver is ColumnScope, so it only fits a slot typed as a ColumnScope lambda, even
     * though the body uses no ColumnScope member.
     */
    val `selectNoStudentMessage`: @Composable (ColumnScope.() -> Unit) = {
        Text(
            stringResource(Res.string.msg_please_select_student),
            modifier = Modifier.padding(24.dp).fillMaxWidth(),
            color = Color(0xFF64748B),
            textAlign = TextAlign.Center
        )
    }
    /**
     * Fixed at 18.dp and also auto-mirrored. The content description comes from resources, so
     * screen readers still get a localized label for this small icon.
     */
    val `whatsappIcon`: @Composable (() -> Unit) = {
        Icon(
            Icons.AutoMirrored.Filled.Chat,
            contentDescription = stringResource(Res.string.cd_send_whatsapp),
            modifier = Modifier.size(18.dp),
            tint = Color(0xFF25D366)
        )
    }
}
