package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// This file is part of the screen that creates a class. It holds the composables
// that draw the class name label and error text, and the class number dropdown
// field with its menu of numbers. The other parts of the file hold the rest of
// the screen.

@Composable
private fun ClassNameLabel(classNameLabel: String) {
    Text(classNameLabel)
}

@Composable
private fun ClassNameError(classNameError: String?) {
    if (classNameError != null) {
        Text(classNameError)
    }
}

@Composable
private fun ClassNameLabelField(classNameLabel: String) {
    Text(classNameLabel)
}

/**
 * Must run inside an ExposedDropdownMenuBox, whose scope supplies menuAnchor and
 * ExposedDropdownMenu.
 */
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
private fun ExposedDropdownMenuBoxScope.ClassNumberDropdown(
    selectedClassNumber: Int,
    classNumberError: String?,
    classDropdownExpanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    classNumberLabel: String,
    classNumberPlaceholder: String,
    classNumbers: List<Int>,
    onClassNumberSelected: (Int) -> Unit
) {
    // 0 means no class number has been chosen yet
    val selectedText = if (selectedClassNumber == 0) "" else selectedClassNumber.toString()
    // Read-only with an empty onValueChange, so the text changes only through a menu pick.
    // menuAnchor ties the menu's position to this field.
    OutlinedTextField(
        value = selectedText,
        onValueChange = {},
        modifier = Modifier
            .menuAnchor()
            .fillMaxWidth(),
        readOnly = true,
        label = { Text(classNumberLabel) },
        placeholder = { Text(classNumberPlaceholder) },
        trailingIcon = {
            ExposedDropdownMenuDefaults.TrailingIcon(expanded = classDropdownExpanded)
        },
        supportingText = {
            classNumberError?.let { Text(it) }
        },
        isError = classNumberError != null
    )
    // Tapping outside only reports false through onExpandedChange. Picking an item calls
    // onClassNumberSelected alone and never changes the expanded state here.
    ExposedDropdownMenu(
        expanded = classDropdownExpanded,
        onDismissRequest = { onExpandedChange(false) }
    ) {
        // One item per list entry, in list order. An empty list opens an empty menu, and duplicate
        // numbers show twice.
        classNumbers.forEach { number ->
            DropdownMenuItem(
                text = { Text(number.toString()) },
                onClick = { onClassNumberSelected(number) }
            )
        }
    }
}
