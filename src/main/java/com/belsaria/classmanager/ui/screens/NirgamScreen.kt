/*
 * Lets a user pick one student, a hand-picked group or the whole class, fill in the reason, date
 * and place, and produce a combined document through BatchPdfService. The result's HTML and PDF
 * bytes then replace the form with a preview. The generate button runs its checks in order: school
 * info must be present, the target list must not be empty, and batches must pass the Pro gate.
 * Generation then runs at once if Pro is active or a points allowance is used up. Otherwise the
 * work is parked in pendingPdfAction until AdRewardDialog reports a reward. All state lives in
 * remembered locals shared by the form, the preview and three overlays drawn after either branch.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.LocalNavigator
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.default_nirgam_reason
import classmanager.shared.generated.resources.msg_pro_feature_activate
import classmanager.shared.generated.resources.msg_school_info_not_available
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.data.repository.AdmissionInfoRepository
import com.belsaria.classmanager.license.GenerationPointsManager
import com.belsaria.classmanager.license.LicenseState
import com.belsaria.classmanager.license.ProFeature
import com.belsaria.classmanager.pdf.dsl.fullName
import com.belsaria.classmanager.pdf.batch.BatchPdfService
import com.belsaria.classmanager.ui.components.BatchProgressDialog
import com.belsaria.classmanager.ui.components.BatchSelectionMode
import com.belsaria.classmanager.ui.components.ProUpgradeDialog
import com.belsaria.classmanager.ui.dialogs.AdRewardDialog
import com.belsaria.classmanager.ui.navigation.ActivationScreenImpl
import com.belsaria.classmanager.ui.viewmodels.ClassViewModel
import com.belsaria.classmanager.ui.viewmodels.SchoolViewModel
import com.belsaria.classmanager.ui.viewmodels.StudentListUiState
import com.belsaria.classmanager.ui.viewmodels.StudentListViewModel
import com.belsaria.classmanager.util.FileHandler
import com.belsaria.classmanager.util.LocaleHelper
import com.belsaria.classmanager.util.PdfGenerator
import com.belsaria.classmanager.util.getCurrentDateString
import com.belsaria.classmanager.util.getPdfGenerator
import com.belsaria.classmanager.util.isMarathi
import com.belsaria.classmanager.util.rememberIsDesktop
import com.belsaria.classmanager.license.getLicenseManager
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject

/**
 * classId scopes the student load and the promoted check, optionalStudentId pre-selects a student
 * once the list arrives, and every collaborator defaults to a Koin lookup so callers normally pass
 * only the ids and the back callback.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NirgamScreen(
    classId: Long,
    optionalStudentId: Long? = null,
    onNavigateBack: () -> Unit,
    studentListViewModel: StudentListViewModel = koinInject(),
    classViewModel: ClassViewModel = koinInject(),
    schoolViewModel: SchoolViewModel = koinInject(),
    admissionInfoRepository: AdmissionInfoRepository = koinInject(),
    batchPdfService: BatchPdfService = koinInject(),
    fileHandler: FileHandler = koinInject(),
    localeHelper: LocaleHelper = koinInject(),
) {
    // Generation is launched in this composition-bound scope, so it is cancelled if the screen
    // leaves composition while a document is still being built.
    val coroutineScope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    val pdfGenerator: PdfGenerator = remember { getPdfGenerator() }

    // ViewModel State Collection
    val studentListUiState by studentListViewModel.uiState.collectAsState()
    // Feeds classDisplayString, which shows in the title and is also passed to the generator as
    // the class name.
    val currentClassDetails by studentListViewModel.currentClassDetails.collectAsState()
    // A null value here blocks generation with a snackbar, and its address seeds the place field.
    val schoolState by schoolViewModel.uiState.collectAsState()

    // UI State variables
    var selectedStudent by remember { mutableStateOf<Student?>(null) }
    var studentDropdownExpanded by remember { mutableStateOf(false) }
    // Recomputed on every recomposition; for example with classId 5 and a chosen student whose
    // classId is 6 it is true and the promoted label appears under the dropdown.
    val isSelectedStudentPromoted = selectedStudent != null && selectedStudent?.classId != classId
    // Disables the generate button and swaps its label for a spinner while a generation coroutine
    // is running.
    var isGeneratingPdf by remember { mutableStateOf(false) }

    // Certificate Details State
    var certificateLanguageIsMarathi by remember { mutableStateOf(isMarathi(localeHelper)) }
    val defaultNirgamReason = stringResource(Res.string.default_nirgam_reason)
    // Keyed on the resolved default text, so if that resource resolves to a different string the
    // field resets to it and any edited reason is lost.
    var certificateReason by remember(defaultNirgamReason) { mutableStateOf(defaultNirgamReason) }
    // Plain editable text; nothing validates the date format before it reaches the generator.
    var issueDate by remember { mutableStateOf(getCurrentDateString()) }
    // School info is often still null on first composition, which leaves this empty until the
    // effect below fills it.
    var issuePlace by remember { mutableStateOf(schoolState?.address ?: "") }

    // Populate issuePlace from SchoolInfo address once loaded (if not manually entered yet)
    LaunchedEffect(schoolState) {
        // Only a blank field is filled, so a place the user typed is never overwritten, but
        // clearing the field lets the next schoolState change refill it.
        if (issuePlace.isBlank()) {
            schoolState?.address?.let {
                if (it.isNotBlank()) issuePlace = it
            }
        }
    }

    // Batch and Pro States
    var selectionMode by remember { mutableStateOf(BatchSelectionMode.SINGLE) }
    // Membership, contains and the plus and minus operators all rely on Student equality, so the
    // checkboxes match rows only as far as that equality does.
    var selectedStudentsSet by remember { mutableStateOf(setOf<Student>()) }
    var isBatchGenerating by remember { mutableStateOf(false) }
    // Updated from the generator's progress callback and shown by BatchProgressDialog together
    // with the total below.
    var batchCurrentProgress by remember { mutableStateOf(0) }
    var batchTotalStudents by remember { mutableStateOf(0) }

    // Activation/Quota states
    val licenseManager = remember { getLicenseManager() }
    // Only ACTIVATED counts as Pro; every other license state takes the free path through the
    // batch limit and the points allowance.
    val licenseState by licenseManager.licenseState.collectAsState()
    val isProActivated = licenseState == LicenseState.ACTIVATED
    var showProBatchDialog by remember { mutableStateOf(false) }

    // Points and Rewarded Ads States
    val pointsManager = remember { GenerationPointsManager.getInstance() }
    var showAdRewardDialog by remember { mutableStateOf(false) }
    // Passed to AdRewardDialog as the number of points the reward must cover; the generate path
    // always sets it to 1 before showing the dialog.
    var requiredPointsForAd by remember { mutableStateOf(1) }
    // Holds the generation lambda while the ad dialog is open; every exit path of that dialog
    // clears it so a stale action cannot run later.
    var pendingPdfAction by remember { mutableStateOf<(() -> Unit)?>(null) }

    // Strings
    val msgSchoolInfoNotAvailable = stringResource(Res.string.msg_school_info_not_available)
    val msgProFeatureActivate = stringResource(Res.string.msg_pro_feature_activate)

    // May be null, and the activation pushes below use a safe call, so without a navigator those
    // buttons only close their dialog.
    val navigator = LocalNavigator.current

    // In-App Browser Preview States
    var showBrowserPreview by remember { mutableStateOf(false) }
    // Either a non-empty HTML string or non-null PDF bytes is enough for the preview branch; both
    // are overwritten by each successful generation.
    var nirgamHtml by remember { mutableStateOf("") }
    var nirgamPdfBytes by remember { mutableStateOf<ByteArray?>(null) }

    // Load the class's students
    LaunchedEffect(classId) {
        // Re-runs only when classId changes, so recompositions do not reload the list.
        studentListViewModel.loadAllStudents(classId)
    }

    // Handle optionalStudentId for pre-selection
    LaunchedEffect(studentListUiState, optionalStudentId) {
        // A value of 0L is treated the same as null, meaning no student is pre-selected.
        if (optionalStudentId != null && optionalStudentId != 0L) {
            val state = studentListUiState
            if (state is StudentListUiState.Success && state.students.isNotEmpty()) {
                val studentToSelect = state.students.find { it.id == optionalStudentId }
                // The null check makes the pre-selection happen once; later list updates re-run
                // this effect but never replace a student the user has already chosen.
                if (studentToSelect != null && selectedStudent == null) {
                    selectedStudent = studentToSelect
                }
            }
        }
    }

    // For example grade "5" and name "A" give "5 A", while missing class details give "N/A" in
    // both the title and the document.
    val classDisplayString = currentClassDetails?.let {
        "${it.grade} ${it.name}"
    } ?: "N/A"

    // Desktop gets a plain row with a close icon instead of a TopAppBar, in both the preview and
    // the form.
    val isDesktop = rememberIsDesktop()

    // The flag alone is not enough; if it is set but no content exists yet, the form is shown
    // instead.
    if (showBrowserPreview && (nirgamHtml.isNotEmpty() || nirgamPdfBytes != null)) {
        // Generated document preview
        Scaffold(
            topBar = {
                if (isDesktop) {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(16.dp, 12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "Nirgam Extract",
                            style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold),
                            modifier = Modifier.weight(1f)
                        )
                        // Closing the preview only clears the flag, so the form comes back with
                        // all its selections and fields unchanged.
                        IconButton(onClick = { showBrowserPreview = false }) {
                            Icon(Icons.Default.Close, contentDescription = "Close")
                        }
                    }
                } else {
                    TopAppBar(
                        title = { Text("Nirgam Extract") },
                        navigationIcon = {
                            IconButton(onClick = { showBrowserPreview = false }) {
                                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                            }
                        }
                    )
                }
            },
            containerColor = Color(0xFFF1F5F9)
        ) { paddingValues ->
            // The document itself, with its own print, save and close.
            NirgamContent(nirgamHtml, nirgamPdfBytes, { showBrowserPreview = it }, paddingValues)
        }
    } else {
        // Form branch: collects the targets and certificate fields and starts generation.
        Scaffold(
            topBar = {
                if (isDesktop) {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(16.dp, 12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "Nirgam Extract ($classDisplayString)",
                            style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold),
                            modifier = Modifier.weight(1f)
                        )
                        // Here close or back leaves the screen, unlike in the preview where it
                        // only returns to the form.
                        IconButton(onClick = onNavigateBack) {
                            Icon(Icons.Default.Close, contentDescription = "Close")
                        }
                    }
                } else {
                    TopAppBar(
                        title = { Text("Nirgam Extract ($classDisplayString)") },
                        navigationIcon = {
                            IconButton(onClick = onNavigateBack) {
                                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                            }
                        }
                    )
                }
            },
            snackbarHost = { SnackbarHost(snackbarHostState) },
            containerColor = Color(0xFFF1F5F9)
        ) { paddingValues ->
            val isMarathiSelected = certificateLanguageIsMarathi
            // Loading or error states give an empty list, which leaves the dropdown and batch list
            // empty and keeps the generate button disabled.
            val studentsList = (studentListUiState as? StudentListUiState.Success)?.students ?: emptyList()
            // SINGLE yields an empty list until a student is picked. Any mode other than SINGLE
            // and ALL_STUDENTS uses the hand-picked set.
            val targetStudents = when (selectionMode) {
                BatchSelectionMode.SINGLE -> listOfNotNull(selectedStudent)
                BatchSelectionMode.ALL_STUDENTS -> studentsList
                else -> selectedStudentsSet.toList()
            }

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .padding(horizontal = 16.dp, vertical = 8.dp)
                    .verticalScroll(rememberScrollState())
            ) {
                // Selection mode
                SingleChoiceSegmentedButtonRow(modifier = Modifier.fillMaxWidth()) {
                    // One segment per enum entry in declaration order, with the shape index
                    // telling each segment whether it is first, middle or last.
                    BatchSelectionMode.entries.forEachIndexed { index, mode ->
                        SegmentedButton(
                            shape = SegmentedButtonDefaults.itemShape(index, BatchSelectionMode.entries.size),
                            onClick = {
                                selectionMode = mode
                                if (mode == BatchSelectionMode.ALL_STUDENTS) {
                                    // The hand-picked set is dropped when switching to ALL_STUDENTS,
                                    // so returning to a picking mode starts empty. Switching to
                                    // SINGLE keeps the set.
                                    selectedStudentsSet = emptySet()
                                }
                            },
                            selected = selectionMode == mode
                        ) {
                            // The label is the raw enum name and does not follow the language
                            // switch.
                            Text(text = mode.name, style = MaterialTheme.typography.labelSmall)
                        }
                    }
                }

                Spacer(modifier = Modifier.height(16.dp))

                // SINGLE shows a dropdown bound to selectedStudent; every other mode shows the
                // checkbox list bound to selectedStudentsSet.
                if (selectionMode == BatchSelectionMode.SINGLE) {
                    // Single student dropdown
                    Box(modifier = Modifier.fillMaxWidth()) {
                        OutlinedButton(
                            onClick = { studentDropdownExpanded = true },
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Text(
                                selectedStudent?.fullName
                                    ?: if (isMarathiSelected) "-- विद्यार्थी निवडा --" else "-- Select Student --"
                            )
                        }
                        DropdownMenu(
                            expanded = studentDropdownExpanded,
                            onDismissRequest = { studentDropdownExpanded = false }
                        ) {
                            // Picking from the dropdown only changes selectedStudent and leaves
                            // the hand-picked set as it was.
                            studentsList.forEach { student ->
                                DropdownMenuItem(
                                    text = { Text(student.fullName) },
                                    onClick = {
                                        selectedStudent = student
                                        studentDropdownExpanded = false
                                    }
                                )
                            }
                        }
                    }
                    // Shown only in SINGLE mode, for a chosen student whose class differs from
                    // this screen's class.
                    if (isSelectedStudentPromoted) {
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(
                            text = if (isMarathiSelected) "(पदोन्नत / इतर वर्ग)" else "(Promoted)",
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.tertiary
                        )
                    }
                } else {
                    // Batch student list
                    Text(
                        text = "(${targetStudents.size}/${studentsList.size})",
                        style = MaterialTheme.typography.labelMedium
                    )
                    // Every loaded student is listed; in ALL_STUDENTS all rows appear checked
                    // because targetStudents is the full list.
                    studentsList.forEach { student ->
                        val isChecked = targetStudents.contains(student)
                        // ALL_STUDENTS rows are locked because that mode ignores the picked set.
                        val canToggle = selectionMode != BatchSelectionMode.ALL_STUDENTS
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable(enabled = canToggle) {
                                    // Toggles using isChecked from this composition, which matches
                                    // the set because the set drives targetStudents outside
                                    // ALL_STUDENTS.
                                    selectedStudentsSet = if (isChecked) {
                                        selectedStudentsSet - student
                                    } else {
                                        selectedStudentsSet + student
                                    }
                                }
                                .padding(4.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The checkbox receives the new value directly, while a tap on the row
                            // uses isChecked; both end up adding or removing the same student.
                            Checkbox(
                                checked = isChecked,
                                onCheckedChange = { checked ->
                                    selectedStudentsSet = if (checked) {
                                        selectedStudentsSet + student
                                    } else {
                                        selectedStudentsSet - student
                                    }
                                },
                                enabled = canToggle
                            )
                            Spacer(Modifier.width(8.dp))
                            Text(text = student.fullName, style = MaterialTheme.typography.bodySmall)
                        }
                    }
                }

                Spacer(modifier = Modifier.height(16.dp))

                // Certificate language
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = if (certificateLanguageIsMarathi) "मराठी (Marathi)" else "English",
                        modifier = Modifier.weight(1f)
                    )
                    // Flipping this changes both the form labels and the language passed to the
                    // generator.
                    Switch(
                        checked = certificateLanguageIsMarathi,
                        onCheckedChange = { certificateLanguageIsMarathi = it }
                    )
                }

                Spacer(modifier = Modifier.height(8.dp))

                // The reason, date and place are sent to the generator exactly as typed, with no
                // trimming.
                OutlinedTextField(
                    value = certificateReason,
                    onValueChange = { certificateReason = it },
                    label = { Text(if (isMarathiSelected) "कारण" else "Reason") },
                    modifier = Modifier.fillMaxWidth()
                )
                OutlinedTextField(
                    value = issueDate,
                    onValueChange = { issueDate = it },
                    label = { Text(if (isMarathiSelected) "दिनांक" else "Issue Date") },
                    modifier = Modifier.fillMaxWidth()
                )
                OutlinedTextField(
                    value = issuePlace,
                    onValueChange = { issuePlace = it },
                    label = { Text(if (isMarathiSelected) "ठिकाण" else "Place") },
                    modifier = Modifier.fillMaxWidth()
                )

                Spacer(modifier = Modifier.height(24.dp))

                // The Pro gate runs before the allowance is consumed, so a blocked batch never
                // spends points.
                Button(
                    onClick = {
                        val school = schoolState
                        if (school == null) {
                            // Returns after the snackbar so no generation or allowance use happens
                            // without school data.
                            coroutineScope.launch { snackbarHostState.showSnackbar(msgSchoolInfoNotAvailable) }
                            return@Button
                        }
                        if (targetStudents.isEmpty()) return@Button
                        // Batches of the whole class or of more than 8 students need Pro
                        if (!isProActivated && selectionMode != BatchSelectionMode.SINGLE &&
                            (selectionMode == BatchSelectionMode.ALL_STUDENTS || targetStudents.size > 8)
                        ) {
                            // Reached for batches without Pro when the mode is ALL_STUDENTS (any
                            // size, even one student) or the picked set has more than 8 students.
                            // For example, 8 picked students pass and 9 are blocked.
                            coroutineScope.launch { snackbarHostState.showSnackbar(msgProFeatureActivate) }
                            // The snackbar and the upgrade dialog are both shown for the same
                            // blocked click.
                            showProBatchDialog = true
                            return@Button
                        }
                        val generate: () -> Unit = {
                            coroutineScope.launch {
                                // The flags are set inside the coroutine; for example 3 targets
                                // open the progress dialog with a total of 3, while a single
                                // target shows only the button spinner.
                                isGeneratingPdf = true
                                isBatchGenerating = targetStudents.size > 1
                                batchCurrentProgress = 0
                                batchTotalStudents = targetStudents.size
                                try {
                                    // targetStudents, school and classDisplayString are fixed when
                                    // the button is clicked, while the delegated reason, language,
                                    // date and place are read when this coroutine runs, which may
                                    // be after an ad reward.
                                    val result = batchPdfService.generateNirgamBatchPdf(
                                        students = targetStudents,
                                        certificateReason = certificateReason,
                                        certificateLanguageIsMarathi = certificateLanguageIsMarathi,
                                        schoolState = school,
                                        className = classDisplayString,
                                        issueDate = issueDate,
                                        issuePlace = issuePlace,
                                        admissionInfoMap = targetStudents.mapNotNull { s -> admissionInfoRepository.getAdmissionInfoByStudentId(s.id).firstOrNull()?.let { s.id to it } }.toMap(),
                                        onProgress = { current, _ ->
                                            batchCurrentProgress = current
                                        }
                                    )
                                    // Both outputs are stored before the flag flips, so the
                                    // preview branch condition holds on the next recomposition.
                                    nirgamHtml = result.html
                                    nirgamPdfBytes = result.pdfBytes
                                    showBrowserPreview = true
                                } catch (e: Exception) {
                                    // Any failure, including one while building the admission map,
                                    // ends in a snackbar and leaves the form in place.
                                    snackbarHostState.showSnackbar(e.message ?: "Failed to generate PDF")
                                } finally {
                                    // Runs on success and failure alike, so the button re-enables
                                    // and the progress dialog closes either way.
                                    isGeneratingPdf = false
                                    isBatchGenerating = false
                                }
                            }
                        }
                        if (isProActivated || pointsManager.consumeGenerationAllowance(ProFeature.NIRGAM_RECORD, 1, licenseManager)) {
                            // Pro skips the allowance call entirely because of the short-circuit;
                            // otherwise one unit is requested for the record feature and a true
                            // result runs generation now.
                            generate()
                        } else {
                            // Without an allowance the work is deferred: the lambda is parked and
                            // runs only when the ad dialog reports a reward.
                            requiredPointsForAd = 1
                            pendingPdfAction = generate
                            showAdRewardDialog = true
                        }
                    },
                    enabled = targetStudents.isNotEmpty() && !isGeneratingPdf,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // The spinner replaces the label for the whole generation, for single and
                    // batch runs alike.
                    if (isGeneratingPdf) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(24.dp),
                            color = MaterialTheme.colorScheme.onPrimary,
                            strokeWidth = 3.dp
                        )
                    } else {
                        Text(
                            text = if (isMarathiSelected) "निर्गम उतारा पीडीएफ तयार करा" else "Get Nirgam Extract PDF",
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
                Spacer(modifier = Modifier.height(24.dp))
            }
        }
    }

    // Loading Overlay for Batching Mode PDF
    if (isBatchGenerating) {
        // Drawn after both branches so it overlays whichever Scaffold is showing; it closes when
        // the finally block clears the flag.
        BatchProgressDialog(
            batchCurrentProgress,
            batchTotalStudents,
            if (certificateLanguageIsMarathi) "\u0928\u093f\u0930\u094d\u0917\u092e \u0909\u0924\u093e\u0930\u093e \u0924\u092f\u093e\u0930 \u0939\u094b\u0924 \u0906\u0939\u0947..."
            else "Generating Nirgam Extract..."
        )
    }

    // Show Pro/Free Dialog
    if (showProBatchDialog) {
        // Follows the certificate language switch rather than the app locale.
        val isMr = certificateLanguageIsMarathi
        // The arguments are title, message, dismiss callback and activate callback, in that order.
        ProUpgradeDialog(
            if (isMr) "\u092a\u094d\u0930\u094b \u0935\u0948\u0936\u093f\u0937\u094d\u091f\u094d\u092f" else "Pro Feature",
            if (isMr)
                "\u0938\u0930\u094d\u0935 \u0935\u093f\u0926\u094d\u092f\u093e\u0930\u094d\u0925\u094d\u092f\u093e\u0902\u091a\u0947 \u0915\u093f\u0902\u0935\u093e \u096e \u092a\u0947\u0915\u094d\u0937\u093e \u091c\u093e\u0938\u094d\u0924 \u0935\u093f\u0926\u094d\u092f\u093e\u0930\u094d\u0925\u094d\u092f\u093e\u0902\u091a\u0947 \u090f\u0915\u0924\u094d\u0930\u093f\u0924 \u0928\u093f\u0930\u094d\u0917\u092e \u0909\u0924\u093e\u0930\u093e \u0924\u092f\u093e\u0930 \u0915\u0930\u0923\u0947 \u0939\u0947 \u092a\u094d\u0930\u094b \u0935\u0948\u0936\u093f\u0937\u094d\u091f\u094d\u092f \u0906\u0939\u0947. \u092e\u094b\u092b\u0924 \u0906\u0935\u0943\u0924\u094d\u0924\u0940\u092e\u0927\u094d\u092f\u0947 \u090f\u0915\u093e \u0935\u0947\u0933\u0940 \u0915\u092e\u093e\u0932 \u096e \u0935\u093f\u0926\u094d\u092f\u093e\u0930\u094d\u0925\u094d\u092f\u093e\u0902\u091a\u0940 \u0967 \u0935\u0947\u0933\u093e \u092c\u0945\u091a \u091a\u093e\u091a\u0923\u0940 \u0909\u092a\u0932\u092c\u094d\u0927 \u0906\u0939\u0947. \u0905\u092e\u0930\u094d\u092f\u093e\u0926\u093f\u0924 \u092c\u0945\u091a\u0938\u093e\u0920\u0940 \u0915\u0943\u092a\u092f\u093e \u092a\u094d\u0930\u094b \u0938\u0915\u094d\u0930\u093f\u092f \u0915\u0930\u093e, \u0915\u093f\u0902\u0935\u093e \u0930\u093f\u0935\u0949\u0930\u094d\u0921 \u092a\u0949\u0908\u0902\u091f\u094d\u0938 \u0935\u093e\u092a\u0930\u0942\u0928 \u090f\u0915-\u090f\u0915 \u0928\u093f\u0930\u094d\u0917\u092e \u0909\u0924\u093e\u0930\u093e \u0924\u092f\u093e\u0930 \u0915\u0930\u093e."
            else
                "Batch generation for all students or more than 8 students is a Pro feature. Free trial allows 1 batch of up to 8 students. Please activate Pro for unlimited batch printing, or generate single student nirgam extracts using points.",
            { showProBatchDialog = false },
            {
                // The dialog is closed before navigating so it is not left open when the user
                // comes back.
                showProBatchDialog = false
                navigator?.push(ActivationScreenImpl)
            }
        )
    }

    // Show Ad-to-Earn Reward Dialog
    if (showAdRewardDialog) {
        // The callbacks are, in order, reward earned, dismissed and activate Pro; only the first
        // one runs the parked generation.
        AdRewardDialog(
            requiredPointsForAd,
            {
                showAdRewardDialog = false
                // The action is read and cleared before it is invoked, so a recomposition or a
                // second callback cannot run the same generation twice.
                val action = pendingPdfAction
                pendingPdfAction = null
                action?.invoke()
            },
            {
                // Dismissing drops the parked generation; the user must press the button again,
                // which asks for the allowance again.
                showAdRewardDialog = false
                pendingPdfAction = null
            },
            {
                // Choosing activation also discards the pending work before opening the activation
                // screen.
                showAdRewardDialog = false
                pendingPdfAction = null
                navigator?.push(ActivationScreenImpl)
            }
        )
    }
}
