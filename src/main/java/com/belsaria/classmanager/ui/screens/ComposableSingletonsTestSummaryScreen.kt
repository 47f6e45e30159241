/*
 * Provides ready-made pieces of UI for the test summary screen as composable lambdas held in vals
 * of one object, so each piece is built once and the same instance is handed to every caller. Each
 * piece resolves its visible text through stringResource during composition, so the labels follow
 * the current locale, apart from a few fixed symbols and the auto-advance hint literal. Lambdas
 * with a RowScope receiver can only be invoked inside a Row-like container such as a Material
 * button's content, the ColumnScope one only inside a column container, and the plain ones fit any
 * slot. The pieces share no state and need no call order.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Analytics
import androidx.compose.material.icons.filled.FileDownload
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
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
import classmanager.shared.generated.resources.badge_transferred
import classmanager.shared.generated.resources.btn_next
import classmanager.shared.generated.resources.btn_prev
import classmanager.shared.generated.resources.button_back_cd
import classmanager.shared.generated.resources.button_discard
import classmanager.shared.generated.resources.button_mark_all_present
import classmanager.shared.generated.resources.button_save
import classmanager.shared.generated.resources.button_save_marks
import classmanager.shared.generated.resources.cd_view_statistics
import classmanager.shared.generated.resources.filter_left_short
import classmanager.shared.generated.resources.header_marks
import classmanager.shared.generated.resources.header_name
import classmanager.shared.generated.resources.header_roll_no
import classmanager.shared.generated.resources.header_status
import classmanager.shared.generated.resources.label_export
import classmanager.shared.generated.resources.label_grade_prefix
import classmanager.shared.generated.resources.msg_marks_read_only_warning
import classmanager.shared.generated.resources.msg_unsaved_changes_confirm
import classmanager.shared.generated.resources.title_unsaved_changes

import org.jetbrains.compose.resources.stringResource

// Shared composable lambdas used by the test summary screen.
internal object ComposableSingletonsTestSummaryScreen {
    /**
     * Back navigation icon; the AutoMirrored variant flips in right-to-left layouts, and the
     * content description is set because the icon stands alone with no text beside it.
     */
    internal val backIconLambda: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(Res.string.button_back_cd),
            tint = Color.Companion.White,
        )
    }
    /**
     * Icon-only statistics action whose tint is fixed to white rather than taken from the theme,
     * so it keeps that colour in every theme.
     */
    internal val statisticsIconLambda: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Analytics,
            contentDescription = stringResource(Res.string.cd_view_statistics),
            tint = Color.Companion.White,
        )
    }
    /**
     * Icon-only export action, reusing the export label as its content description so screen
     * readers announce the same words the text button shows.
     */
    internal val exportIconLambda: @Composable () -> Unit = {
        Icon(
            Icons.Filled.FileDownload,
            contentDescription = stringResource(Res.string.label_export),
            tint = Color.Companion.White,
        )
    }
    /**
     * Button body with icon, 6dp gap and bold label; the icon's description is null because the
     * Text beside it already names the action, which avoids reading it twice.
     */
    internal val statisticsButtonContentLambda: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Filled.Analytics,
            contentDescription = null,
            modifier = Modifier.Companion.size(16.dp),
        )
        Spacer(Modifier.Companion.width(6.dp))
        Text(
            text = stringResource(Res.string.cd_view_statistics),
            fontSize = 12.sp,
            fontWeight = FontWeight.Companion.Bold,
        )
    }
    /**
     * Same icon-gap-label layout as the statistics button content, with the export icon and label.
     */
    internal val exportButtonContentLambda: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Filled.FileDownload,
            contentDescription = null,
            modifier = Modifier.Companion.size(16.dp),
        )
        Spacer(Modifier.Companion.width(6.dp))
        Text(
            text = stringResource(Res.string.label_export),
            fontSize = 12.sp,
            fontWeight = FontWeight.Companion.Bold,
        )
    }
    /**
     * Text-only button body; it has no icon, so it carries no spacer either.
     */
    internal val markAllPresentButtonContentLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(Res.string.button_mark_all_present),
            fontSize = 12.sp,
            fontWeight = FontWeight.Companion.Bold,
        )
    }
    /**
     * Save-marks button body; the entries with suffixes 2, 3 and 4 draw identical content as
     * separate instances, so editing this one leaves those unchanged.
     */
    internal val saveMarksButtonContentLambda: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Filled.Save,
            contentDescription = null,
            modifier = Modifier.Companion.size(16.dp),
        )
        Spacer(Modifier.Companion.width(6.dp))
        Text(
            text = stringResource(Res.string.button_save_marks),
            fontSize = 12.sp,
            fontWeight = FontWeight.Companion.Bold,
        )
    }
    /**
     * Warning text for a column-shaped container; the style comes from the theme's bodySmall,
     * while the colour is fixed and does not follow the theme.
     */
    internal val readOnlyWarningCardContentLambda: @Composable ColumnScope.() -> Unit = {
        Text(
            text = stringResource(Res.string.msg_marks_read_only_warning),
            modifier = Modifier.Companion.padding(8.dp),
            color = Color(4290920716L),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodySmall,
        )
    }
    /**
     * Small bold badge label with 4dp horizontal and 1dp vertical padding, sized at 9sp to sit
     * inside a compact marker.
     */
    internal val transferredBadgeLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(Res.string.badge_transferred),
            modifier = Modifier.Companion.padding(4.dp, 1.dp),
            color = Color(4290007817L),
            fontSize = 9.sp,
            fontWeight = FontWeight.Companion.Bold,
        )
    }
    /**
     * Same badge layout as the transferred badge, but with the short "left" filter label and its
     * own fixed colour.
     */
    internal val leftBadgeLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(Res.string.filter_left_short),
            modifier = Modifier.Companion.padding(4.dp, 1.dp),
            color = Color(4290321436L),
            fontSize = 9.sp,
            fontWeight = FontWeight.Companion.Bold,
        )
    }
    /**
     * The arrow is a literal prefixed to the localized text, so it stays before the word in every
     * locale; for example, a resource value of "Prev" renders as "← Prev".
     */
    internal val prevButtonContentLambda: @Composable RowScope.() -> Unit = {
        val label: String =
            "← " + stringResource(Res.string.btn_prev)
        Text(
            text = label,
            fontSize = 11.sp,
            fontWeight = FontWeight.Companion.Bold,
        )
    }
    /**
     * Mirror of the previous button: the localized text comes first and the literal arrow is
     * appended, giving "Next →" for a resource value of "Next".
     */
    internal val nextButtonContentLambda: @Composable RowScope.() -> Unit = {
        val label: String =
            stringResource(Res.string.btn_next) +
                    " →"
        Text(
            text = label,
            fontSize = 11.sp,
            fontWeight = FontWeight.Companion.Bold,
        )
    }
    /**
     * Second instance of the save-marks button body, identical in icon, spacing, text and size to
     * the first.
     */
    internal val saveMarksButtonContent2Lambda: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Filled.Save,
            contentDescription = null,
            modifier = Modifier.Companion.size(16.dp),
        )
        Spacer(Modifier.Companion.width(6.dp))
        Text(
            text = stringResource(Res.string.button_save_marks),
            fontSize = 12.sp,
            fontWeight = FontWeight.Companion.Bold,
        )
    }
    /**
     * Column header row for the compact layout; it fills the width and pads 8dp on all sides, then
     * splits the remaining width by weights 0.12, 0.38, 0.18, 0.2 and 0.12, which add up to 1.0.
     * Any row meant to line up under these headers must use the same fractions.
     */
    internal val compactHeaderRowLambda: @Composable () -> Unit = {
        Row(
            modifier = Modifier.Companion.fillMaxWidth()
                .padding(8.dp, 8.dp),
            verticalAlignment = Alignment.Companion.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // Weight 0.12 gives this column 12% of the inner width: on a 360dp-wide row, 360 −
            // 16dp padding = 344dp, so about 41.3dp.
            Text(
                text = stringResource(Res.string.header_roll_no),
                modifier = Modifier.Companion.weight(0.12f),
                color = TextSecondary,
                fontSize = 11.sp,
                fontWeight = FontWeight.Companion.Bold,
                textAlign = TextAlign.Center,
            )
            // Widest column at 0.38 (about 130.7dp of 344dp); it is start-aligned rather than
            // centred, and its 4dp horizontal padding is taken from inside that share.
            Text(
                text = stringResource(Res.string.header_name),
                modifier = Modifier.Companion.weight(0.38f).padding(horizontal = 4.dp),
                color = TextSecondary,
                fontSize = 11.sp,
                fontWeight = FontWeight.Companion.Bold,
            )
            // Status heading, centred in an 18% share.
            Text(
                text = stringResource(Res.string.header_status),
                modifier = Modifier.Companion.weight(0.18f),
                color = TextSecondary,
                fontSize = 11.sp,
                fontWeight = FontWeight.Companion.Bold,
                textAlign = TextAlign.Center,
            )
            // Marks heading gets 0.2 here; the wide header gives it 0.18 and moves the difference
            // to the name column.
            Text(
                text = stringResource(Res.string.header_marks),
                modifier = Modifier.Companion.weight(0.2f),
                color = TextSecondary,
                fontSize = 11.sp,
                fontWeight = FontWeight.Companion.Bold,
                textAlign = TextAlign.Center,
            )
            // The "%" heading is a literal, so it is the same in every locale.
            Text(
                text = "%",
                modifier = Modifier.Companion.weight(0.12f),
                color = TextSecondary,
                fontSize = 11.sp,
                fontWeight = FontWeight.Companion.Bold,
                textAlign = TextAlign.Center,
            )
        }
    }
    /**
     * Third identical instance of the save-marks button body.
     */
    internal val saveMarksButtonContent3Lambda: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Filled.Save,
            contentDescription = null,
            modifier = Modifier.Companion.size(16.dp),
        )
        Spacer(Modifier.Companion.width(6.dp))
        Text(
            text = stringResource(Res.string.button_save_marks),
            fontSize = 12.sp,
            fontWeight = FontWeight.Companion.Bold,
        )
    }
    /**
     * Compact variant of the transferred badge: padding shrinks to 3dp by 0.5dp and text to 8.5sp,
     * while the colour stays the same so both variants read alike.
     */
    internal val compactTransferredBadgeLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(Res.string.badge_transferred),
            modifier = Modifier.Companion.padding(3.dp, 0.5.dp),
            color = Color(4290007817L),
            fontSize = 8.5.sp,
            fontWeight = FontWeight.Companion.Bold,
        )
    }
    /**
     * Compact variant of the left badge, shrunk in the same way as the compact transferred badge.
     */
    internal val compactLeftBadgeLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(Res.string.filter_left_short),
            modifier = Modifier.Companion.padding(3.dp, 0.5.dp),
            color = Color(4290321436L),
            fontSize = 8.5.sp,
            fontWeight = FontWeight.Companion.Bold,
        )
    }
    /**
     * Second instance of the statistics button body, identical to the first.
     */
    internal val statisticsButtonContent2Lambda: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Filled.Analytics,
            contentDescription = null,
            modifier = Modifier.Companion.size(16.dp),
        )
        Spacer(Modifier.Companion.width(6.dp))
        Text(
            text = stringResource(Res.string.cd_view_statistics),
            fontSize = 12.sp,
            fontWeight = FontWeight.Companion.Bold,
        )
    }
    /**
     * The hint text is a hard-coded literal, so unlike the rest of these labels it does not change
     * with the locale.
     */
    internal val autoAdvanceHintLambda: @Composable () -> Unit = {
        Text(
            text = "💡 Enter / Tab दाबल्यावर आपोआप पुढील विद्यार्थ्यावर जाते.",
            modifier = Modifier.Companion.padding(8.dp),
            color = Color(4280171146L),
            fontSize = 11.sp,
        )
    }
    /**
     * Header row for the wider layout: 12dp horizontal and 10dp vertical padding, 12sp text, and
     * weights 0.12, 0.4, 0.18, 0.18 and 0.12, again adding up to 1.0 so the shares are exact
     * fractions of the inner width.
     */
    internal val wideHeaderRowLambda: @Composable () -> Unit = {
        Row(
            modifier = Modifier.Companion.fillMaxWidth()
                .padding(12.dp, 10.dp),
            verticalAlignment = Alignment.Companion.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // Same roll-number share as in the compact header, so that column keeps its width
            // across both layouts.
            Text(
                text = stringResource(Res.string.header_roll_no),
                modifier = Modifier.Companion.weight(0.12f),
                color = TextSecondary,
                fontSize = 12.sp,
                fontWeight = FontWeight.Companion.Bold,
                textAlign = TextAlign.Center,
            )
            // Name column widens to 0.4 here, taking the 0.02 that the marks column gives up.
            Text(
                text = stringResource(Res.string.header_name),
                modifier = Modifier.Companion.weight(0.4f).padding(horizontal = 4.dp),
                color = TextSecondary,
                fontSize = 12.sp,
                fontWeight = FontWeight.Companion.Bold,
            )
            // Status keeps its 0.18 share in both layouts.
            Text(
                text = stringResource(Res.string.header_status),
                modifier = Modifier.Companion.weight(0.18f),
                color = TextSecondary,
                fontSize = 12.sp,
                fontWeight = FontWeight.Companion.Bold,
                textAlign = TextAlign.Center,
            )
            // Marks drops to 0.18 so the weights still add up to 1.0 after the name column widens.
            Text(
                text = stringResource(Res.string.header_marks),
                modifier = Modifier.Companion.weight(0.18f),
                color = TextSecondary,
                fontSize = 12.sp,
                fontWeight = FontWeight.Companion.Bold,
                textAlign = TextAlign.Center,
            )
            // Grade prefix label with an empty value and its colon removed
            Text(
                text = "% / " + stringResource(Res.string.label_grade_prefix, "").replace(":", ""),
                modifier = Modifier.Companion.weight(0.12f),
                color = TextSecondary,
                fontSize = 12.sp,
                fontWeight = FontWeight.Companion.Bold,
                textAlign = TextAlign.Center,
            )
        }
    }
    /**
     * Fourth identical instance of the save-marks button body.
     */
    internal val saveMarksButtonContent4Lambda: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Filled.Save,
            contentDescription = null,
            modifier = Modifier.Companion.size(16.dp),
        )
        Spacer(Modifier.Companion.width(6.dp))
        Text(
            text = stringResource(Res.string.button_save_marks),
            fontSize = 12.sp,
            fontWeight = FontWeight.Companion.Bold,
        )
    }
    /**
     * Plain label with no font size or weight set, so it takes whatever text style the surrounding
     * button provides.
     */
    internal val saveButtonContentLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(Res.string.button_save),
        )
    }
    /**
     * Plain discard label; like the save label, it inherits the surrounding button's text style.
     */
    internal val discardButtonContentLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(Res.string.button_discard),
        )
    }
    /**
     * Title text for the unsaved-changes prompt; a plain lambda with no receiver, so it fits slots
     * such as a dialog's title.
     */
    internal val unsavedChangesTitleLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(Res.string.title_unsaved_changes),
        )
    }
    /**
     * Body text for the same prompt, also unstyled, so it inherits the style of the slot that
     * hosts it.
     */
    internal val unsavedChangesMessageLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(Res.string.msg_unsaved_changes_confirm),
        )
    }
}
