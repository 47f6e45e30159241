/*
 * Renders the form for creating or editing a class, driven by ClassViewModel's uiState and
 * validationErrors flows. A classId of 0 resets the view model; any other value loads that class,
 * and a later Success state copies its values into the local form state. A SaveSuccess state calls
 * onSaved and then onNavigateAway. An Error state shows a dialog whose dismiss and OK actions both
 * call clearError. The form's MutableState holders are passed whole to ScreenContent, so it reads
 * and writes the same state this function owns.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.confirm_dialog_ok_button
import classmanager.shared.generated.resources.create_class_error_select_class_number
import com.belsaria.classmanager.ui.viewmodels.ClassUiState
import com.belsaria.classmanager.ui.viewmodels.ClassViewModel
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun CreateClassScreen(
    classId: Long = 0L,
    onSaved: () -> Unit,
    onBack: () -> Unit,
    classViewModel: ClassViewModel = koinViewModel()
) {
    // The State object is kept as well as the delegate so it can be handed to ScreenContent.
    val uiStateHolder = classViewModel.uiState.collectAsState()
    val uiState by uiStateHolder
    val validationErrors by classViewModel.validationErrors.collectAsState()
    val classDropdownExpandedHolder = remember { mutableStateOf(false) }
    val classDropdownExpanded by classDropdownExpandedHolder
    // Fixed dropdown choices 1 through 12; none of them is 0, which marks "nothing selected".
    val classNumbers = (1..12).toList()

    // Form state
    val classNameHolder = remember { mutableStateOf("") }
    var className by classNameHolder
    val academicYearHolder = remember { mutableStateOf("") }
    var academicYear by academicYearHolder
    // Starts at 0, so a new class shows the select-class-number error until a number is picked.
    val selectedClassNumberHolder = remember { mutableStateOf(0) }
    var selectedClassNumber by selectedClassNumberHolder
    val classTeacherNameHolder = remember { mutableStateOf("") }
    var classTeacherName by classTeacherNameHolder
    // New classes default to school 1; a loaded class overwrites this with its own schoolId.
    val schoolIdHolder = remember { mutableStateOf(1L) }
    var schoolId by schoolIdHolder

    // When data is loaded, populate form fields
    LaunchedEffect(uiState) {
        // Keyed on uiState, so this reruns on every state change, and each new Success value
        // replaces whatever the form currently holds.
        if (uiState is ClassUiState.Success) {
            className = (uiState as ClassUiState.Success).name
            academicYear = (uiState as ClassUiState.Success).academicYear
            selectedClassNumber = (uiState as ClassUiState.Success).grade
            schoolId = (uiState as ClassUiState.Success).schoolId
            // A null teacher name becomes "" so the text field always has a string.
            classTeacherName = (uiState as ClassUiState.Success).classTeacherName ?: ""
        }
    }

    // Load an existing class, or start from a clean state for a new one
    LaunchedEffect(classId) {
        if (classId != 0L) {
            classViewModel.loadClass(classId)
        } else {
            classViewModel.resetState()
        }
    }

    // effect for navigation on save success
    LaunchedEffect(uiState) {
        if (uiState is ClassUiState.SaveSuccess) {
            // onSaved runs before onNavigateAway within the same effect run.
            onSaved()
            classViewModel.onNavigateAway()
        }
    }

    // Show error dialog
    if (uiState is ClassUiState.Error) {
        // Delegated properties cannot be smart-cast in Kotlin, hence the explicit casts here and
        // above.
        val errorState = uiState as ClassUiState.Error
        AlertDialog(
            onDismissRequest = { classViewModel.clearError() },
            confirmButton = {
                TextButton(onClick = {
                    classViewModel.clearError()
                }) {
                    Text(stringResource(Res.string.confirm_dialog_ok_button))
                }
            },
            title = {
                Text("Error")
            },
            text = {
                ErrorDialogText(errorState)
            }
        )
    }

    // Extract validation errors for display
    val nameError = validationErrors.nameEn?.takeIf { it.isNotBlank() }
    // Blank messages count as no error and become null.
    val academicYearError = validationErrors.academicYearEn?.takeIf { it.isNotBlank() }
    // The local check wins over the view model's grade error. For example, with
    // selectedClassNumber 0 the select message shows even if gradeEn is null.
    val classNumberError = if (selectedClassNumber == 0) {
        stringResource(Res.string.create_class_error_select_class_number)
    } else {
        validationErrors.gradeEn?.takeIf { it.isNotBlank() }
    }

    Scaffold(
        topBar = {
            ScreenTopBar(onSaved)
        }
    ) { paddingValues ->
        ScreenContent(classViewModel, classNumbers, classNumberError, nameError, academicYearError, classId, onBack,
            classDropdownExpandedHolder, selectedClassNumberHolder, classNameHolder, academicYearHolder, classTeacherNameHolder, uiStateHolder,
            schoolIdHolder, paddingValues)
    }
}
