/*
 * Builds a form screen for issuing a NIRGAM certificate. The user picks a student from the view
 * model's student list, types a reason, issue date and place, and presses a button. Student choice
 * and form text live in remembered state. The button only sets `showPreview`; a `LaunchedEffect`
 * keyed on that flag calls `GenerateCertificate.generateCertificate` with the form values, checks
 * that the returned path names an existing file, and navigates to the PDF preview route with that
 * path. The system back gesture and the top bar's back icon share the same rule for where to go
 * back to.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.label_select_student
import classmanager.shared.generated.resources.title_nirgam
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel
import java.io.File

/**
 * A `classId` of -1 means there is no class home to return to. Both back paths then only pop the
 * back stack; any other id rebuilds the ClassHome destination for that id.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NirgamScreen(
    modifier: Modifier = Modifier,
    mainNavController: NavHostController,
    classId: Long,
    viewModel: ClassHomeViewModel = koinViewModel()
) {
    // Custom Back Handler
    androidx.activity.compose.BackHandler {
        // `popUpTo` with `inclusive = true` removes back stack entries down to and including the
        // most recent ClassHome entry before the new one is pushed. This keeps two ClassHome
        // copies from stacking up each time the user comes back here.
        if (classId != -1L) {
            mainNavController.navigate(Screen.ClassHome.passId(classId)) {
                popUpTo(Screen.ClassHome.route) { inclusive = true }
            }
        } else {
            // With no class id, back returns to whatever destination lies below this one.
            mainNavController.popBackStack()
        }
    }

    // `collectAsState` recomposes the screen each time the view model emits a new student list
    // state.
    val studentListUiState by viewModel.studentListUiState.collectAsState()
    // Keyed on the state object, so the list is rebuilt only when a new state arrives. Any state
    // other than `UiState.Success.All` yields an empty list, and the dropdown then shows its "No
    // students found" item.
    val students = remember(studentListUiState) {
        when (val state = studentListUiState) {
            is UiState.Success.All -> state.students
            else -> emptyList()
        }
    }

    // These four are held as `MutableState` objects read through `.value`, while the flags below
    // use property delegation. Both kinds are remembered across recompositions in the same way.
    val selectedStudent = remember { mutableStateOf<Student?>(null) }
    val certificateReason = remember { mutableStateOf("") }
    val issueDate = remember { mutableStateOf("") }
    val issuePlace = remember { mutableStateOf("") }

    // UI State
    var showPreview by remember { mutableStateOf(false) } // Toggle preview
    // Selects both the template file used for generation and the language of the three form
    // labels. It starts as Marathi.
    var certificateLanguageIsMarathi by remember { mutableStateOf(true) } // Toggle between English (false) and Marathi (true)
    var studentDropdownExpanded by remember { mutableStateOf(false) }
    // Set only when generation returns a path with no file behind it.
    var statusMessage by remember { mutableStateOf<String?>(null) }

    // Default date to today if empty
    if (issueDate.value.isEmpty()) {
        // This runs during composition, not once. If the user clears the date field, the next
        // recomposition refills it with today's date in dd/MM/yyyy.
        issueDate.value = EnglishToMarathiConverter().getCurrentDateInFormat("dd/MM/yyyy")
    }

    // The effect restarts whenever `showPreview` changes, but it does work only on the run where
    // the flag is true. The run triggered by resetting it to false does nothing.
    LaunchedEffect(showPreview) {
        if (showPreview) {
            // Values are read once when the effect starts, so edits made during generation are not
            // used for this certificate.
            val student = selectedStudent.value
            val reason = certificateReason.value

            // With no student chosen or an empty reason, no document is made and the flag simply
            // resets. A reason made only of spaces still passes this check.
            if (student != null && reason.isNotEmpty()) {
                // Select correct template
                val templatePath = if (certificateLanguageIsMarathi) {
                    "nirgam_marathi.docx.mustache"
                } else {
                    "nirgam_english.docx.mustache"
                }

                // The reason is passed as the single entry of `studentClassList`. The date field's
                // raw text goes through `formatDateDDMMYYYY` first, and the place is passed as
                // typed.
                val path = GenerateCertificate.generateCertificate(
                    student = student,
                    studentClassList = listOf(reason),
                    certificateType = CertificateType.NIRGAM,
                    customTemplatePath = templatePath,
                    customDate = EnglishToMarathiConverter().formatDateDDMMYYYY(issueDate.value),
                    customPlace = issuePlace.value
                )
                // Success is judged only by whether a file exists at the returned path. The
                // preview route receives that path.
                if (File(path).exists()) {
                    mainNavController.navigate(Screen.PDFPreview.passFilePath(path))
                } else {
                    statusMessage = "Error generating preview."
                }
            }
            // Resetting lets the button fire again. Without it, a later `showPreview = true` would
            // not change the key, and the effect would never rerun.
            showPreview = false
        }
    }

    // The Scaffold hosts the top bar and a body column. The body holds a scrolling form and a
    // fixed generate button below it.
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text(stringResource(Res.string.title_nirgam)) },
                navigationIcon = {
                    IconButton(onClick = {
                        if (classId != -1L) {
                            // Same back rule as the system back handler above, so both routes lead
                            // to the same place. Changes to one should be mirrored in the other.
                            mainNavController.navigate(Screen.ClassHome.passId(classId)) {
                                popUpTo(Screen.ClassHome.route) { inclusive = true }
                            }
                        } else {
                            mainNavController.popBackStack()
                        }
                    }) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "Back")
                    }
                },
                colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                    containerColor = Color(0xFFE8F0FE),
                    titleContentColor = Color(0xFF1967D2)
                )
            )
        },
        containerColor = Color(0xFFF8F9FA)
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize()
                .background(Color(0xFFF8F9FA))
        ) {
            // `weight(1f)` gives the list all height left over after the button. The button stays
            // pinned at the bottom while the cards scroll.
            LazyColumn(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                contentPadding = PaddingValues(top = 16.dp, bottom = 16.dp)
            ) {
                // 1. Student Selection
                item {
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(14.dp),
                        colors = CardDefaults.cardColors(containerColor = Color.White),
                        border = BorderStroke(1.dp, Color(0xFFCBD5E1))
                    ) {
                        Column(
                            modifier = Modifier.padding(16.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            Text(
                                stringResource(Res.string.label_select_student),
                                style = MaterialTheme.typography.titleMedium,
                                fontWeight = FontWeight.SemiBold,
                                color = Color(0xFF1E293B)
                            )
                            // Each tap on the anchor flips the open state. Picking an item or
                            // dismissing the menu closes it.
                            ExposedDropdownMenuBox(
                                expanded = studentDropdownExpanded,
                                onExpandedChange = { studentDropdownExpanded = !studentDropdownExpanded },
                                modifier = Modifier.fillMaxWidth()
                            ) {
                                // The field is read-only and ignores typed input, so its text
                                // changes only through a menu selection. It shows an empty string
                                // until a student is chosen.
                                OutlinedTextField(
                                    modifier = Modifier.menuAnchor().fillMaxWidth(),
                                    value = selectedStudent.value?.name ?: "",
                                    onValueChange = {},
                                    readOnly = true,
                                    label = { Text("Select student from class") },
                                    trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = studentDropdownExpanded) },
                                    colors = ExposedDropdownMenuDefaults.outlinedTextFieldColors(
                                        focusedBorderColor = Color(0xFF1A73E8),
                                        unfocusedBorderColor = Color(0xFFD5DAE1),
                                        focusedTextColor = Color(0xFF202124),
                                        unfocusedTextColor = Color(0xFF202124)
                                    )
                                )
                                ExposedDropdownMenu(
                                    expanded = studentDropdownExpanded,
                                    onDismissRequest = { studentDropdownExpanded = false },
                                    containerColor = Color.White
                                ) {
                                    // With no students, a single informational item with a no-op
                                    // click is shown instead of a blank menu.
                                    if (students.isEmpty()) {
                                        DropdownMenuItem(
                                            text = { Text("No students found in this class", color = Color.Gray) },
                                            onClick = { },
                                            contentPadding = ExposedDropdownMenuDefaults.ItemContentPadding
                                        )
                                    } else {
                                        students.forEach { student ->
                                            DropdownMenuItem(
                                                text = {
                                                    Column {
                                                        Text(
                                                            student.name,
                                                            color = Color(0xFF202124),
                                                            fontWeight = FontWeight.Medium
                                                        )
                                                        // Any gender value other than `Gender.MALE` is
                                                        // labelled "Girl".
                                                        Text(
                                                            if (student.gender == Gender.MALE) "Boy" else "Girl",
                                                            style = MaterialTheme.typography.labelSmall,
                                                            color = Color(0xFF5F6368)
                                                        )
                                                    }
                                                },
                                                onClick = {
                                                    selectedStudent.value = student
                                                    studentDropdownExpanded = false
                                                },
                                                contentPadding = ExposedDropdownMenuDefaults.ItemContentPadding
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // 2. Certificate Form
                item {
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(14.dp),
                        colors = CardDefaults.cardColors(containerColor = Color.White),
                        border = BorderStroke(1.dp, Color(0xFFD5DAE1))
                    ) {
                        Column(
                            modifier = Modifier.padding(16.dp),
                            verticalArrangement = Arrangement.spacedBy(16.dp)
                        ) {
                            Text(
                                "Certificate Details",
                                style = MaterialTheme.typography.titleMedium,
                                fontWeight = FontWeight.SemiBold,
                                color = Color(0xFF202124)
                            )

                            // Multi-line reason field. Its text is the only content the generator
                            // receives through `studentClassList`.
                            OutlinedTextField(
                                value = certificateReason.value,
                                onValueChange = { certificateReason.value = it },
                                label = { Text(if (certificateLanguageIsMarathi) "प्रमाणपत्राचे कारण" else "Reason for Certificate") },
                                modifier = Modifier.fillMaxWidth(),
                                minLines = 3,
                                colors = OutlinedTextFieldDefaults.colors(
                                    focusedBorderColor = Color(0xFF1A73E8),
                                    unfocusedBorderColor = Color(0xFFD5DAE1),
                                    focusedTextColor = Color(0xFF202124),
                                    unfocusedTextColor = Color(0xFF202124)
                                )
                            )

                            // Free-text date with no validation here. Whatever the user types is
                            // handed to `formatDateDDMMYYYY` at generation time.
                            OutlinedTextField(
                                value = issueDate.value,
                                onValueChange = { issueDate.value = it },
                                label = { Text(if (certificateLanguageIsMarathi) "दिनांक" else "Issue Date") },
                                modifier = Modifier.fillMaxWidth(),
                                colors = OutlinedTextFieldDefaults.colors(
                                    focusedBorderColor = Color(0xFF1A73E8),
                                    unfocusedBorderColor = Color(0xFFD5DAE1),
                                    focusedTextColor = Color(0xFF202124),
                                    unfocusedTextColor = Color(0xFF202124)
                                )
                            )

                            // Place text is passed unchanged as `customPlace`. It stays empty
                            // unless the user types something.
                            OutlinedTextField(
                                value = issuePlace.value,
                                onValueChange = { issuePlace.value = it },
                                label = { Text(if (certificateLanguageIsMarathi) "ठिकाण" else "Place") },
                                modifier = Modifier.fillMaxWidth(),
                                colors = OutlinedTextFieldDefaults.colors(
                                    focusedBorderColor = Color(0xFF1A73E8),
                                    unfocusedBorderColor = Color(0xFFD5DAE1),
                                    focusedTextColor = Color(0xFF202124),
                                    unfocusedTextColor = Color(0xFF202124)
                                )
                            )

                        }
                    }
                }

            }
            // The button only raises the flag. Student and reason checks, file generation and
            // navigation all happen in the `LaunchedEffect` above.
            Button(
                onClick = { showPreview = true },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
            ) {
                Text("Generate Certificate")
            }

        }
    }
}
