/*
 * Holds the home screen's fixed pieces of composable content as ready-made lambda values, each
 * rebuilt from nothing but constants and string resources. Callers pass these values into slots
 * such as a top bar title, a navigation icon, a floating action button or a button's content. The
 * values are created once and reused, so the same instance is passed on every recomposition. Text
 * is still read through stringResource each time a lambda runs, so a locale change shows up on the
 * next composition.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CalendarToday
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.FileDownload
import androidx.compose.material.icons.filled.History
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
import classmanager.shared.generated.resources.content_description_back
import classmanager.shared.generated.resources.home_fab_create_class_cd
import classmanager.shared.generated.resources.home_screen_title
import classmanager.shared.generated.resources.label_edit_school_profile
import classmanager.shared.generated.resources.menu_import_class_excel
import classmanager.shared.generated.resources.msg_no_past_years_data
import classmanager.shared.generated.resources.msg_past_year_class_banner
import org.jetbrains.compose.resources.stringResource

/**
 * Every member is a stateless composable lambda that takes no parameters, so none depends on
 * screen data or on the order of calls.
 */
internal object ComposableSingletonsHomeScreen
{
    // The white color is set explicitly rather than inherited, so it stays the same whatever
    // content color the surrounding bar supplies.
    internal val titleLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(Res.string.home_screen_title),
            color = Color.White,
            fontWeight = FontWeight.Bold
        )
    }

    // Unlike the decorative icons below, this one is the only content of its slot, so it carries a
    // content description for accessibility.
    internal val backIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(Res.string.content_description_back),
            tint = Color.White
        )
    }

    // This is the smaller of two import-button bodies: it uses 10x6 dp padding, a 16 dp icon and
    // 12 sp GoldLight text, against 14x8 dp, 18 dp and 13 sp white text in the wide variant.
    internal val compactImportExcelButtonContentLambda: @Composable () -> Unit = {
        Row(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The content description is null because the Text beside it already states the
            // action, so accessibility services skip the icon.
            Icon(
                imageVector = Icons.Filled.FileDownload,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = GoldLight
            )
            Text(
                text = stringResource(Res.string.menu_import_class_excel),
                color = GoldLight,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }

    // No tint is given, so the icon takes the content color supplied by the button that hosts it.
    internal val createClassFabIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Add,
            contentDescription = stringResource(Res.string.home_fab_create_class_cd)
        )
    }

    internal val wideImportExcelButtonContentLambda: @Composable () -> Unit = {
        Row(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = Icons.Filled.FileDownload,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = Color.White
            )
            Text(
                text = stringResource(Res.string.menu_import_class_excel),
                color = Color.White,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }

    // The ColumnScope receiver lets this lambda fill a column-content slot. It then nests its own
    // Column, so the 24 dp padding, 10 dp spacing and centering apply whatever arrangement the
    // caller uses.
    internal val noPastYearsEmptyStateLambda: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(
                imageVector = Icons.Default.History,
                contentDescription = null,
                modifier = Modifier.size(44.dp),
                tint = InkSub
            )
            // The heading and the explanatory line below differ in color (Ink against InkSub) and
            // in typography style.
            Text(
                text = stringResource(Res.string.msg_no_past_years_data),
                color = Ink,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleMedium
            )
            Text(
                text = stringResource(Res.string.msg_past_year_class_banner),
                color = InkSub,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }

    // size comes before padding, so the box is fixed at 16 dp and the glyph draws inside the
    // remaining 16 - 2x3 = 10 dp.
    internal val classYearCalendarIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.CalendarToday,
            contentDescription = null,
            modifier = Modifier.size(16.dp).padding(3.dp),
            tint = NavyMid
        )
    }

    // padding comes before size, so the 16 dp glyph sits inside a 7 dp margin, taking 16 + 2x7 =
    // 30 dp in total.
    internal val editSchoolIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Edit,
            contentDescription = stringResource(Res.string.label_edit_school_profile),
            modifier = Modifier.padding(7.dp).size(16.dp),
            tint = Color.White
        )
    }

    // The RowScope receiver means the icon, spacer and text go straight into the caller's Row. No
    // color is set here, so all three take their color from the surrounding content color.
    internal val editSchoolButtonContentLambda: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Edit,
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
        Spacer(modifier = Modifier.width(6.dp))
        Text(
            text = stringResource(Res.string.label_edit_school_profile),
            fontSize = 13.5.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
