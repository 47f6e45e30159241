/*
 * Lays out the create/edit class form. ScreenContent builds a scrolling, centered column inside
 * the given padding and places a width-capped card there, which hosts CreateClassCard. The field
 * values live in MutableState holders owned by the caller, so the lambdas passed to
 * CreateClassContent write straight back into that state. Each edit to the grade, name or academic
 * year also asks ClassViewModel to clear the error for that field. The save lambda reads the
 * current values and routes them to updateClass or createClass depending on classId.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belsaria.classmanager.ui.viewmodels.ClassUiState
import com.belsaria.classmanager.ui.viewmodels.ClassViewModel

// Card content of the create/edit class form: the padded column with the form fields and the
// save action. Saving updates the class when classId is set and creates a new one otherwise.
@Composable
private fun ColumnScope.CreateClassCard(
    classViewModel: ClassViewModel,
    classNumbers: List<Int>,
    classNumberError: String?,
    classNameError: String?,
    academicYearError: String?,
    classId: Long,
    onNavigateHome: () -> Unit,
    classDropdownExpanded: MutableState<Boolean>,
    selectedClassNumber: MutableState<Int>,
    className: MutableState<String>,
    academicYear: MutableState<String>,
    classTeacherName: MutableState<String>,
    uiState: State<ClassUiState>,
    schoolId: MutableState<Long>,
) {
    // Gives the form 24dp of inner padding and 16dp between fields.
    Column(
        modifier = Modifier.padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Arguments are positional, so their order must match CreateClassContent's parameters
        // exactly. Values are read through .value at composition, and the lambdas write into the
        // same holders.
        CreateClassContent(
            classDropdownExpanded.value,
            { classDropdownExpanded.value = it },
            selectedClassNumber.value,
            {
                // Storing the choice and closing the dropdown happen together, so the menu does
                // not stay open after a pick.
                selectedClassNumber.value = it
                classDropdownExpanded.value = false
                // These key strings must match the keys the view model uses for field errors, or
                // the old error stays on screen.
                classViewModel.clearFieldError("grade")
            },
            classNumbers,
            classNumberError,
            className.value,
            {
                className.value = it
                classViewModel.clearFieldError("name")
            },
            classNameError,
            academicYear.value,
            {
                academicYear.value = it
                classViewModel.clearFieldError("academicYear")
            },
            academicYearError,
            classTeacherName.value,
            { classTeacherName.value = it },
            true,
            uiState.value,
            classId,
            schoolId.value,
            {
                // A classId of 0L means a new class. For example, classId 42 calls updateClass
                // with 42, and 0 calls createClass, which takes no id. State values are read when
                // the lambda runs, so the latest edits are saved.
                if (classId != 0L) {
                    classViewModel.updateClass(
                        classId,
                        schoolId.value,
                        selectedClassNumber.value,
                        className.value,
                        academicYear.value,
                        classTeacherName.value
                    )
                } else {
                    classViewModel.createClass(
                        schoolId.value,
                        selectedClassNumber.value,
                        className.value,
                        academicYear.value,
                        classTeacherName.value
                    )
                }
            },
            onNavigateHome,
        )
    }
}

// The scrolling body of the form: the padded card holding CreateClassCard, at a readable width.
@Composable
internal fun ScreenContent(
    classViewModel: ClassViewModel,
    classNumbers: List<Int>,
    classNumberError: String?,
    classNameError: String?,
    academicYearError: String?,
    classId: Long,
    onNavigateHome: () -> Unit,
    classDropdownExpanded: MutableState<Boolean>,
    selectedClassNumber: MutableState<Int>,
    className: MutableState<String>,
    academicYear: MutableState<String>,
    classTeacherName: MutableState<String>,
    uiState: State<ClassUiState>,
    schoolId: MutableState<Long>,
    paddingValues: PaddingValues,
) {
    // The outer padding is applied before scrolling, and the 24dp padding after it, so the inner
    // padding scrolls along with the card.
    Column(
        modifier = Modifier.fillMaxSize().padding(paddingValues).verticalScroll(rememberScrollState()).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The card fills the available width but never grows past 760dp, and the column's
        // centering keeps it in the middle on wide screens.
        Card(modifier = Modifier.widthIn(max = 760.dp).fillMaxWidth(), shape = RoundedCornerShape(12.dp)) {
            // This runs inside Card's ColumnScope content, which CreateClassCard requires as its
            // receiver.
            CreateClassCard(classViewModel, classNumbers, classNumberError, classNameError, academicYearError, classId, onNavigateHome,
                classDropdownExpanded, selectedClassNumber, className, academicYear, classTeacherName, uiState, schoolId)
        }
    }
}

// Field handlers of the form: each stores the new value and clears that field's error.
private fun onClassDropdownExpandedChange(classDropdownExpanded: MutableState<Boolean>, expanded: Boolean) {
    // Only toggles visibility; no field error is touched.
    classDropdownExpanded.value = expanded
}

private fun onClassNumberSelected(
    classViewModel: ClassViewModel,
    selectedClassNumber: MutableState<Int>,
    classDropdownExpanded: MutableState<Boolean>,
    number: Int,
) {
    selectedClassNumber.value = number
    // Closes the menu once a number is chosen, as the inline selection lambda does.
    classDropdownExpanded.value = false
    classViewModel.clearFieldError("grade")
}

private fun onClassNameChanged(classViewModel: ClassViewModel, className: MutableState<String>, value: String) {
    // Stores the value first, then clears the "name" error.
    className.value = value
    classViewModel.clearFieldError("name")
}

private fun onAcademicYearChanged(
    classViewModel: ClassViewModel,
    academicYear: MutableState<String>,
    value: String,
) {
    // Same store-then-clear order as the inline handler, with the "academicYear" key.
    academicYear.value = value
    classViewModel.clearFieldError("academicYear")
}

private fun onClassTeacherNameChanged(classTeacherName: MutableState<String>, value: String) {
    // Stores the value only; no error is cleared for this field.
    classTeacherName.value = value
}
