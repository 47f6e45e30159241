/*
 * Holds the create-class screen's top bar, error dialog parts and input change handlers, plus
 * private getters and setters over its Compose state holders. Each change handler writes the new
 * input into its MutableState through the matching setter. The grade, name and academic year
 * handlers then ask ClassViewModel to clear the validation error stored under that field's key, so
 * an old error stops showing once the user edits the field. The error dialog shows both messages
 * from ClassUiState.Error, and its OK button calls clearError on the view model.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.create_class
import classmanager.shared.generated.resources.ok
import com.belsaria.classmanager.ui.viewmodels.ClassUiState
import com.belsaria.classmanager.ui.viewmodels.ClassValidationErrors
import com.belsaria.classmanager.ui.viewmodels.ClassViewModel
import org.jetbrains.compose.resources.stringResource

// Small helpers that read and write the CreateClassScreen state holders, plus the composables
// for the error button, error text and top app bar, and the input change handlers.
private fun readUiState(uiState: State<ClassUiState>): ClassUiState = uiState.value

/**
 * Each read helper returns the holder's current value; when called during composition, that read
 * makes the caller recompose after the value changes.
 */
private fun readValidationErrors(validationErrors: State<ClassValidationErrors>): ClassValidationErrors = validationErrors.value

private fun readClassDropdownExpanded(classDropdownExpanded: MutableState<Boolean>): Boolean = classDropdownExpanded.value

/**
 * Each write helper assigns .value, which makes composables that read this holder recompose with
 * the new value.
 */
private fun writeClassDropdownExpanded(classDropdownExpanded: MutableState<Boolean>, value: Boolean) { classDropdownExpanded.value = value }

private fun readClassName(className: MutableState<String>): String = className.value

private fun writeClassName(className: MutableState<String>, value: String) { className.value = value }

private fun readAcademicYear(academicYear: MutableState<String>): String = academicYear.value

private fun writeAcademicYear(academicYear: MutableState<String>, value: String) { academicYear.value = value }

private fun readSelectedClassNumber(selectedClassNumber: MutableState<Int>): Int = selectedClassNumber.value

private fun writeSelectedClassNumber(selectedClassNumber: MutableState<Int>, value: Int) { selectedClassNumber.value = value }

private fun readClassTeacherName(classTeacherName: MutableState<String>): String = classTeacherName.value

private fun writeClassTeacherName(classTeacherName: MutableState<String>, value: String) { classTeacherName.value = value }

private fun readSchoolId(schoolId: MutableState<Long>): Long = schoolId.value

private fun writeSchoolId(schoolId: MutableState<Long>, value: Long) { schoolId.value = value }

/**
 * Dismisses the error by clearing it in the view model rather than hiding the dialog locally; the
 * label comes from the shared string resources.
 */
@Composable
private fun ClearErrorButton(classViewModel: ClassViewModel){ TextButton(onClick = { classViewModel.clearError() }) { Text(text = stringResource(Res.string.ok)) } }

/**
 * Shows messageEn and messageMr in one Text, separated by a blank line.
 */
@Composable
fun ErrorDialogText(errorState: ClassUiState.Error){ Text(text = "${errorState.messageEn}\n\n${errorState.messageMr}") }

/**
 * The content description is the fixed literal "Back" rather than a string resource.
 */
@Composable
private fun BackNavigationIcon(onNavigateBack: () -> Unit){ IconButton(onClick = onNavigateBack) { Icon(imageVector = Icons.Default.ArrowBack, contentDescription = "Back") } }

/**
 * TopAppBar is marked experimental in Material 3, so calling it needs this opt-in.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ScreenTopBar(onNavigateBack: () -> Unit){ TopAppBar(title = { Text(text = stringResource(Res.string.create_class)) }, navigationIcon = { BackNavigationIcon(onNavigateBack) }) }

private fun onClassDropdownExpandedChange(classDropdownExpanded: MutableState<Boolean>, value: Boolean) { writeClassDropdownExpanded(classDropdownExpanded = classDropdownExpanded, value = value) }

/**
 * Stores the chosen grade, closes the dropdown by writing false, then clears the "grade" error.
 * For example, picking 5 leaves selectedClassNumber at 5 and classDropdownExpanded at false.
 */
private fun onGradeSelected(classViewModel: ClassViewModel, selectedClassNumber: MutableState<Int>, classDropdownExpanded: MutableState<Boolean>, value: Int) { writeSelectedClassNumber(selectedClassNumber = selectedClassNumber, value = value); writeClassDropdownExpanded(classDropdownExpanded = classDropdownExpanded, value = false); classViewModel.clearFieldError("grade") }

/**
 * The string passed to clearFieldError names the field whose error is cleared.
 */
private fun onNameChange(classViewModel: ClassViewModel, className: MutableState<String>, value: String) { writeClassName(className = className, value = value); classViewModel.clearFieldError("name") }

private fun onAcademicYearChange(classViewModel: ClassViewModel, academicYear: MutableState<String>, value: String) { writeAcademicYear(academicYear = academicYear, value = value); classViewModel.clearFieldError("academicYear") }

/**
 * Only stores the value; unlike the other text handlers, it clears no field error.
 */
private fun onTeacherNameChange(classTeacherName: MutableState<String>, value: String) { writeClassTeacherName(classTeacherName = classTeacherName, value = value) }
