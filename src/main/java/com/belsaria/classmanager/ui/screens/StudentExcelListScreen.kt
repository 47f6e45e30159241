/*
 * Lets a user pick, order and export student fields for one class as a spreadsheet. The screen
 * loads the class's active students through StudentListViewModel and keeps two pieces of state:
 * the ordered field list and a map of which fields are ticked. Those fields are shown as draggable
 * cards in a grid. Pressing export checks that at least one field is ticked and that students are
 * loaded, then asks whether inactive students should be included. It then starts a coroutine that
 * receives the field order, the selection map, the view model, the license manager and the file
 * saver, while getStudentPropertyValue turns one student and one field key into a cell value.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.action_deselect_all
import classmanager.shared.generated.resources.action_export_to_excel
import classmanager.shared.generated.resources.action_no
import classmanager.shared.generated.resources.action_select_all
import classmanager.shared.generated.resources.action_yes
import classmanager.shared.generated.resources.format_sr_no
import classmanager.shared.generated.resources.msg_file_saved_success
import classmanager.shared.generated.resources.msg_free_trial_exhausted
import classmanager.shared.generated.resources.msg_include_inactive_body
import classmanager.shared.generated.resources.msg_include_inactive_title
import classmanager.shared.generated.resources.msg_no_students_to_export
import classmanager.shared.generated.resources.msg_pro_feature_activate
import classmanager.shared.generated.resources.msg_select_at_least_one_field
import classmanager.shared.generated.resources.title_export_student_data

import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.license.getLicenseManager
import com.belsaria.classmanager.license.ILicenseManager
import com.belsaria.classmanager.ui.components.InlinePageHeader
import com.belsaria.classmanager.ui.viewmodels.StudentListUiState
import com.belsaria.classmanager.ui.viewmodels.StudentListViewModel
import com.belsaria.classmanager.util.LocaleHelper
import com.belsaria.classmanager.util.rememberIsDesktop

import io.github.vinceglb.filekit.compose.rememberFileSaverLauncher

import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject

import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.rememberReorderableLazyGridState

/**
 * Catalogue of exportable fields in their default order; each entry is a property key followed by
 * two label strings. The keys also serve as grid item keys and selection-map keys, so they must
 * stay unique. Each key has a branch in getStudentPropertyValue below, and a key without a branch
 * would export as an empty string.
 */
internal val studentFields = listOf(
    StudentField("rollNo", "Roll No", "हजेरी क्रमांक"),
    StudentField("studentId", "Student ID", "विद्यार्थी आयडी"),
    StudentField("genRegiNo", "Gen. Reg. No", "जनरल रजिस्टर नं"),
    StudentField("fullName", "Student Name", "विद्यार्थ्याचे नाव"),
    StudentField("dob", "Date of Birth", "जन्म तारीख"),
    StudentField("sex", "Gender", "लिंग"),
    StudentField("caste", "Caste", "जात"),
    StudentField("subCaste", "Sub-Caste", "पोटजात"),
    StudentField("casteCategory", "Category", "संवर्ग"),
    StudentField("religion", "Religion", "धर्म"),
    StudentField("nationality", "Nationality", "राष्ट्रीयत्व"),
    StudentField("motherTongue", "Mother Tongue", "मातृभाषा"),
    StudentField("birthPlace", "Birth Place", "जन्म ठिकाण"),
    StudentField("birthPlaceAddress", "Birth Place Address", "जन्म ठिकाण पत्ता"),
    StudentField("fathersProfession", "Father's Profession", "वडिलांचा व्यवसाय"),
    StudentField("mothersProfession", "Mother's Profession", "आईचा व्यवसाय"),
    StudentField("bloodGroup", "Blood Group", "रक्तगट"),
    StudentField("classAdmissionDate", "Admission Date", "प्रवेश दिनांक"),
    StudentField("fathersContact", "Contact No", "संपर्क क्रमांक"),
    StudentField("mothersContact", "Mother's Contact", "आईचा संपर्क क्रमांक"),
    StudentField("email", "Email", "ईमेल"),
    StudentField("address", "Address", "पत्ता"),
    StudentField("location", "Location", "ठिकाण"),
    StudentField("adharNo", "Aadhar No", "आधार क्रमांक"),
    StudentField("apaarNo", "APAAR ID", "अपार आय डी"),
    StudentField("saralId", "Saral ID", "सरल आयडी"),
    StudentField("minority", "Minority Status", "अल्पसंख्याक दर्जा"),
    StudentField("isActive", "Active Status", "सक्रिय स्थिती"),
    StudentField("leftClass", "Left Class", "शाळा सोडल्याची इयत्ता"),
    StudentField("leftAcademicYear", "Left Year", "शाळा सोडल्याचे वर्ष"),
    StudentField("deletionReason", "Leaving Reason", "शाळा सोडल्याचे कारण"),
    StudentField("deletedAt", "Date of Leaving", "शाळा सोडल्याची तारीख"),
    StudentField("remark", "Remark", "शेरा"),
    StudentField("character", "Character", "वर्तणूक"),
    StudentField("academicProgress", "Progress", "प्रगती")
)

/**
 * Composes the export screen for classId. onNavigateBack is wired to both the mobile close icon
 * and the desktop header back action, and both dependencies default to Koin injection.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StudentExcelListScreen(
    classId: Long,
    onNavigateBack: () -> Unit,
    studentListViewModel: StudentListViewModel = koinInject(),
    localeHelper: LocaleHelper = koinInject() // Inject LocaleHelper
) {
    // Delegated with by, so reading studentListUiState inside this function recomposes the screen
    // whenever the view model emits a new state.
    val studentListUiState by studentListViewModel.uiState.collectAsState()
    // Kept as a State object rather than delegated, so the export block it is passed to can read
    // whatever class details are current when it runs.
    val classDetails = studentListViewModel.currentClassDetails.collectAsState() // Observe class details

    // Scope tied to this composition; coroutines launched from click handlers and the saver
    // callback are cancelled when the screen leaves the composition.
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    // Looked up once for the lifetime of this composition through remember, then handed to the
    // export block.
    val licenseManager: ILicenseManager = remember { getLicenseManager() }

    // Field selection State
    val initialFields = remember { studentFields }

    // Holds the current field order. The drag handler replaces the whole list, and the grid and
    // the export read whichever list is held at that moment.
    val availableFields = remember { mutableStateOf(initialFields) }
    // Seeded with every key set to true, so the screen opens with all fields selected and the map
    // has one entry per field. Because the map is snapshot state, toggling an entry recomposes the
    // button labels that read it.
    val selectedFields = remember {
        mutableStateMapOf<String, Boolean>().apply {
            initialFields.forEach { put(it.propertyName, true) }
        }
    }

    // Disables the export button and shows its spinner while true; the saver callback resets it to
    // false.
    val isExporting = remember { mutableStateOf(false) }
    val gridState = rememberLazyGridState()
    val showIncludeInactiveDialog = remember { mutableStateOf(false) }
    // Status line shown under the export button; null hides it.
    val excelMessage = remember { mutableStateOf<String?>(null) }
    // stringResource is composable, so each message is resolved here during composition and
    // captured as plain text by the click handlers and coroutine blocks, which cannot call it.
    val msgFileSavedSuccess = stringResource(Res.string.msg_file_saved_success)
    val msgProFeatureActivate = stringResource(Res.string.msg_pro_feature_activate)
    val msgNoStudentsToExport = stringResource(Res.string.msg_no_students_to_export)
    val msgSrNoHeader = stringResource(Res.string.format_sr_no)
    val msgFreeTrialExhausted = stringResource(Res.string.msg_free_trial_exhausted)
    val msgSelectAtLeastOneField = stringResource(Res.string.msg_select_at_least_one_field)

    // Load the class's active students when the composable enters the composition
    LaunchedEffect(classId) {
        // Keyed on classId, so the load restarts if the screen is shown for another class, and
        // does not rerun on every recomposition.
        studentListViewModel.loadActiveStudents(classId)
    }

    // Called with the chosen file once saving finishes. isExporting is cleared first on every
    // outcome, so a null file re-enables the button without setting any message.
    val saver = rememberFileSaverLauncher { file ->
        isExporting.value = false
        // Only a non-null file sets the status text and launches a block given the snackbar host
        // and the success message.
        if (file != null) {
            excelMessage.value = msgFileSavedSuccess
            scope.launch(block = StudentExcelListScreenStudentExcelListScreenSaverClosure1x1x1(snackbarHostState, msgFileSavedSuccess))
        }
    }

    // Takes the answer from the inactive-students dialog and launches the export block on the
    // screen's scope. It passes state holders rather than their values, so the block sees the
    // latest order, selection and class details.
    val performExport: (Boolean) -> Unit = { includeInactive ->
        scope.launch(
            block = StudentExcelListScreenStudentExcelListScreenPerformExportClosure1x1x1(licenseManager, snackbarHostState, msgProFeatureActivate, includeInactive, studentListViewModel, classId, msgNoStudentsToExport, msgSrNoHeader, msgFreeTrialExhausted, saver, isExporting, excelMessage, availableFields, selectedFields, localeHelper, classDetails)
        )
    }

    // Called while a card is dragged over another card's position.
    val reorderableState = rememberReorderableLazyGridState(gridState) { from, to ->
        val currentList = availableFields.value.toMutableList()
        // removeAt followed by add at the target index moves one item. For example, moving index 2
        // to 0 in [a, b, c, d] removes c to give [a, b, d], then inserts it to give [c, a, b, d];
        // moving 0 to 2 gives [b, c, a, d]. A new list is assigned so the state holder sees a
        // change, because editing the held list in place would not notify it.
        currentList.add(to.index, currentList.removeAt(from.index))
        availableFields.value = currentList
    }

    // Both buttons close the dialog before exporting: Yes passes true to include inactive
    // students, and No passes false. Dismissing outside the dialog closes it without exporting.
    if (showIncludeInactiveDialog.value) {
        AlertDialog(
            onDismissRequest = { showIncludeInactiveDialog.value = false },
            title = { Text(stringResource(Res.string.msg_include_inactive_title)) },
            text = { Text(stringResource(Res.string.msg_include_inactive_body)) },
            confirmButton = { TextButton(onClick = { showIncludeInactiveDialog.value = false; performExport(true) }) { Text(stringResource(Res.string.action_yes)) } },
            dismissButton = { TextButton(onClick = { showIncludeInactiveDialog.value = false; performExport(false) }) { Text(stringResource(Res.string.action_no)) } }
        )
    }
    // Chooses the layout: on desktop the top bar is dropped, and a header with the same select-all
    // toggle is drawn inside the content column instead.
    val isDesktop = rememberIsDesktop()
    val containerColor = Color(0xFFF1F5F9)

    Scaffold(
        topBar = {
            if (!isDesktop) {
                // The select-all action sets every field to false when all entries are true, and
                // otherwise sets every field to true. For example, with 34 of 35 fields ticked,
                // allSelected is false, so all 35 become true and the label switches to
                // deselect-all.
                TopAppBar(
                    title = { Text(stringResource(Res.string.title_export_student_data)) },
                    navigationIcon = { IconButton(onClick = onNavigateBack) { Icon(Icons.Filled.Close, "Back", tint = Color.White) } },
                    actions = {
                        TextButton(onClick = { val allSelected = selectedFields.values.all { it }; availableFields.value.forEach { field -> selectedFields[field.propertyName] = !allSelected } }) {
                            Text(
                                text = if (selectedFields.values.all { it }) stringResource(Res.string.action_deselect_all) else stringResource(Res.string.action_select_all),
                                color = Color.White,
                                fontWeight = FontWeight.SemiBold
                            )
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = Color(0xFF142848))
                )
            }
        },
        bottomBar = {
            Surface(
                color = Color.White,
                shadowElevation = 8.dp,
                border = BorderStroke(1.dp, Color(0xFFCBD5E1))
            ) {
                Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 14.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    // The button stays disabled while isExporting is true, so a second export
                    // cannot start before the saver callback has run.
                    val canExport = !isExporting.value
                    // Checks run in order. If no field is ticked, one message is shown and the
                    // handler stops. A Success state with at least one student opens the dialog,
                    // while Loading, any other state or an empty list launches the no-students
                    // message.
                    Button(
                        onClick = {
                            if (selectedFields.values.none { it }) { scope.launch(block = StudentExcelListScreenStudentExcelListScreenSaverClosure1x1x1(snackbarHostState, msgSelectAtLeastOneField)); return@Button }
                            val studentList = studentListUiState as? StudentListUiState.Success
                            if (studentList?.students?.isNotEmpty() == true) { showIncludeInactiveDialog.value = true }
                            else { scope.launch(block = StudentExcelListScreenStudentExcelListScreenSaverClosure1x1x1(snackbarHostState, msgNoStudentsToExport)) }
                        },
                        enabled = canExport,
                        shape = RoundedCornerShape(10.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1565C0), contentColor = Color.White),
                        contentPadding = PaddingValues(horizontal = 36.dp, vertical = 14.dp)
                    ) {
                        // While exporting, a small spinner is drawn ahead of the label inside the
                        // button.
                        if (isExporting.value) { CircularProgressIndicator(modifier = Modifier.size(18.dp), color = Color.White, strokeWidth = 2.dp); Spacer(modifier = Modifier.width(10.dp)) }
                        Text(stringResource(Res.string.action_export_to_excel), fontWeight = FontWeight.Bold)
                    }
                    // Set to the saved-success text by the saver callback and also handed to the
                    // export block; it stays shown as long as it is non-null.
                    excelMessage.value?.let { msg ->
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(msg, color = Color(0xFF1565C0), fontWeight = FontWeight.Medium, style = MaterialTheme.typography.bodyMedium)
                    }
                }
            }
        },
        containerColor = containerColor,
        snackbarHost = { SnackbarHost(hostState = snackbarHostState) }
    ) { paddingValues ->
        Column(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
            // Desktop counterpart of the top bar: it applies the same toggle logic as the mobile
            // action, drawn as an outlined button in the page header.
            if (isDesktop) {
                InlinePageHeader(
                    title = stringResource(Res.string.title_export_student_data),
                    onBack = onNavigateBack,
                    actions = {
                        OutlinedButton(
                            onClick = {
                                val allSelected = selectedFields.values.all { it }
                                availableFields.value.forEach { field ->
                                    selectedFields[field.propertyName] = !allSelected
                                }
                            },
                            border = BorderStroke(1.dp, Color(0xFF1565C0)),
                            colors = ButtonDefaults.outlinedButtonColors(contentColor = Color(0xFF1565C0)),
                            shape = RoundedCornerShape(8.dp)
                        ) {
                            Text(
                                text = if (selectedFields.values.all { it }) stringResource(Res.string.action_deselect_all)
                                      else stringResource(Res.string.action_select_all),
                                fontWeight = FontWeight.SemiBold
                            )
                        }
                    }
                )
            }

            // Side padding is wider on desktop: 24 dp instead of 16 dp on each side.
            Box(modifier = Modifier.fillMaxSize().padding(horizontal = if (isDesktop) 24.dp else 16.dp), contentAlignment = Alignment.TopStart) {
            // Only Loading shows the centred spinner. Every other state, including a Success with
            // no students, still shows the field grid so fields can be arranged.
            when (studentListUiState) {
                is StudentListUiState.Loading -> { Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = Color(0xFF1565C0)) } }
                else -> {
                    // Adaptive columns fit as many as allow at least 250 dp each plus 10 dp gaps.
                    // For example, 752 dp of width gives (752 + 10) / (250 + 10) ≈ 2.9, so 2
                    // columns; below 250 dp the grid still uses 1 column.
                    LazyVerticalGrid(
                        state = gridState,
                        columns = GridCells.Adaptive(minSize = 250.dp),
                        contentPadding = PaddingValues(vertical = 16.dp),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        // Read once per grid composition, so every lambda below indexes the same
                        // list instance.
                        val fieldsToDisplay = availableFields.value
                        val fieldKey: (StudentField) -> Any = { it.propertyName }
                        // Items are keyed by propertyName, and ReorderableItem is given the same
                        // key, which lets the reorder state follow a card as its index changes.
                        // Each card receives the drag flag, its field, the selection map, the
                        // field list holder and the locale helper.
                        items(
                            count = fieldsToDisplay.size,
                            key = { fieldKey(fieldsToDisplay[it]) },
                            span = null,
                            contentType = { StudentExcelNullKey(fieldsToDisplay[it]) },
                            itemContent = { index -> ReorderableItem(reorderableState, key = fieldKey(fieldsToDisplay[index])) { isDragging -> StudentExcelFieldCard(isDragging, fieldsToDisplay[index], selectedFields, availableFields, localeHelper) } }
                        )
                    }
                }
            }
            }
        }
    }
}

     /**
      * Maps one field key to the student's value for a spreadsheet cell. Nullable properties fall
      * back to an empty string, and unknown keys also yield an empty string. fullName joins three
      * properties with single spaces, so first name "A", father's name "B" and surname "C" give "A
      * B C". minority is "Yes" only when it is exactly true, so null and false both give "No";
      * isActive becomes "Active" or "Inactive".
      */
     fun getStudentPropertyValue(student: Student, propertyName: String): Any {
     return when (propertyName) {
                "surname" -> student.surname
         "fathersName" -> student.fathersName
         "firstName" -> student.firstName
         "sex" -> student.sex
         "rollNo" -> student.rollNo
         "fathersProfession" -> student.fathersProfession
         "fathersContact" -> student.fathersContact
         "adharNo" -> student.adharNo ?: ""
         "email" -> student.email ?: ""
         "classAdmissionDate" -> student.classAdmissionDate ?: ""
         "mothersName" -> student.mothersName
         "casteCategory" -> student.casteCategory
         "fullName" -> "${student.firstName} ${student.fathersName} ${student.surname}"
         "studentId" -> student.studentId ?: ""
         "apaarNo" -> student.apaarNo ?: ""
         "saralId" -> student.studentId ?: "" // Map to studentId
         "address" -> student.address
         "location" -> student.location ?: ""
         "birthPlace" -> student.birthPlace
         "birthPlaceAddress" -> student.birthPlaceAddress
         "minority" -> if (student.minority == true) "Yes" else "No"
         "leftClass" -> student.leftClass ?: ""
         "leftAcademicYear" -> student.leftAcademicYear ?: ""
         "deletionReason" -> student.deletionReason ?: ""
         "deletedAt" -> student.deletedAt ?: ""
         "mothersProfession" -> student.mothersProfession
         "isActive" -> if (student.isActive) "Active" else "Inactive" // Convert boolean to string
         "genRegiNo" -> student.genRegiNo
         "dob" -> student.dob
         "subCaste" -> student.subCaste
         "mothersContact" -> student.mothersContact ?: ""
         "caste" -> student.caste
         "religion" -> student.religion
         "nationality" -> student.nationality
         "motherTongue" -> student.motherTongue
         "bloodGroup" -> student.bloodGroup ?: ""
         "remark" -> student.remark ?: ""
         "character" -> student.character ?: ""
         "academicProgress" -> student.academicProgress ?: ""
         else -> ""
     }
 }
