/*
 * Shows a form screen for creating or editing a class, which at present renders a single
 * class-number dropdown. CreateClassScreen keeps the form values and error messages in remembered
 * Compose state. It loads the selectable class numbers from the view model's school config, keyed
 * on schoolId, and clears the form when the view model's uiState becomes ClassSaved. The screen
 * lays out a Scaffold with a top bar and snackbar host, caps its content width based on the
 * available width, and passes state and callbacks to CreateClassContent, which holds no state of
 * its own and reports changes back up.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belsaria.classmanager.data.models.SchoolStructure
import com.belsaria.classmanager.ui.viewmodels.ClassViewModel
import com.belsaria.classmanager.ui.viewmodels.UiState
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first

/**
 * A classId of 0 shows the "Create Class" title and any other value shows "Edit Class". The
 * default view model is wrapped in remember, so recompositions reuse one instance.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateClassScreen(
    classId: Long = 0L,
    onNavigateBack: () -> Unit,
    onNavigateHome: () -> Unit,
    classViewModel: ClassViewModel = remember { ClassViewModel() }
) {

    // 0 stands for no selection: CreateClassContent shows an empty field for 0, and the reset
    // below sets it back to 0.
    var selectedClassNumber by remember { mutableStateOf(0) }

    var className by remember { mutableStateOf("") }

    var academicYear by remember { mutableStateOf("") }

    var classTeacherName by remember { mutableStateOf("") }

    var classDropdownExpanded by remember { mutableStateOf(false) }

    // Validation errors
    val (classNumberError, setClassNumberError) = remember { mutableStateOf<String?>(null) }

    val (classNameError, setClassNameError) = remember { mutableStateOf<String?>(null) }

    val (academicYearError, setAcademicYearError) = remember { mutableStateOf<String?>(null) }

    // School info
    var schoolId by remember { mutableStateOf(0L) }

    // collectAsState triggers recomposition on each new uiState, and the effect keyed on uiState
    // restarts when it changes.
    val uiState by classViewModel.uiState.collectAsState()

    val snackbarHostState = remember { SnackbarHostState() }

    // Starts empty, so the dropdown has no items until a school config is loaded.
    val (classNumbers, setClassNumbers) = remember { mutableStateOf(listOf<Int>()) }

    // Load class numbers based on school structure
    LaunchedEffect(schoolId) {
        // first() takes only the first emission, so later config updates are not picked up unless
        // schoolId changes and the effect restarts. A null config leaves classNumbers unchanged.
        val config = classViewModel.getSchoolConfigForSchool(schoolId).first()
        config?.let {
            val schoolStructure = SchoolStructure.fromString(it.schoolStructure)
            // The range is inclusive: startClass 1 and endClass 5 give [1, 2, 3, 4, 5]. If start
            // is greater than end, the list is empty.
            val classRange = schoolStructure.startClass..schoolStructure.endClass
            setClassNumbers(classRange.toList())
        }
    }

    // Reset form when class is saved
    LaunchedEffect(uiState) {
        // Only the ClassSaved state clears the form, and any other state leaves the entered values
        // in place.
        if (uiState is UiState.ClassSaved) {
            // Reset form
            selectedClassNumber = 0
            className = ""
            academicYear = ""
            classTeacherName = ""
            classDropdownExpanded = false
            setClassNumberError(null)
            setClassNameError(null)
            setAcademicYearError(null)

            // Suspends inside the effect. If uiState changes during the wait, LaunchedEffect
            // cancels this coroutine and starts a new one.
            delay(2000)
            // Note: We can't reset uiState here as it's managed by ViewModel
        }
    }

    // The Scaffold's paddingValues keep the content below the top bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = if (classId == 0L) "Create Class"
                               else "Edit Class"
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onNavigateHome) {
                        // This icon calls onNavigateHome, and onNavigateBack is not used anywhere
                        // in the shown code.
                        Icon(
                            imageVector = Icons.Default.Home,
                            contentDescription = "Home"
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    titleContentColor = MaterialTheme.colorScheme.onPrimary,
                    navigationIconContentColor = MaterialTheme.colorScheme.onPrimary,
                    actionIconContentColor = MaterialTheme.colorScheme.onPrimary
                )
            )
        },
        snackbarHost = {
            SnackbarHost(hostState = snackbarHostState)
        }
    ) { paddingValues ->

        BoxWithConstraints(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize(),
            contentAlignment = Alignment.TopCenter
        ) {
            val screenWidth = maxWidth
            // For example, a width of 400dp gives 16dp of padding, 320dp gives 12dp and 700dp
            // gives 32dp.
            val adaptivePadding = when {
                // Tablet or larger screens
                screenWidth >= 600.dp -> 32.dp

                // Small phones
                screenWidth < 360.dp -> 12.dp

                // Normal phones
                else -> 16.dp
            }
            // For example, a width of 1000dp caps content at 900dp and 700dp caps it at 720dp. At
            // 400dp the 500dp cap does not apply, so the content fills the 400dp.
            val maxContentWidth = when {
                screenWidth >= 900.dp -> 900.dp
                screenWidth >= 600.dp -> 720.dp
                else -> 500.dp
            }
            // widthIn comes before fillMaxWidth so the column fills the width only up to the cap.
            // Padding is applied inside that width, and the scroll lets tall content move within
            // the remaining space.
            Column(
                modifier = Modifier
                    .widthIn(max = maxContentWidth)
                    .fillMaxWidth()
                    .padding(adaptivePadding)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
            // Form fields
            CreateClassContent(
                selectedClassNumber = selectedClassNumber,
                classNumberError = classNumberError,
                classDropdownExpanded = classDropdownExpanded,
                onExpandedChange = { classDropdownExpanded = it },
                classNumberLabel = "Class",
                classNumberPlaceholder = "Select class",
                classNumbers = classNumbers,
                onClassNumberSelected = {
                    selectedClassNumber = it
                    classDropdownExpanded = false
                }
            )

        }
    }
    }
}

/**
 * Holds no state: the caller owns both the expanded flag and the selection. In CreateClassScreen,
 * selecting a number also closes the menu.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateClassContent(
    selectedClassNumber: Int,
    classNumberError: String?,
    classDropdownExpanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    classNumberLabel: String,
    classNumberPlaceholder: String,
    classNumbers: List<Int>,
    onClassNumberSelected: (Int) -> Unit
) {
    Column {
        ExposedDropdownMenuBox(
            expanded = classDropdownExpanded,
            onExpandedChange = onExpandedChange
        ) {
            // readOnly together with the empty onValueChange means the value changes only through
            // the menu. menuAnchor positions the menu under the field and lets taps on the field
            // toggle it. A non-null error turns the field to its error style and shows the message
            // below it.
            OutlinedTextField(
                value = if (selectedClassNumber == 0) "" else selectedClassNumber.toString(),
                onValueChange = { },
                readOnly = true,
                label = { Text(classNumberLabel) },
                placeholder = { Text(classNumberPlaceholder) },
                trailingIcon = {
                    ExposedDropdownMenuDefaults.TrailingIcon(expanded = classDropdownExpanded)
                },
                modifier = Modifier
                    .menuAnchor()
                    .fillMaxWidth(),
                isError = classNumberError != null,
                supportingText = { classNumberError?.let { Text(it) } }
            )

            // Tapping outside the menu reports false through onExpandedChange, which closes it.
            ExposedDropdownMenu(
                expanded = classDropdownExpanded,
                onDismissRequest = { onExpandedChange(false) }
            ) {
                // Adds one item per number, in list order. An empty list opens an empty menu.
                classNumbers.forEach { number ->
                    DropdownMenuItem(
                        text = { Text(number.toString()) },
                        onClick = { onClassNumberSelected(number) }
                    )
                }
            }
        }
    }
}
