/*
 * Holds the fixed composable pieces of a student-details view as read-only values on one object: a
 * title, toolbar icons, button bodies, a promotion warning and contact icons. An object's
 * properties are initialized once, so each lambda is a single instance that callers can hand to
 * slots such as a top bar title, icon buttons or button content on every recomposition. No lambda
 * captures state or takes arguments beyond its receiver scope, so each one's output depends only
 * on string resources, icons and the current MaterialTheme. Labels come from stringResource each
 * time a lambda runs, so they follow the resource environment active during composition.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.EventNote
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.button_back_cd
import classmanager.shared.generated.resources.button_edit_student
import classmanager.shared.generated.resources.button_view_monthly_attendance
import classmanager.shared.generated.resources.content_description_more_options
import classmanager.shared.generated.resources.menu_item_create_id
import classmanager.shared.generated.resources.title_student_details
import classmanager.shared.generated.resources.warning_promoted_view_student
import org.jetbrains.compose.resources.stringResource

/**
 * Internal, so visible only inside this module. Plain lambdas fit any composable () -> Unit slot.
 * The RowScope lambdas place an icon, a small spacer and a label side by side, and the ColumnScope
 * lambda supplies column content. Most tints are fixed ARGB literals and stay the same under any
 * theme; only the warning content reads colors from MaterialTheme. The WhatsApp, call and email
 * icons use literal English descriptions rather than string resources, so those descriptions do
 * not change with locale.
 */
internal object ComposableSingletonsViewStudentScreen {
    // ── Cached lambda for: title lambda() ───────────────────────────────────────────────────────────────────────────────────
    val titleLambda = @Composable {
        // The type is inferred as a composable () -> Unit from the annotated lambda, which matches
        // the explicitly typed fields below. The bold title uses a fixed color instead of a theme
        // color, so it keeps one look across color schemes.
        Text(
            stringResource(Res.string.title_student_details),
            color = Color(0xFF0F172A),
            fontWeight = FontWeight.Bold,
        )
    }

    // ── Cached lambda for: backIcon lambda() ────────────────────────────────────────────────────────────────────────────────
    val backIconLambda: @Composable (() -> Unit) = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(Res.string.button_back_cd),
            tint = Color(0xFF334155),
        )
    }

    // ── Cached lambda for: moreOptionsIcon lambda() ────────────────────────────────────────────────────────────────────────
    val moreOptionsIconLambda: @Composable (() -> Unit) = {
        Icon(
            Icons.Filled.MoreVert,
            contentDescription = stringResource(Res.string.content_description_more_options),
            tint = Color(0xFF334155),
        )
    }

    // ── Cached lambda for: editStudentText lambda() ────────────────────────────────────────────────────────────────────────
    val editStudentTextLambda: @Composable (() -> Unit) = {
        Text(stringResource(Res.string.button_edit_student))
    }

    // ── Cached lambda for: editIcon lambda() ─────────────────────────────────────────────────────────────────────────
    val editIconLambda: @Composable (() -> Unit) = {
        Icon(Icons.Default.Edit, null)
    }

    // ── Cached lambda for: createIdText lambda() ─────────────────────────────────────────────────────────────────────────
    val createIdTextLambda: @Composable (() -> Unit) = {
        Text(stringResource(Res.string.menu_item_create_id))
    }

    // ── Cached lambda for: badgeIcon lambda() ─────────────────────────────────────────────────────────────────────────
    val badgeIconLambda: @Composable (() -> Unit) = {
        Icon(Icons.Default.Badge, contentDescription = null)
    }

    // ── Cached lambda for: outlinedButtonContent lambda: RowScope.() ───────────────────────────────────────────────────────────────
    val outlinedButtonContentLambda: @Composable (RowScope.() -> Unit) = {
        Icon(Icons.Default.Badge, contentDescription = null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(6.dp))
        Text(stringResource(Res.string.menu_item_create_id), fontWeight = FontWeight.SemiBold)
    }

    // ── Cached lambda for: editButtonContent lambda: RowScope.() ───────────────────────────────────────────────────────────────
    val editButtonContentLambda: @Composable (RowScope.() -> Unit) = {
        Icon(Icons.Default.Edit, contentDescription = null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(6.dp))
        Text(stringResource(Res.string.button_edit_student), fontWeight = FontWeight.Bold)
    }

    // ── Cached lambda for: warningCardContent lambda: ColumnScope.() ───────────────────────────────────────────────────────────────
    val warningCardContentLambda: @Composable (ColumnScope.() -> Unit) = {
        Row(
            modifier = Modifier.padding(14.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The null content description marks the icon as decorative, and the Text beside it
            // carries the warning for accessibility services. Both the icon and the text use
            // onErrorContainer, so they contrast with an error-container background if the
            // enclosing card uses one.
            Icon(
                Icons.Filled.Warning,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.onErrorContainer,
            )
            // weight(1f) gives the text all the width left in the Row after the icon and the 10dp
            // gap. A long message therefore wraps onto more lines instead of pushing the icon
            // aside or overflowing the 14dp padding. The style copies bodyMedium and overrides
            // only color and weight, so it keeps the theme's font size and line height.
            Text(
                text       = stringResource(Res.string.warning_promoted_view_student),
                modifier   = Modifier.weight(1f),
                style      = MaterialTheme.typography.bodyMedium.copy(
                    color      = MaterialTheme.colorScheme.onErrorContainer,
                    fontWeight = FontWeight.Bold,
                ),
            )
        }
    }

    // ── Cached lambda for: viewAttendanceButtonContent lambda: RowScope.() ─────────────────────────────────────────────────────────
    val viewAttendanceButtonContentLambda: @Composable (RowScope.() -> Unit) = {
        Icon(Icons.Default.EventNote, contentDescription = null, modifier = Modifier.size(20.dp))
        Spacer(Modifier.width(8.dp))
        Text(stringResource(Res.string.button_view_monthly_attendance), fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }

    // ── Cached lambda for: whatsAppIcon lambda() ──────────────────────────────────────────────────────────────────
    val whatsAppIconLambda: @Composable (() -> Unit) = {
        Icon(
            Icons.AutoMirrored.Filled.Chat,
            contentDescription = "WhatsApp",
            modifier = Modifier.size(17.dp),
            tint = Color(0xFF16A34A),
        )
    }

    // ── Cached lambda for: callIcon lambda() ──────────────────────────────────────────────────────────────────
    val callIconLambda: @Composable (() -> Unit) = {
        Icon(
            Icons.Default.Call,
            contentDescription = "Call",
            modifier = Modifier.size(17.dp),
            tint = Color(0xFF1565C0),
        )
    }

    // ── Cached lambda for: emailIcon lambda() ─────────────────────────────────────────────────────────────────
    val emailIconLambda: @Composable (() -> Unit) = {
        Icon(
            Icons.Default.Email,
            contentDescription = "Send Email",
            modifier = Modifier.size(17.dp),
            tint = Color(0xFFCA8A04),
        )
    }
}
