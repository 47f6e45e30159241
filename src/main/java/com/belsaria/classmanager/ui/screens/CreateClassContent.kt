/*
 * Renders the form for creating or editing a class, without holding state of its own. Every field
 * value, error message and the dropdown flag is passed in, and each edit or click goes straight
 * back out through the matching callback, so nothing changes on screen until the caller passes the
 * new values in on the next recomposition. The parts are emitted with no wrapping container, so
 * the caller's layout decides how they stack. A wide-screen flag puts the class-number picker
 * beside the name field and the two buttons side by side; narrow screens stack them. The remaining
 * fields, the info card and the spacer are shared by both layouts, while uiState and classId
 * control the save button.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.create_class_button_cancel
import classmanager.shared.generated.resources.create_class_button_save
import classmanager.shared.generated.resources.create_class_button_update
import classmanager.shared.generated.resources.create_class_field_academic_year
import classmanager.shared.generated.resources.create_class_field_academic_year_hint
import classmanager.shared.generated.resources.create_class_field_class_name
import classmanager.shared.generated.resources.create_class_field_class_number
import classmanager.shared.generated.resources.create_class_field_class_number_hint

import com.belsaria.classmanager.ui.viewmodels.ClassUiState

import org.jetbrains.compose.resources.stringResource

/**
 * Stateless content composable for the Create Class form.
 * All state is hoisted to the parent.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateClassContent(
    classDropdownExpanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    selectedClassNumber: Int,
    onClassNumberSelected: (Int) -> Unit,
    classNumbers: List<Int>,
    classNumberError: String?,
    className: String,
    onClassNameChange: (String) -> Unit,
    classNameError: String?,
    academicYear: String,
    onAcademicYearChange: (String) -> Unit,
    academicYearError: String?,
    classTeacherName: String,
    onClassTeacherNameChange: (String) -> Unit,
    isWideScreen: Boolean,
    uiState: ClassUiState,
    classId: Long,
    schoolId: Long,
    onSave: () -> Unit,
    onCancel: () -> Unit
) {
    // Read all stringResource() values in @Composable scope
    val classNumberLabel = stringResource(Res.string.create_class_field_class_number)
    val classNumberHint = stringResource(Res.string.create_class_field_class_number_hint)
    val classNameLabel = stringResource(Res.string.create_class_field_class_name)
    val academicYearLabel = stringResource(Res.string.create_class_field_academic_year)
    val academicYearHint = stringResource(Res.string.create_class_field_academic_year_hint)
    // Both the save and update labels are read up front because the button chooses between them at
    // render time, based on whether classId is above zero.
    val saveButtonLabel = stringResource(Res.string.create_class_button_save)
    val updateButtonLabel = stringResource(Res.string.create_class_button_update)
    val cancelButtonLabel = stringResource(Res.string.create_class_button_cancel)

    // Layout: row for wide screens, column for narrow screens
    if (isWideScreen) {
        // Wide screen: Class number dropdown and class name side by side
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Class number dropdown (auto-fills class name when selected)
            ExposedDropdownMenuBox(
                expanded = classDropdownExpanded,
                onExpandedChange = onExpandedChange,
                modifier = Modifier.weight(1f)
            ) {
                // Tapping the field only toggles the menu through onExpandedChange, because the
                // field is read-only and anchored as PrimaryNotEditable, and onValueChange
                // discards any input. A selected number of zero or below shows an empty value, so
                // the placeholder hint appears instead: 0 shows the hint, while 7 shows "7".
                OutlinedTextField(
                    value = if (selectedClassNumber > 0) selectedClassNumber.toString() else "",
                    onValueChange = { }, // Read-only (selection only)
                    readOnly = true,
                    label = { Text(classNumberLabel) },
                    placeholder = { Text(classNumberHint) },
                    isError = classNumberError != null,
                    supportingText = {
                        if (classNumberError != null) {
                            // The message shows only while classNumberError is non-null, and the
                            // same null check turns on the field's error styling, so passing null
                            // clears both at once.
                            Text(classNumberError)
                        }
                    },
                    modifier = Modifier
                        .menuAnchor(MenuAnchorType.PrimaryNotEditable)
                        .fillMaxWidth()
                )

                // Dismissing the menu, for example by tapping outside it, only reports false
                // through onExpandedChange. The menu stays open until the caller passes
                // classDropdownExpanded back as false.
                ExposedDropdownMenu(
                    expanded = classDropdownExpanded,
                    onDismissRequest = { onExpandedChange(false) }
                ) {
                    // Adds one item per entry, in list order. Picking an item only calls
                    // onClassNumberSelected, so closing the menu after a choice is left to that
                    // callback or the caller's state. An empty classNumbers list opens a menu with
                    // no items.
                    classNumbers.forEach { number ->
                        DropdownMenuItem(
                            text = { Text(number.toString()) },
                            onClick = { onClassNumberSelected(number) }
                        )
                    }
                }
            }

            // Class name
            OutlinedTextField(
                value = className,
                onValueChange = onClassNameChange,
                label = { Text(classNameLabel) },
                isError = classNameError != null,
                supportingText = {
                    if (classNameError != null) {
                        // A non-null classNameError both marks the field as an error and shows the
                        // message beneath it; null removes both.
                        Text(classNameError)
                    }
                },
                modifier = Modifier.weight(1f),
                singleLine = true
            )
        }
    } else {
        // Narrow screen: Stack vertically

        // Class number dropdown
        ExposedDropdownMenuBox(
            expanded = classDropdownExpanded,
            onExpandedChange = onExpandedChange
        ) {
            // This is the same read-only picker as in the wide layout, but here it fills the full
            // width instead of taking a weighted half of a row. The modifier order differs, but
            // both versions apply menuAnchor and fillMaxWidth.
            OutlinedTextField(
                value = if (selectedClassNumber > 0) selectedClassNumber.toString() else "",
                onValueChange = { }, // Read-only
                readOnly = true,
                label = { Text(classNumberLabel) },
                placeholder = { Text(classNumberHint) },
                isError = classNumberError != null,
                supportingText = {
                    if (classNumberError != null) {
                        Text(classNumberError)
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .menuAnchor(MenuAnchorType.PrimaryNotEditable)
            )

            // Dismissal works as in the wide layout: it reports false, and the caller must pass
            // the closed state back in.
            ExposedDropdownMenu(
                expanded = classDropdownExpanded,
                onDismissRequest = { onExpandedChange(false) }
            ) {
                // Items and selection behave as in the wide layout, so changes to one list should
                // be made in the other too.
                classNumbers.forEach { number ->
                    DropdownMenuItem(
                        text = { Text(number.toString()) },
                        onClick = { onClassNumberSelected(number) }
                    )
                }
            }
        }

        // Class name
        OutlinedTextField(
            value = className,
            onValueChange = onClassNameChange,
            label = { Text(classNameLabel) },
            isError = classNameError != null,
            supportingText = {
                if (classNameError != null) {
                    Text(classNameError)
                }
            },
            modifier = Modifier.fillMaxWidth(),
            singleLine = true
        )
    }

    // Academic year
    OutlinedTextField(
        value = academicYear,
        onValueChange = onAcademicYearChange,
        label = { Text(academicYearLabel) },
        placeholder = { Text(academicYearHint) },
        isError = academicYearError != null,
        supportingText = {
            if (academicYearError != null) {
                // The error text appears only while academicYearError is non-null. The keyboard is
                // plain text rather than numeric, so non-digit characters can be typed, and any
                // format check is left to whoever sets academicYearError.
                Text(academicYearError)
            }
        },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
        modifier = Modifier.fillMaxWidth(),
        singleLine = true
    )

    // Class-teacher name (optional)
    OutlinedTextField(
        value = classTeacherName,
        onValueChange = onClassTeacherNameChange,
        label = { Text("Class-teacher name (optional)") },
        placeholder = { Text("Enter class-teacher's name") },
        modifier = Modifier.fillMaxWidth(),
        singleLine = true
    )

    // Info card: Subject selection requirement
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.secondaryContainer.copy(alpha = 0.5f)
        )
    ) {
        // This note has fixed text and looks the same in both layouts; it does not depend on
        // uiState or classId.
        Text(
            text = "After creating the class, you will be prompted to assign one or more subjects",
            style = MaterialTheme.typography.bodySmall,
            modifier = Modifier.padding(12.dp),
            color = MaterialTheme.colorScheme.onSecondaryContainer
        )
    }

    // Adds 8 dp of extra gap above the buttons, on top of any spacing the caller's layout already
    // applies.
    Spacer(modifier = Modifier.height(8.dp))

    // Action buttons
    if (isWideScreen) {
        // Wide screen: Buttons in row
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Cancel button
            OutlinedButton(
                onClick = onCancel,
                modifier = Modifier.weight(1f)
            ) {
                // In the wide row Cancel comes first and Save second. Both have weight 1f, so they
                // split the row width evenly.
                Text(cancelButtonLabel)
            }

            // Save button with loading state
            Button(
                onClick = onSave,
                modifier = Modifier.weight(1f),
                enabled = uiState !is ClassUiState.Saving
            ) {
                // While uiState is Saving, the button is disabled and shows a spinner in place of
                // its label, so further taps cannot call onSave until the state moves on from
                // Saving.
                if (uiState is ClassUiState.Saving) {
                    // The spinner uses the onPrimary colour so it stands out against the button's
                    // primary background, just as the label text would.
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        strokeWidth = 2.dp,
                        color = MaterialTheme.colorScheme.onPrimary
                    )
                } else {
                    // A classId above zero means an existing class and shows the update label;
                    // zero or a negative id shows the save label. For example, classId 0 shows
                    // save and 12 shows update.
                    Text(if (classId > 0) updateButtonLabel else saveButtonLabel)
                }
            }
        }
    } else {
        // Narrow screen: Buttons stacked
        Button(
            onClick = onSave,
            modifier = Modifier.fillMaxWidth(),
            enabled = uiState !is ClassUiState.Saving
        ) {
            // The narrow layout puts Save above Cancel, the reverse of the wide row's order, with
            // the same Saving behaviour.
            if (uiState is ClassUiState.Saving) {
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    strokeWidth = 2.dp,
                    color = MaterialTheme.colorScheme.onPrimary
                )
            } else {
                // Uses the same rule as the wide layout: a classId above zero shows the update
                // label, otherwise the save label.
                Text(if (classId > 0) updateButtonLabel else saveButtonLabel)
            }
        }

        // Cancel stays enabled while saving, because only the save button checks uiState.
        OutlinedButton(
            onClick = onCancel,
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(cancelButtonLabel)
        }
    }
}
