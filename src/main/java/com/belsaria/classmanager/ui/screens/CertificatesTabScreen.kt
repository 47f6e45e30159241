package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.cert_hub_choose_student
import classmanager.shared.generated.resources.cert_title_bonafide
import classmanager.shared.generated.resources.cert_title_id_card
import classmanager.shared.generated.resources.cert_title_leaving
import classmanager.shared.generated.resources.nav_certificates
import classmanager.shared.generated.resources.title_nirgam
import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.ui.components.CompactStudentCard
import com.belsaria.classmanager.ui.viewmodels.AllStudentsListViewModel
import com.belsaria.classmanager.util.rememberIsDesktop
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject

/**
 * The certificates hub: search the school's students, choose one and the document to issue for
 * them (bonafide, leaving certificate, Nirgam extract, ID card); each callback takes the student's
 * (classId, studentId). On desktop the list sits beside the chosen student's card; elsewhere each
 * student's card opens to show the documents.
 */
@Composable
fun CertificatesTabScreen(
    onBack: () -> Unit,
    onBonafideCertificate: (Long, Long) -> Unit,
    onSchoolLeavingCertificate: (Long, Long) -> Unit,
    onNirgam: (Long, Long) -> Unit,
    onIdCard: (Long, Long) -> Unit,
    viewModel: AllStudentsListViewModel = koinInject()
) {
    val uiState = viewModel.uiState.collectAsState()
    val searchQuery by viewModel.searchQuery.collectAsState()
    val expandedStudentId = remember { mutableStateOf<Long?>(null) }
    val isDesktop = rememberIsDesktop()
    val singletons = ComposableSingletonsCertificatesTabScreen
    val students = uiState.value.students

    Scaffold(
        topBar = {
            Row(
                modifier = Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.primary).padding(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = onBack, content = singletons.`lambda-2`)
                Text(
                    stringResource(Res.string.nav_certificates),
                    color = Color.White,
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(horizontal = 8.dp)
                )
                TextField(
                    value = searchQuery,
                    onValueChange = viewModel::onSearchQueryChanged,
                    placeholder = singletons.`lambda-1`,
                    leadingIcon = singletons.`lambda-3`,
                    trailingIcon = if (searchQuery.isEmpty()) null else {
                        { IconButton(onClick = { viewModel.onSearchQueryChanged("") }, content = singletons.`lambda-4`) }
                    },
                    singleLine = true,
                    colors = TextFieldDefaults.colors(
                        focusedContainerColor = Color.Transparent, unfocusedContainerColor = Color.Transparent,
                        focusedTextColor = Color.White, unfocusedTextColor = Color.White, cursorColor = Color.White
                    ),
                    modifier = Modifier.weight(1f)
                )
            }
        }
    ) { padding ->
        val list = Modifier.padding(padding).padding(horizontal = 16.dp)
        when {
            uiState.value.isLoading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            isDesktop -> Row(modifier = list.fillMaxSize(), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                val selected = students.firstOrNull { it.id == uiState.value.selectedStudentId }
                LazyColumn(modifier = Modifier.width(380.dp).fillMaxHeight(), contentPadding = PaddingValues(vertical = 16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // The item pieces are called through their own class: the Compose compiler gives a class
                    // implementing a composable function type no bridge for calls through that type.
                    items(students.size) { CertificatesTabScreenCertificatesTabScreenLambdaInlinedItemsDefaultClosure12x0x4x0x0x0x4(students, selected, viewModel, uiState).invoke(this, it) }
                }
                Box(modifier = Modifier.weight(1f).padding(vertical = 16.dp)) {
                    if (selected == null) Text(stringResource(Res.string.cert_hub_choose_student), modifier = Modifier.align(Alignment.Center))
                    else CertificateStudentCard(
                        selected, uiState.value.classes, true, viewModel::deselectStudent,
                        { onBonafideCertificate(selected.classId, selected.id) }, { onSchoolLeavingCertificate(selected.classId, selected.id) },
                        { onNirgam(selected.classId, selected.id) }, { onIdCard(selected.classId, selected.id) }
                    )
                }
            }
            else -> LazyColumn(modifier = list, contentPadding = PaddingValues(vertical = 16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                items(students.size) {
                    CertificatesTabScreenCertificatesTabScreenLambdaInlinedItemsDefaultClosure12x0x5x0x0x4(
                        students, onBonafideCertificate, onSchoolLeavingCertificate, onNirgam, onIdCard, expandedStudentId, uiState
                    ).invoke(this, it)
                }
                item(content = singletons.`lambda-5`)
            }
        }
    }
}

/**
 * A student of the certificates hub: their row, which opens or closes the card, and when open the
 * four documents to issue for them.
 */
@Composable
fun CertificateStudentCard(
    student: Student,
    classes: Map<Long, Class>,
    isExpanded: Boolean,
    onToggleExpand: () -> Unit,
    onBonafide: () -> Unit,
    onTC: () -> Unit,
    onNirgam: () -> Unit,
    onIdCard: () -> Unit
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        CompactStudentCard(student, isExpanded, onToggleExpand, classes[student.classId])
        if (isExpanded) {
            FlowRow(modifier = Modifier.padding(horizontal = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                listOf(
                    Res.string.cert_title_bonafide to onBonafide,
                    Res.string.cert_title_leaving to onTC,
                    Res.string.title_nirgam to onNirgam,
                    Res.string.cert_title_id_card to onIdCard
                ).forEach { (label, onClick) -> FilledTonalButton(onClick = onClick) { Text(stringResource(label)) } }
            }
        }
    }
}
