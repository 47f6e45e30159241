/*
 * Holds fixed composable pieces for the timetable screens: titles, icons, button contents, a
 * list-end spacer, a badge label and a dialog title, each kept in one property so the same lambda
 * instance is reused. Every text is looked up with stringResource while composing, so labels
 * follow the current locale and nothing is read when the object loads. The plain lambdas can be
 * passed to any composable slot. The RowScope lambdas fit slots that lay their children out in a
 * row, such as button content, and the LazyItemScope one is meant to be a lazy list item. No state
 * is shared, and there is no required call order beyond invoking each lambda inside composition.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.GroupWork
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.btn_download_pdf
import classmanager.shared.generated.resources.btn_edit_timetable
import classmanager.shared.generated.resources.btn_generate_now
import classmanager.shared.generated.resources.btn_multi_class_generate
import classmanager.shared.generated.resources.btn_share_pdf
import classmanager.shared.generated.resources.button_back_cd
import classmanager.shared.generated.resources.button_cancel
import classmanager.shared.generated.resources.label_single_teacher_class
import classmanager.shared.generated.resources.title_multi_class_dialog
import classmanager.shared.generated.resources.title_timetable_editor
import classmanager.shared.generated.resources.title_timetable_pdf_preview
import org.jetbrains.compose.resources.stringResource

/**
 * Each property holds one fixed composable lambda with no captured state, so one instance is
 * shared across recompositions instead of being rebuilt each time.
 */
object ComposableSingletonsTimetableScreen {

    // -----------------------------------------------------------------------
    // PDF preview title
    // -----------------------------------------------------------------------
    internal val pdfPreviewTitleLambda: @Composable (() -> Unit) = @Composable {
        // White colour and bold weight are fixed here rather than taken from the theme, so the
        // title keeps that look whatever surface hosts it.
        Text(
            stringResource(Res.string.title_timetable_pdf_preview),
            color = Color.White,
            fontWeight = FontWeight.Bold
        )
    }

    // -----------------------------------------------------------------------
    // Back navigation icon
    // -----------------------------------------------------------------------
    internal val pdfPreviewBackIconLambda: @Composable (() -> Unit) = @Composable {
        // This renders the same as backIconLambda, but the two are separate properties, so
        // changing one does not change the other.
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(Res.string.button_back_cd),
            tint = Color.White
        )
    }

    // -----------------------------------------------------------------------
    // Share PDF icon
    // -----------------------------------------------------------------------
    internal val sharePdfIconLambda: @Composable (() -> Unit) = @Composable {
        // The content description is the share label, so accessibility services announce the
        // action rather than the picture.
        Icon(
            Icons.Filled.Share,
            contentDescription = stringResource(Res.string.btn_share_pdf),
            tint = Color.White
        )
    }

    // -----------------------------------------------------------------------
    // Back navigation icon
    // -----------------------------------------------------------------------
    internal val backIconLambda: @Composable (() -> Unit) = @Composable {
        // An explicit tint overrides the LocalContentColor an Icon would otherwise use, so the
        // arrow stays white inside any container.
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(Res.string.button_back_cd),
            tint = Color.White
        )
    }

    // -----------------------------------------------------------------------
    // Multi-class generate icon
    // -----------------------------------------------------------------------
    internal val multiClassGenerateIconLambda: @Composable (() -> Unit) = @Composable {
        // The same string serves as this icon's description and as the text of the labelled
        // multi-class buttons below, so both forms are announced alike.
        Icon(
            Icons.Filled.GroupWork,
            contentDescription = stringResource(Res.string.btn_multi_class_generate),
            tint = Color.White
        )
    }

    // -----------------------------------------------------------------------
    // Edit timetable icon
    // -----------------------------------------------------------------------
    internal val editTimetableIconLambda: @Composable (() -> Unit) = @Composable {
        Icon(
            Icons.Filled.Edit,
            contentDescription = stringResource(Res.string.btn_edit_timetable),
            tint = Color.White
        )
    }

    // -----------------------------------------------------------------------
    // Outlined button content — multi-class generate
    // -----------------------------------------------------------------------
    internal val multiClassGenerateButtonContentLambda: @Composable RowScope.() -> Unit = @Composable {
        // The description is null because the Text beside it already carries the label; setting
        // both would make a screen reader read it twice.
        Icon(
            Icons.Filled.GroupWork,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
        // Inside the receiving RowScope this 6 dp gap is horizontal, between icon and label.
        Spacer(Modifier.width(6.dp))
        // No style is given, so the text inherits whatever LocalTextStyle the enclosing button
        // provides.
        Text(stringResource(Res.string.btn_multi_class_generate))
    }

    // -----------------------------------------------------------------------
    // Button content — edit timetable
    // -----------------------------------------------------------------------
    internal val editTimetableButtonContentLambda: @Composable RowScope.() -> Unit = @Composable {
        // This is the larger form of the edit-button content: an 18 dp icon with inherited text
        // style, against 16 dp and labelMedium in compactEditTimetableButtonContentLambda.
        Icon(
            Icons.Filled.Edit,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
        Spacer(Modifier.width(6.dp))
        Text(stringResource(Res.string.btn_edit_timetable))
    }

    // -----------------------------------------------------------------------
    // Outlined button content — timetable editor
    // -----------------------------------------------------------------------
    internal val emptyTimetableEditorButtonContentLambda: @Composable RowScope.() -> Unit = @Composable {
        // This shows the editor title string, not btn_edit_timetable, so its label differs from
        // the edit-timetable contents even though all of them use the Edit icon.
        Icon(
            Icons.Filled.Edit,
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
        Spacer(Modifier.width(6.dp))
        Text(stringResource(Res.string.title_timetable_editor))
    }

    // -----------------------------------------------------------------------
    // Outlined button content — timetable editor
    // -----------------------------------------------------------------------
    internal val multiClassTimetableEditorButtonContentLambda: @Composable RowScope.() -> Unit = @Composable {
        // The content matches emptyTimetableEditorButtonContentLambda exactly. The two are
        // distinct properties, so an edit to one does not reach the other.
        Icon(
            Icons.Filled.Edit,
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
        Spacer(Modifier.width(6.dp))
        Text(stringResource(Res.string.title_timetable_editor))
    }

    // -----------------------------------------------------------------------
    // List bottom spacer
    // -----------------------------------------------------------------------
    internal val listBottomSpacerLambda: @Composable LazyItemScope.() -> Unit = @Composable {
        // Placed as the last item of a lazy list, this adds 80 dp of blank space after the final
        // real item, so that item can be scrolled up away from the list's bottom edge.
        Spacer(Modifier.height(80.dp))
    }

    // -----------------------------------------------------------------------
    // "Single teacher" label
    // -----------------------------------------------------------------------
    internal val singleTeacherLabelLambda: @Composable (() -> Unit) = @Composable {
        // The padding enlarges the Text's own bounds, so a container around it gets 6 dp of space
        // at the sides and 2 dp above and below. The colour is a fixed literal, not a theme
        // colour.
        Text(
            stringResource(Res.string.label_single_teacher_class),
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
            color = Color(0xFFA7F3D0),
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.labelSmall
        )
    }

    // -----------------------------------------------------------------------
    // Outlined button content — edit timetable
    // -----------------------------------------------------------------------
    internal val compactEditTimetableButtonContentLambda: @Composable RowScope.() -> Unit = @Composable {
        // A 16 dp icon and labelMedium text make this the compact version of the edit-timetable
        // button content.
        Icon(
            Icons.Filled.Edit,
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
        Spacer(Modifier.width(6.dp))
        // An explicit style here overrides the text style the button would otherwise supply.
        Text(
            stringResource(Res.string.btn_edit_timetable),
            style = MaterialTheme.typography.labelMedium
        )
    }

    // -----------------------------------------------------------------------
    // Button content — download PDF
    // -----------------------------------------------------------------------
    internal val downloadPdfButtonContentLambda: @Composable RowScope.() -> Unit = @Composable {
        // The icon is decorative, since the download string in the Text below labels the button.
        Icon(
            Icons.Filled.PictureAsPdf,
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
        Spacer(Modifier.width(6.dp))
        // labelMedium matches compactEditTimetableButtonContentLambda, so both compact buttons use
        // the same text size.
        Text(
            stringResource(Res.string.btn_download_pdf),
            style = MaterialTheme.typography.labelMedium
        )
    }

    // -----------------------------------------------------------------------
    // Text button content — multi-class generate
    // -----------------------------------------------------------------------
    internal val multiClassGenerateTextButtonContentLambda: @Composable RowScope.() -> Unit = @Composable {
        // This is text only, in labelSmall, making it the smallest of the three multi-class
        // generate contents.
        Text(
            stringResource(Res.string.btn_multi_class_generate),
            style = MaterialTheme.typography.labelSmall
        )
    }

    // -----------------------------------------------------------------------
    // Button content — generate now
    // -----------------------------------------------------------------------
    internal val generateNowButtonContentLambda: @Composable RowScope.() -> Unit = @Composable {
        // Only the label lives here; the click action and enabled state come from whichever button
        // receives this lambda.
        Text(stringResource(Res.string.btn_generate_now))
    }

    // -----------------------------------------------------------------------
    // Outlined button content — cancel
    // -----------------------------------------------------------------------
    internal val cancelButtonContentLambda: @Composable RowScope.() -> Unit = @Composable {
        // With no style set, the cancel label inherits the outlined button's text style and
        // colour.
        Text(stringResource(Res.string.button_cancel))
    }

    // -----------------------------------------------------------------------
    // Multi-class dialog title
    // -----------------------------------------------------------------------
    internal val multiClassDialogTitleLambda: @Composable (() -> Unit) = @Composable {
        // Unlike pdfPreviewTitleLambda, no colour is set, so the title takes whatever content
        // colour its container provides.
        Text(
            stringResource(Res.string.title_multi_class_dialog),
            fontWeight = FontWeight.Bold
        )
    }
}
