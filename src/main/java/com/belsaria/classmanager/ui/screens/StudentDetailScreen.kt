/*
 * Shows one student's hub by collecting the view model's state, asking it to load the student when
 * studentId changes, and drawing one of three branches. Loading and Error show a plain header with
 * the back action, and Error offers a retry that sends the same id back to the view model. Success
 * builds a header from the student's name, class and numbers. Below it sits a wrapping, scrollable
 * grid of tiles, and each tile only calls one of the caller's callbacks with the ids it needs, so
 * this screen never navigates by itself.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.EventNote
import androidx.compose.material.icons.filled.FamilyRestroom
import androidx.compose.material.icons.filled.HowToReg
import androidx.compose.material.icons.filled.MonitorHeart
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Receipt
import androidx.compose.material.icons.filled.School
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.button_edit_student
import classmanager.shared.generated.resources.button_retry
import classmanager.shared.generated.resources.header_bank_account_details
import classmanager.shared.generated.resources.header_family_info
import classmanager.shared.generated.resources.header_roll_no
import classmanager.shared.generated.resources.label_gen_reg_no
import classmanager.shared.generated.resources.menu_item_create_id
import classmanager.shared.generated.resources.title_admission_info
import classmanager.shared.generated.resources.title_bonafide_certificate
import classmanager.shared.generated.resources.title_health_record
import classmanager.shared.generated.resources.title_leaving_certificate
import classmanager.shared.generated.resources.title_nirgam
import classmanager.shared.generated.resources.title_remove_student
import classmanager.shared.generated.resources.title_student_details
import classmanager.shared.generated.resources.title_student_monthly_attendance
import classmanager.shared.generated.resources.title_view_profile
import com.belsaria.classmanager.ui.components.InlinePageHeader
import com.belsaria.classmanager.ui.viewmodels.StudentDetailUiState
import com.belsaria.classmanager.ui.viewmodels.StudentDetailViewModel
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel

/**
 * A student's hub: who the student is, and a tile for every job kept for one student. Two-id
 * callbacks take (classId, studentId).
 */
@Composable
fun StudentDetailScreen(
    studentId: Long,
    onBack: () -> Unit,
    onBonafideCertificate: (Long, Long) -> Unit,
    onSchoolLeavingCertificate: (Long, Long) -> Unit,
    onViewStudent: (Long, Long) -> Unit,
    onEditStudent: (Long, Long) -> Unit,
    onFamilyInfo: (Long) -> Unit,
    onAdmissionInfo: (Long) -> Unit,
    onFinancialInfo: (Long) -> Unit,
    onHealthRecord: (Long) -> Unit,
    onAttendance: (Long, Long) -> Unit,
    onIdCard: (Long, Long) -> Unit,
    onNirgam: (Long, Long) -> Unit,
    onDeleteStudent: (Long, Long) -> Unit,
    viewModel: StudentDetailViewModel = koinViewModel()
) {
    // Every new state the view model publishes recomposes this screen, and the when below branches
    // on it.
    val uiState by viewModel.uiState.collectAsState()
    // Keyed on studentId, so the load runs on first composition and again only if the caller
    // passes a different id; recomposition alone does not reload.
    LaunchedEffect(studentId) { viewModel.loadStudent(studentId) }

    // Each branch places its own header first in this column, so the back action is there in every
    // state.
    Column(modifier = Modifier.fillMaxSize()) {
        // Binding uiState to a local val lets each branch smart-cast it to Error or Success, which
        // a delegated property cannot be.
        when (val state = uiState) {
            is StudentDetailUiState.Loading -> {
                // While loading, the student's name is not known yet, so the generic title stands
                // in the header.
                InlinePageHeader(title = stringResource(Res.string.title_student_details), onBack = onBack)
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            }
            is StudentDetailUiState.Error -> {
                InlinePageHeader(title = stringResource(Res.string.title_student_details), onBack = onBack)
                Column(Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
                    Text(state.message, color = MaterialTheme.colorScheme.error)
                    // Retry reuses the screen's studentId parameter rather than reading an id from
                    // the error state.
                    Button(onClick = { viewModel.retryLoadStudent(studentId) }) { Text(stringResource(Res.string.button_retry)) }
                }
            }
            is StudentDetailUiState.Success -> {
                // The class id c comes from the loaded record, not from navigation, so tiles that
                // need (classId, studentId) only exist once Success is reached.
                val s = state.student
                val c = s.classId
                // listOfNotNull drops the class part while classDetails is null, leaving only roll
                // and register numbers; with details the subtitle reads "<grade> <name> (<academic
                // year>) • <roll label> <rollNo> • <register label> <genRegiNo>".
                InlinePageHeader(
                    title = "${s.firstName} ${s.fathersName} ${s.surname}",
                    subtitle = listOfNotNull(
                        state.classDetails?.let { "${it.grade} ${it.name} (${it.academicYear})" },
                        "${stringResource(Res.string.header_roll_no)} ${s.rollNo}",
                        "${stringResource(Res.string.label_gen_reg_no)} ${s.genRegiNo}"
                    ).joinToString(" • "),
                    onBack = onBack
                )
                // Each tile is an icon, a string resource and a click action, and the list order
                // is the grid order. Family, admission, financial and health tiles pass only the
                // student id, while the other eight pass (classId, studentId). Adding a job means
                // one more Triple here plus a matching callback parameter.
                val tiles: List<Triple<ImageVector, StringResource, () -> Unit>> = listOf(
                    Triple(Icons.Default.Person, Res.string.title_view_profile) { onViewStudent(c, studentId) },
                    Triple(Icons.Default.Edit, Res.string.button_edit_student) { onEditStudent(c, studentId) },
                    Triple(Icons.Default.FamilyRestroom, Res.string.header_family_info) { onFamilyInfo(studentId) },
                    Triple(Icons.Default.HowToReg, Res.string.title_admission_info) { onAdmissionInfo(studentId) },
                    Triple(Icons.Default.AccountBalance, Res.string.header_bank_account_details) { onFinancialInfo(studentId) },
                    Triple(Icons.Default.MonitorHeart, Res.string.title_health_record) { onHealthRecord(studentId) },
                    Triple(Icons.Default.EventNote, Res.string.title_student_monthly_attendance) { onAttendance(c, studentId) },
                    Triple(Icons.Default.Description, Res.string.title_bonafide_certificate) { onBonafideCertificate(c, studentId) },
                    Triple(Icons.Default.School, Res.string.title_leaving_certificate) { onSchoolLeavingCertificate(c, studentId) },
                    Triple(Icons.Default.Badge, Res.string.menu_item_create_id) { onIdCard(c, studentId) },
                    Triple(Icons.Default.Receipt, Res.string.title_nirgam) { onNirgam(c, studentId) },
                    Triple(Icons.Default.Delete, Res.string.title_remove_student) { onDeleteStudent(c, studentId) }
                )
                // FlowRow wraps the fixed 220dp cards into as many columns as the width allows. It
                // is not lazy, so verticalScroll on it lets all twelve tiles scroll once they pass
                // the screen height.
                FlowRow(
                    modifier = Modifier.verticalScroll(rememberScrollState()).padding(horizontal = 24.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Destructures each Triple into its icon, label and action for one card.
                    tiles.forEach { (icon, label, onClick) ->
                        OutlinedCard(onClick = onClick, modifier = Modifier.width(220.dp)) {
                            Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                                // No content description is given because the label text beside
                                // the icon already names the tile.
                                Icon(icon, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
                                Text(stringResource(label), modifier = Modifier.padding(start = 12.dp), style = MaterialTheme.typography.titleSmall)
                            }
                        }
                    }
                }
            }
        }
    }
}
