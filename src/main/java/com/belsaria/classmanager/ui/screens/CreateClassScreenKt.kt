/*
 * Shows a form for creating a new class or editing an existing one, depending on whether classId
 * is 0. The field values live in remembered Compose state, and in edit mode they are filled from
 * the view model's flow for that class. CreateClassContent gets the values and their setters, and
 * its onSave calls updateClass or createClass. Once uiState becomes Success, the screen calls
 * onNavigateHome.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel

import com.belsaria.classmanager.R
import com.belsaria.classmanager.ui.viewmodels.ClassUiState
import com.belsaria.classmanager.ui.viewmodels.ClassViewModel

// Create/edit class form: a scrollable column on narrow screens, or a card on
// wide ones, with the form fields wired to the view model.
@Composable
fun CreateClassScreen(
    onNavigateHome: () -> Unit,
    classId: Long = 0L,
    classViewModel: ClassViewModel = hiltViewModel()
) {
    // Each new uiState recomposes the screen, and because uiState is also a key of the loading
    // effect below, it restarts that effect too.
    val uiState by classViewModel.uiState.collectAsState()
    val context = LocalContext.current

    var selectedClassNumber by remember { mutableStateOf(0) } // 0 means no class number selected yet
    // The dropdown offers class numbers 1 through 11, so the initial 0 never matches an offered
    // entry.
    val classNumbers = listOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11)
    var className by remember { mutableStateOf("") }
    var academicYear by remember { mutableStateOf("") }
    var classTeacherName by remember { mutableStateOf("") }

    // The error strings are read from resources on every recomposition and passed on as they are,
    // because this screen does no validation of its own.
    val classNumberError = context.getString(R.string.error_class_number_required)
    val classNameError = ""
    val academicYearError = context.getString(R.string.error_invalid_academic_year)

    // Starts at 1 and is replaced only by a loaded class's schoolId, which happens only when
    // classId is not 0.
    var schoolId by remember { mutableStateOf(1L) }
    // Set by the dropdown's expand callback and reset to false whenever a number is picked.
    var classDropdownExpanded by remember { mutableStateOf(false) }

    // Restarts whenever classId, uiState or onNavigateHome changes, cancelling the previous
    // collect. Fields load only when editing (classId not 0). Each
    // emitted class overwrites all five fields, and a null emission leaves them as they are.
    LaunchedEffect(classId, uiState, onNavigateHome) {
        if (classId != 0L) {
            // Because uiState is a key of this effect, any uiState change restarts this collect,
            // and the next emission replaces whatever the user has typed with the stored values.
            classViewModel.getClassById(classId).collect { classToEdit ->
                classToEdit?.let {
                    selectedClassNumber = it.classNumber
                    className = it.name
                    academicYear = it.academicYear
                    // A null teacher name becomes an empty string so the text field always gets a
                    // String.
                    classTeacherName = it.classTeacherName ?: ""
                    schoolId = it.schoolId
                }
            }
        }
    }

    // LaunchedEffect(Unit) runs once each time this branch enters composition, so navigation fires
    // once while Success holds and again only if uiState leaves Success and comes back.
    if (uiState is ClassUiState.Success) {
        LaunchedEffect(Unit) {
            onNavigateHome()
        }
    }

    Scaffold { paddingValues ->
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
                .padding(paddingValues)
        ) {
            // Uses a 600dp breakpoint: for example, a 700dp width gives the card layout, while
            // 400dp gives the full-width column.
            val isWideScreen = maxWidth > 600.dp

            // Both branches add 16dp padding and their own vertical scroll, and differ only in
            // width: a fixed 600dp versus filling the available width.
            val contentModifier = if (isWideScreen) {
                Modifier
                    .width(600.dp)
                    .padding(16.dp)
                    .verticalScroll(rememberScrollState())
            } else {
                Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
                    .verticalScroll(rememberScrollState())
            }

            // Defined once so both layouts share exactly the same form wiring and state.
            val content = @Composable {
                // isLoading is fixed to false, uiState is passed in as emailState, and
                // onNavigateHome is passed in as onClearEmailState.
                CreateClassContent(
                    classDropdownExpanded = classDropdownExpanded,
                    onClassDropdownExpandedChange = { classDropdownExpanded = it },
                    selectedClassNumber = selectedClassNumber,
                    onClassNumberSelected = { number ->
                        selectedClassNumber = number
                        classDropdownExpanded = false
                    },
                    classNumbers = classNumbers,
                    classNumberError = classNumberError,
                    className = className,
                    onClassNameChange = {
                        className = it
                    },
                    classNameError = classNameError,
                    academicYear = academicYear,
                    onAcademicYearChange = {
                        academicYear = it
                    },
                    academicYearError = academicYearError,
                    classTeacherName = classTeacherName,
                    onClassTeacherNameChange = { classTeacherName = it },
                    isLoading = false,
                    emailState = uiState,
                    classId = classId,
                    schoolId = schoolId,
                    onSave = {
                        if (classId != 0L) {
                            // Edit mode sends classId together with the current field values,
                            // including the schoolId taken from the loaded class.
                            classViewModel.updateClass(
                                classId,
                                schoolId,
                                selectedClassNumber,
                                className,
                                academicYear,
                                classTeacherName
                            )
                        } else {
                            // In create mode nothing reassigns schoolId, so it stays at its
                            // initial 1.
                            classViewModel.createClass(
                                schoolId,
                                selectedClassNumber,
                                className,
                                academicYear,
                                classTeacherName
                            )
                        }
                    },
                    onClearEmailState = onNavigateHome
                )
            }

            if (isWideScreen) {
                // On wide screens the form sits in an elevated card capped at 600dp, with 16dp of
                // space above it.
                Card(
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .widthIn(max = 600.dp),
                    elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
                ) {
                    // Spaces the form fields 16dp apart, the same as the narrow layout.
                    Column(
                        modifier = contentModifier,
                        verticalArrangement = Arrangement.spacedBy(16.dp)
                    ) {
                        content()
                    }
                }
            } else {
                // On narrow screens the form goes straight into the full-width scrolling column,
                // with no card around it.
                Column(
                    modifier = contentModifier,
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    content()
                }
            }
        }
    }
}
