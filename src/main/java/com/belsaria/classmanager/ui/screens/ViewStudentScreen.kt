/*
 * Loads a student by id through StudentDetailViewModel and shows a progress indicator, an error
 * message or the profile, depending on the UI state. In the success state, the loaded student
 * supplies the class id that is passed to the edit, ID-card and attendance callbacks together with
 * the student id. The photo is read from its file path and decoded; if that fails, the first
 * letter of the name is shown. The detail card goes through studentFields, reading each value with
 * getStudentPropertyValue and hiding blank ones. Call, WhatsApp and email open through
 * platformActions.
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
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.header_bank_account_details
import classmanager.shared.generated.resources.header_family_info
import classmanager.shared.generated.resources.title_admission_info
import classmanager.shared.generated.resources.title_health_record
import com.belsaria.classmanager.ui.viewmodels.StudentDetailUiState
import com.belsaria.classmanager.ui.viewmodels.StudentDetailViewModel
import com.belsaria.classmanager.util.AcademicYearHelper
import com.belsaria.classmanager.util.LocaleHelper
import com.belsaria.classmanager.util.platformActions
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.skia.Image as SkiaImage
import org.koin.compose.viewmodel.koinViewModel
import java.io.File

/**
 * A student's read-only profile: photo, class, the ways to reach the parents, every recorded
 * field (labelled as in the Excel export), and the links to the student's other records. Two-id
 * callbacks take (classId, studentId).
 */
@Composable
fun ViewStudentScreen(
    studentId: Long,
    onBackClick: () -> Unit,
    onEditClick: (Long, Long) -> Unit,
    onFamilyInfoClick: (Long) -> Unit,
    onAdmissionInfoClick: (Long) -> Unit,
    onFinancialInfoClick: (Long) -> Unit,
    onHealthRecordClick: (Long) -> Unit,
    onMonthlyAttendanceClick: (Long, Long) -> Unit,
    onIdCardClick: (Long, Long) -> Unit,
    viewModel: StudentDetailViewModel = koinViewModel()
) {
    val uiState by viewModel.uiState.collectAsState()
    var menuOpen by remember { mutableStateOf(false) }
    // Keyed on studentId, so the student is loaded again only when the id changes.
    LaunchedEffect(studentId) { viewModel.loadStudent(studentId) }
    // Non-null only in the success state. The overflow menu is built only then, because its
    // actions need the student's classId.
    val state = uiState as? StudentDetailUiState.Success

    Scaffold(
        topBar = {
            TopAppBar(
                title = ComposableSingletonsViewStudentScreen.titleLambda,
                navigationIcon = { IconButton(onClick = onBackClick, content = ComposableSingletonsViewStudentScreen.backIconLambda) },
                actions = {
                    if (state != null) {
                        IconButton(onClick = { menuOpen = true }, content = ComposableSingletonsViewStudentScreen.moreOptionsIconLambda)
                        DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                            // Each menu action closes the menu before calling its navigation
                            // callback.
                            DropdownMenuItem(
                                text = ComposableSingletonsViewStudentScreen.editStudentTextLambda,
                                leadingIcon = ComposableSingletonsViewStudentScreen.editIconLambda,
                                onClick = { menuOpen = false; onEditClick(state.student.classId, studentId) }
                            )
                            DropdownMenuItem(
                                text = ComposableSingletonsViewStudentScreen.createIdTextLambda,
                                leadingIcon = ComposableSingletonsViewStudentScreen.badgeIconLambda,
                                onClick = { menuOpen = false; onIdCardClick(state.student.classId, studentId) }
                            )
                        }
                    }
                }
            )
        }
    ) { paddingValues ->
        when (val current = uiState) {
            is StudentDetailUiState.Loading -> Box(Modifier.padding(paddingValues).fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            is StudentDetailUiState.Error -> Box(Modifier.padding(paddingValues).fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(current.message, color = MaterialTheme.colorScheme.error)
            }
            is StudentDetailUiState.Success -> {
                val student = current.student
                val classId = student.classId
                // The language is checked directly here and decides the language of the field
                // labels below.
                val isMarathi = LocaleHelper.language == "mr"
                // Keyed on the photo path, so the file is read and decoded only when the path
                // changes. A null path, a path that is not a regular file, or a decode failure
                // gives null, and the avatar falls back to the initial.
                val photo = remember(student.photo) {
                    student.photo?.let { File(it) }?.takeIf { it.isFile }
                        ?.let { runCatching { SkiaImage.makeFromEncoded(it.readBytes()).toComposeImageBitmap() }.getOrNull() }
                }
                Column(
                    modifier = Modifier.padding(paddingValues).fillMaxSize().padding(16.dp).verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Cards are capped at 900dp wide and centred by the column's horizontal
                    // alignment.
                    val cardModifier = Modifier.widthIn(max = 900.dp).fillMaxWidth()
                    // A class of another academic year means this is an earlier class record.
                    if (current.classDetails?.let { it.academicYear != AcademicYearHelper.getCurrentAcademicYear() } == true) {
                        // With no classDetails the check gives null, and comparing null with true
                        // is false, so no warning is shown.
                        Card(
                            modifier = cardModifier,
                            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer),
                            content = ComposableSingletonsViewStudentScreen.warningCardContentLambda
                        )
                    }
                    ElevatedCard(modifier = cardModifier) {
                        Row(modifier = Modifier.padding(20.dp), verticalAlignment = Alignment.CenterVertically) {
                            Box(
                                modifier = Modifier.size(72.dp).clip(CircleShape).background(MaterialTheme.colorScheme.secondaryContainer),
                                contentAlignment = Alignment.Center
                            ) {
                                // The photo is cropped to fill the circle. Otherwise the first
                                // character of the first name is shown in upper case; an empty
                                // first name leaves the circle blank.
                                if (photo != null) Image(photo, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
                                else Text(student.firstName.take(1).uppercase(), style = MaterialTheme.typography.headlineMedium)
                            }
                            Column(modifier = Modifier.weight(1f).padding(start = 16.dp)) {
                                // The name is shown as first name, father's name, then surname.
                                Text("${student.firstName} ${student.fathersName} ${student.surname}", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                                current.classDetails?.let { Text("${it.grade} ${it.name} • ${it.academicYear}", color = MaterialTheme.colorScheme.onSurfaceVariant) }
                            }
                            // Both the call and WhatsApp buttons use the father's contact number
                            // and are shown only when it is not blank.
                            if (student.fathersContact.isNotBlank()) {
                                IconButton(onClick = { platformActions.makePhoneCall(student.fathersContact) }, content = ComposableSingletonsViewStudentScreen.callIconLambda)
                                IconButton(onClick = { platformActions.openWhatsApp(student.fathersContact) }, content = ComposableSingletonsViewStudentScreen.whatsAppIconLambda)
                            }
                            // A blank or null email shows no button. Otherwise the address is
                            // opened as a mailto: link.
                            student.email?.takeIf { it.isNotBlank() }?.let { email ->
                                IconButton(onClick = { platformActions.openUrl("mailto:$email") }, content = ComposableSingletonsViewStudentScreen.emailIconLambda)
                            }
                        }
                        // These buttons use the classId stored on the student record, the same one
                        // the overflow menu passes.
                        Row(modifier = Modifier.padding(start = 20.dp, end = 20.dp, bottom = 16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                            Button(onClick = { onEditClick(classId, studentId) }, content = ComposableSingletonsViewStudentScreen.editButtonContentLambda)
                            OutlinedButton(onClick = { onIdCardClick(classId, studentId) }, content = ComposableSingletonsViewStudentScreen.outlinedButtonContentLambda)
                            Button(onClick = { onMonthlyAttendanceClick(classId, studentId) }, content = ComposableSingletonsViewStudentScreen.viewAttendanceButtonContentLambda)
                        }
                    }
                    // These links pass only the student id. On narrow widths the FlowRow wraps
                    // them onto more lines.
                    FlowRow(modifier = cardModifier, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        TextButton(onClick = { onFamilyInfoClick(studentId) }) { Text(stringResource(Res.string.header_family_info)) }
                        TextButton(onClick = { onAdmissionInfoClick(studentId) }) { Text(stringResource(Res.string.title_admission_info)) }
                        TextButton(onClick = { onFinancialInfoClick(studentId) }) { Text(stringResource(Res.string.header_bank_account_details)) }
                        TextButton(onClick = { onHealthRecordClick(studentId) }) { Text(stringResource(Res.string.title_health_record)) }
                    }
                    ElevatedCard(modifier = cardModifier) {
                        FlowRow(modifier = Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                            // Each value is converted with toString(), and the field is left out
                            // when that text is blank.
                            studentFields.forEach { field ->
                                val value = getStudentPropertyValue(student, field.propertyName).toString()
                                if (value.isNotBlank()) {
                                    // The fixed 260dp width turns the FlowRow into columns. At the
                                    // 900dp maximum, minus 40dp of padding, 860dp holds three
                                    // columns (780dp) but not four (1040dp).
                                    Column(modifier = Modifier.width(260.dp)) {
                                        // Labels come from the field definition in the language
                                        // picked above.
                                        Text(field.getDisplayName(isMarathi), style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                                        Text(value, style = MaterialTheme.typography.bodyLarge)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
