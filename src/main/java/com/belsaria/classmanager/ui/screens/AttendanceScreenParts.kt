/*
 * Shared pieces for the attendance and summary screens: a labelled dropdown, a labelled date
 * button and one row of a counts table. The dropdown and the date button each keep their own open
 * flag and report a choice only through a callback. Neither changes what it shows by itself: the
 * caller must pass the new selected text or date back in. The date button converts between
 * LocalDate epoch days and the picker's milliseconds through MILLIS_PER_DAY.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.button_cancel
import classmanager.shared.generated.resources.confirm_dialog_ok_button

import kotlinx.datetime.LocalDate

import org.jetbrains.compose.resources.stringResource

/**
 * Milliseconds in one day (24 × 60 × 60 × 1000). The date picker's values divide by it exactly
 * because they fall on UTC midnight.
 */
private const val MILLIS_PER_DAY = 86_400_000L

/**
 * A labelled button that opens a menu of [options]; the attendance screens pick their period,
 * month and student with it.
 */
@Composable
fun <T> AttendanceDropdown(label: String, selected: String, options: List<T>, optionText: (T) -> String, onSelect: (T) -> Unit) {
    // The open flag is remembered per dropdown, so each dropdown on a screen opens and closes on
    // its own.
    var expanded by remember { mutableStateOf(false) }
    Column {
        Text(label, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        // The menu shares a Box with the button so that it is anchored to, and drops down from,
        // that button.
        Box {
            OutlinedButton(onClick = { expanded = true }) {
                Text(selected)
                Icon(Icons.Filled.ArrowDropDown, contentDescription = null)
            }
            DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                options.forEach { option ->
                    DropdownMenuItem(text = { Text(optionText(option)) }, onClick = { expanded = false; onSelect(option) })
                }
            }
        }
    }
}

/**
 * A labelled button showing [date]; it opens the date picker and hands the picked day to
 * [onDatePicked] as it is (the screens' ViewModels decide which days they take).
 */
@Composable
fun AttendanceDateButton(label: String, date: LocalDate, onDatePicked: (LocalDate) -> Unit) {
    // While this flag is true the dialog below is composed. Both the confirm and the cancel
    // buttons set it back to false.
    var open by remember { mutableStateOf(false) }
    Column {
        Text(label, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        OutlinedButton(onClick = { open = true }) {
            Icon(Icons.Filled.CalendarMonth, contentDescription = null)
            // The leading space separates the text from the icon. Day 5 of month 3 shows as "
            // 05-03-" followed by the four-digit year.
            Text(" %02d-%02d-%d".format(date.dayOfMonth, date.monthNumber, date.year))
        }
    }
    // The picker state is remembered inside this branch, so it is dropped when the dialog closes.
    // Each opening therefore starts from the current `date`, not from the last pick.
    if (open) {
        // The picker works in UTC milliseconds at midnight.
        val pickerState = rememberDatePickerState(initialSelectedDateMillis = date.toEpochDays() * MILLIS_PER_DAY)
        DatePickerDialog(
            onDismissRequest = { open = false },
            confirmButton = {
                TextButton(onClick = {
                    open = false
                    pickerState.selectedDateMillis?.let { onDatePicked(LocalDate.fromEpochDays(it / MILLIS_PER_DAY)) }
                }) { Text(stringResource(Res.string.confirm_dialog_ok_button)) }
            },
            dismissButton = { TextButton(onClick = { open = false }) { Text(stringResource(Res.string.button_cancel)) } }
        ) { DatePicker(state = pickerState) }
    }
}

/**
 * One line of a counts table: the first cell (a label) [labelWidth] wide, the others 72dp and
 * centred; header and total lines are [bold] and [shade]d.
 */
@Composable
fun SummaryTableRow(cells: List<String>, labelWidth: Dp = 160.dp, bold: Boolean = false, shade: Color = Color.Transparent) {
    // The background comes before the padding, so the shade also covers the 6dp above and below
    // the text.
    Row(modifier = Modifier.background(shade).padding(vertical = 6.dp)) {
        // Index 0 is the label cell: it is labelWidth wide and starts at the left. Every other
        // cell is 72dp and centred, so rows that have the same number of cells line up as columns.
        cells.forEachIndexed { i, cell ->
            Text(
                cell,
                modifier = Modifier.width(if (i == 0) labelWidth else 72.dp).padding(horizontal = 4.dp),
                textAlign = if (i == 0) TextAlign.Start else TextAlign.Center,
                fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal
            )
        }
    }
}
