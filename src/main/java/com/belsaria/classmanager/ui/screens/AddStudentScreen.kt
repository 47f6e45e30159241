/*
 * Adds a student to a class or edits one, keeping every text field in a single saveable map keyed
 * by Student property name, plus separate photo and minority states. The studentId effect starts
 * the load, and the effect on the loaded student and the defaults fills the map, or merges changed
 * defaults into a form that is already filled. Save results arrive as one-shot ui events that are
 * consumed before they are handled. The save button trims the map into a new Student. In edit mode
 * it keeps the identity and record-keeping fields of the loaded record, then calls updateStudent
 * or insertStudent.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.button_choose_photo
import classmanager.shared.generated.resources.button_edit_student
import classmanager.shared.generated.resources.button_save
import classmanager.shared.generated.resources.cd_add_student
import classmanager.shared.generated.resources.label_father_name
import classmanager.shared.generated.resources.label_first_name
import classmanager.shared.generated.resources.label_mother_name
import classmanager.shared.generated.resources.label_sex_female
import classmanager.shared.generated.resources.label_sex_male
import classmanager.shared.generated.resources.label_surname
import classmanager.shared.generated.resources.nav_default_values
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.ui.components.InlinePageHeader
import com.belsaria.classmanager.ui.viewmodels.StudentUiEvent
import com.belsaria.classmanager.ui.viewmodels.StudentUiState
import com.belsaria.classmanager.ui.viewmodels.StudentViewModel
import com.belsaria.classmanager.util.LocaleHelper
import com.belsaria.classmanager.util.StudentDefaults
import com.belsaria.classmanager.util.getImageStorage
import io.github.vinceglb.filekit.compose.rememberFilePickerLauncher
import io.github.vinceglb.filekit.core.PickerType
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.skia.Image as SkiaImage
import org.koin.compose.viewmodel.koinViewModel
import java.io.File

/** The text fields of the form, by Student property, after the names; labelled as in the Excel export. */
private val formFields = listOf(
    "genRegiNo", "rollNo", "dob", "classAdmissionDate", "religion", "caste", "subCaste", "casteCategory",
    "nationality", "motherTongue", "birthPlace", "birthPlaceAddress", "bloodGroup", "adharNo", "saralId",
    "apaarNo", "fathersProfession", "mothersProfession", "fathersContact", "mothersContact", "email", "address", "location"
)

/** The form's values for a new student: the default values, under the Student property each fills. */
private fun StudentDefaults.toForm() = mapOf(
    "religion" to religion, "subCaste" to subCaste, "birthPlace" to birthPlace, "birthPlaceAddress" to birthAddress,
    "nationality" to nationality, "motherTongue" to motherTongue, "mothersProfession" to mothersProfession,
    "fathersProfession" to fathersProfession, "address" to fullAddress, "bloodGroup" to bloodGroup
)

/**
 * Flattens the map into alternating keys and values and rebuilds it by pairs. For example
 * {"rollNo"="7", "dob"="01-02-2015"} is saved as ["rollNo", "7", "dob", "01-02-2015"] and restored
 * from the chunks of two.
 */
private val formValuesSaver = listSaver<SnapshotStateMap<String, String>, String>(
    save = { it.flatMap { (key, value) -> listOf(key, value) } },
    restore = { saved -> mutableStateMapOf<String, String>().apply { saved.chunked(2).forEach { (key, value) -> put(key, value) } } }
)

/**
 * Adds a student to a class, or edits one (a studentId above 0), with a photo. A new student's form
 * starts from the default values, which [onDefaults] opens for editing. Dates are DD-MM-YYYY.
 */
@Composable
fun AddStudentScreen(
    studentId: Long?,
    classId: Long,
    onBack: () -> Unit,
    onSaved: () -> Unit,
    initialName: String? = null,
    onNameChange: (String) -> Unit,
    onDefaults: () -> Unit,
    viewModel: StudentViewModel = koinViewModel()
) {
    // A null, zero or negative id means add mode.
    val isEditMode = studentId != null && studentId > 0
    val uiState by viewModel.uiState.collectAsState()
    val uiEvent by viewModel.uiEvent.collectAsState()
    val existing by viewModel.selectedStudent.collectAsState()
    // The initial value is null, so code that reads defaults skips them until the first emission.
    val defaults by viewModel.studentDefaults.collectAsState(null)
    val snackbarHostState = remember { SnackbarHostState() }
    val coroutineScope = rememberCoroutineScope()
    val imageStorage = remember { getImageStorage() }
    // Chooses the Marathi display names when the labels map is built.
    val isMarathi = LocaleHelper.language == "mr"
    // Saved with the screen, so what was typed is still there after the default values screen.
    val values = rememberSaveable(saver = formValuesSaver) { mutableStateMapOf<String, String>() }
    // The default values the form was given, so that only a default changed since replaces its field.
    val givenDefaults = rememberSaveable(saver = formValuesSaver) { mutableStateMapOf<String, String>() }
    // An empty string means there is no photo, both here and when the Student is built, through
    // ifBlank { null }.
    val studentPhotoUri = rememberSaveable { mutableStateOf("") }
    var minority by rememberSaveable { mutableStateOf(false) }

    // Clears the map first, so no value from an earlier student survives. A new student gets the
    // defaults plus initialName as the first name; an existing one gets every form field and sex
    // through getStudentPropertyValue, then the four name fields directly.
    fun fill(student: Student?) {
        values.clear()
        if (student == null) {
            values.putAll(defaults?.toForm().orEmpty())
            values["firstName"] = initialName ?: ""
            studentPhotoUri.value = ""
            minority = false
        } else {
            (formFields + listOf("sex")).forEach { values[it] = getStudentPropertyValue(student, it).toString() }
            values["firstName"] = student.firstName
            values["fathersName"] = student.fathersName
            values["surname"] = student.surname
            values["mothersName"] = student.mothersName
            studentPhotoUri.value = student.photo ?: ""
            minority = student.minority == true
        }
    }

    // Clearing the selected student in add mode keeps a previously opened student from filling the
    // form.
    LaunchedEffect(studentId) {
        viewModel.resetUiState()
        if (isEditMode) viewModel.getStudentById(studentId!!) else viewModel.clearSelectedStudent()
    }
    // A form already filled keeps what was typed; a changed default replaces only the field it fills.
    LaunchedEffect(existing, defaults) {
        // An empty map is filled once. In edit mode it waits until the loaded student's id equals
        // studentId, so a stale selection is skipped. In add mode, firstName is always written, so
        // the map is no longer empty even when defaults has not arrived yet.
        if (values.isEmpty()) { if (!isEditMode || existing?.id == studentId) fill(existing.takeIf { isEditMode }) }
        else if (!isEditMode) defaults?.toForm()?.forEach { (key, value) -> if (givenDefaults[key] != value) values[key] = value }
        // Records the defaults in both modes, so a later change is compared with them.
        defaults?.let { givenDefaults.putAll(it.toForm()) }
    }
    // The event is consumed before it is handled, so it is not handled twice. Consuming it changes
    // uiEvent and restarts this block, which then returns at the null check.
    LaunchedEffect(uiEvent) {
        val event = uiEvent ?: return@LaunchedEffect
        viewModel.consumeUiEvent()
        when (event) {
            is StudentUiEvent.SaveSuccess -> {
                coroutineScope.launch(block = AddStudentScreenAddStudentScreenClosure2x1x1(isEditMode, snackbarHostState))
                // After a new student is saved, the form resets to the defaults for the next
                // entry; an edited form is left as it is.
                if (!isEditMode) fill(null)
                onSaved()
            }
            is StudentUiEvent.Error -> coroutineScope.launch(block = AddStudentScreenAddStudentScreenClosure2x1x2(snackbarHostState, event))
            is StudentUiEvent.NavigateBack -> {
                event.message?.let { coroutineScope.launch(block = AddStudentScreenAddStudentScreenClosure2x1x3x1(snackbarHostState, it)) }
                onBack()
            }
            is StudentUiEvent.NavigateToDetail -> {}
        }
    }

    // A cancelled pick passes null, and nothing is launched.
    val photoPicker = rememberFilePickerLauncher(type = PickerType.Image) { file ->
        file?.let { coroutineScope.launch(block = AddStudentScreenAddStudentScreenLauncherClosure1x1x1(it, imageStorage, coroutineScope, studentPhotoUri, snackbarHostState)) }
    }
    // Decoded again only when the path changes. A blank path, a path that is not a file, or a
    // failed decode gives null, and the initial letter is shown instead.
    val photo = remember(studentPhotoUri.value) {
        File(studentPhotoUri.value).takeIf { studentPhotoUri.value.isNotBlank() && it.isFile }
            ?.let { runCatching { SkiaImage.makeFromEncoded(it.readBytes()).toComposeImageBitmap() }.getOrNull() }
    }
    // Maps each property name to its display name; getValue below throws for any key that
    // studentFields lacks.
    val labels = studentFields.associate { it.propertyName to it.getDisplayName(isMarathi) }
    // The sex is stored as these English words in either language.
    val male = "Male"
    val female = "Female"

    // Each edit is written to the shared map; edits to the first name are also passed to
    // onNameChange.
    @Composable
    fun Field(key: String, label: String) {
        OutlinedTextField(
            value = values[key] ?: "",
            onValueChange = { values[key] = it; if (key == "firstName") onNameChange(it) },
            label = { Text(label) },
            singleLine = true,
            modifier = Modifier.width(260.dp)
        )
    }

    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }) { paddingValues ->
        Column(modifier = Modifier.padding(paddingValues).fillMaxSize()) {
            // The defaults button leaves the screen, and the rememberSaveable map keeps what was
            // typed for the return.
            InlinePageHeader(
                title = stringResource(if (isEditMode) Res.string.button_edit_student else Res.string.cd_add_student),
                onBack = onBack,
                actions = { OutlinedButton(onClick = onDefaults) { Text(stringResource(Res.string.nav_default_values)) } }
            )
            Column(
                modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 24.dp, vertical = 8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                ElevatedCard(modifier = Modifier.widthIn(max = 1100.dp).fillMaxWidth()) {
                    Column(modifier = Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                            Box(
                                Modifier.size(88.dp).clip(CircleShape).background(MaterialTheme.colorScheme.secondaryContainer),
                                contentAlignment = Alignment.Center
                            ) {
                                // Without a photo the first letter of the first name is shown, or
                                // nothing if the name is empty.
                                if (photo != null) Image(photo, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
                                else Text((values["firstName"] ?: "").take(1).uppercase(), style = MaterialTheme.typography.headlineMedium)
                            }
                            OutlinedButton(onClick = { photoPicker.launch() }) { Text(stringResource(Res.string.button_choose_photo)) }
                            // The chips match only the first letter, without regard to case, so a
                            // stored "m" or "male" also selects Male.
                            FilterChip(selected = values["sex"]?.firstOrNull()?.uppercaseChar() == 'M', onClick = { values["sex"] = male }, label = { Text(stringResource(Res.string.label_sex_male)) })
                            FilterChip(selected = values["sex"]?.firstOrNull()?.uppercaseChar() == 'F', onClick = { values["sex"] = female }, label = { Text(stringResource(Res.string.label_sex_female)) })
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Checkbox(checked = minority, onCheckedChange = { minority = it })
                                Text(labels.getValue("minority"))
                            }
                        }
                        FlowRow(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                            Field("firstName", stringResource(Res.string.label_first_name))
                            Field("fathersName", stringResource(Res.string.label_father_name))
                            Field("surname", stringResource(Res.string.label_surname))
                            Field("mothersName", stringResource(Res.string.label_mother_name))
                            formFields.forEach { Field(it, labels.getValue(it)) }
                        }
                        // v trims a field, and optional also turns a blank field into null. The
                        // saralId field is stored in Student.studentId. In edit mode the id,
                        // classId, active flag and deletion and leaving details come from the
                        // loaded record; a new student gets id 0, this screen's classId and
                        // isActive true. Disabled while the state is Saving.
                        Button(
                            enabled = uiState !is StudentUiState.Saving,
                            modifier = Modifier.align(Alignment.End).width(200.dp),
                            onClick = {
                                val v = { key: String -> (values[key] ?: "").trim() }
                                val optional = { key: String -> v(key).ifBlank { null } }
                                val base = existing.takeIf { isEditMode }
                                val student = Student(
                                    id = base?.id ?: 0, classId = base?.classId ?: classId, genRegiNo = v("genRegiNo"), rollNo = v("rollNo"),
                                    firstName = v("firstName"), fathersName = v("fathersName"), surname = v("surname"), sex = v("sex"),
                                    dob = v("dob"), religion = v("religion"), caste = v("caste"), subCaste = v("subCaste"),
                                    casteCategory = v("casteCategory"), minority = minority, photo = studentPhotoUri.value.ifBlank { null },
                                    birthPlace = v("birthPlace"), birthPlaceAddress = v("birthPlaceAddress"), adharNo = optional("adharNo"),
                                    studentId = optional("saralId"), apaarNo = optional("apaarNo"), nationality = v("nationality"),
                                    motherTongue = v("motherTongue"), fathersProfession = v("fathersProfession"),
                                    mothersProfession = v("mothersProfession"), mothersName = v("mothersName"), bloodGroup = optional("bloodGroup"),
                                    classAdmissionDate = optional("classAdmissionDate"), address = v("address"), fathersContact = v("fathersContact"),
                                    mothersContact = optional("mothersContact"), email = optional("email"), location = optional("location"),
                                    isActive = base?.isActive ?: true, deletedAt = base?.deletedAt, deletedBy = base?.deletedBy,
                                    deletionReason = base?.deletionReason, leftClass = base?.leftClass, remark = base?.remark,
                                    leftAcademicYear = base?.leftAcademicYear, character = base?.character, academicProgress = base?.academicProgress
                                )
                                if (base != null) viewModel.updateStudent(student) else viewModel.insertStudent(student)
                            }
                        ) { Text(stringResource(Res.string.button_save)) }
                    }
                }
            }
        }
    }
}
