/*
 * Private composables that each put a caller-supplied string into a Text, so all wording comes
 * from the caller. The error helpers emit nothing when their string is null. The submit labels
 * take the screen's ClassUiState and a class id: while the state is Saving they show a 24dp
 * progress spinner and an 8dp gap before the text. The id picks between the update and save
 * wording. The RowScope receivers mean the button labels can only be called inside Row-scoped
 * content, such as a button's.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belsaria.classmanager.ui.viewmodels.ClassUiState

// Small composable helpers that render the labels, error texts and button contents used by
// CreateClassContent.
@Composable
private fun ClassNameErrorText(classNameError: String?) {
    // A null error composes nothing, so the field shows no empty error line.
    if (classNameError != null) {
        Text(
            classNameError,
        )
    }
}

@Composable
private fun AcademicYearLabelText(academicYearLabel: String) {
    Text(
        academicYearLabel,
    )
}

@Composable
private fun AcademicYearPlaceholderText(academicYearPlaceholder: String) {
    Text(
        academicYearPlaceholder,
    )
}

@Composable
private fun AcademicYearErrorText(academicYearError: String?) {
    // Same null rule as the class-name error.
    if (academicYearError != null) {
        Text(
            academicYearError,
        )
    }
}

@Composable
private fun RowScope.CancelButtonLabel(cancelButtonText: String) {
    Text(
        cancelButtonText,
    )
}

@Composable
private fun RowScope.SubmitButtonLabel(
    uiState: ClassUiState,
    classId: Long,
    updateButtonText: String,
    saveButtonText: String,
) {
    if (uiState is ClassUiState.Saving) {
        // The spinner is drawn in onPrimary, the theme's content color for primary surfaces.
        CircularProgressIndicator(
            modifier = Modifier.size(24.dp),
            color = MaterialTheme.colorScheme.onPrimary,
        )
        Spacer(modifier = Modifier.width(8.dp))
    }
    // An id of 0 counts as a new class: classId 0 shows saveButtonText, while classId 12 shows
    // updateButtonText.
    Text(
        if (classId != 0L) updateButtonText else saveButtonText,
    )
}

@Composable
private fun RowScope.SubmitButtonLabelAlt(
    uiState: ClassUiState,
    classId: Long,
    updateButtonText: String,
    saveButtonText: String,
) {
    // The Saving check and the id rule work the same way as in SubmitButtonLabel.
    if (uiState is ClassUiState.Saving) {
        CircularProgressIndicator(
            modifier = Modifier.size(24.dp),
            color = MaterialTheme.colorScheme.onPrimary,
        )
        Spacer(modifier = Modifier.width(8.dp))
    }
    Text(
        if (classId != 0L) updateButtonText else saveButtonText,
    )
}

@Composable
private fun RowScope.CancelButtonLabelAlt(cancelButtonText: String) {
    Text(
        cancelButtonText,
    )
}
