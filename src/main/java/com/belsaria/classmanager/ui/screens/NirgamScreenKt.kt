/*
 * Collects top-level helpers that read and write Compose State and MutableState holders passed in
 * as arguments, plus the top bar for a certificate screen. Each getter returns the holder's
 * current value and each setter assigns a new one. The holders are owned by the caller, and these
 * functions only reach them by reference. Writing to a MutableState makes every composable that
 * read it recompose. NirgamTopBar uses setShowBrowserPreview so that its back button closes the
 * preview.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.license.LicenseState
import com.belsaria.classmanager.ui.components.BatchSelectionMode
import com.belsaria.classmanager.ui.viewmodels.SchoolState
import com.belsaria.classmanager.ui.viewmodels.StudentListUiState

/**
 * Reading value inside a composable subscribes that composable to later changes of the holder, so
 * the call site matters as well as the result.
 */
fun getStudentListUiState(uiState: State<StudentListUiState>) =
    uiState.value

/**
 * The result is nullable, so callers must handle the case where no class is held.
 */
private fun getClassDetails(classDetails: State<Class?>): Class? = classDetails.value

fun getSchoolState(schoolState: State<SchoolState>) =
    schoolState.value

private fun getSelectedStudent(selectedStudent: MutableState<Student?>): Student? = selectedStudent.value

/**
 * Passing null clears the selection.
 */
private fun setSelectedStudent(selectedStudent: MutableState<Student?>,n: Student?) {
    selectedStudent.value = n
}

private fun getStudentDropdownExpanded(studentDropdownExpanded: MutableState<Boolean>): Boolean = studentDropdownExpanded.value

private fun setStudentDropdownExpanded(studentDropdownExpanded: MutableState<Boolean>,n: Boolean) {
    studentDropdownExpanded.value = n
}

private fun getIsGeneratingPdf(isGeneratingPdf: MutableState<Boolean>): Boolean = isGeneratingPdf.value

/**
 * This assigns to the caller's holder rather than to a copy, so any screen sharing that holder
 * sees the new flag.
 */
fun setIsGeneratingPdf(isGeneratingPdf: MutableState<Boolean>,n: Boolean) {
    isGeneratingPdf.value = n
}

fun getCertificateLanguageIsMarathi(certificateLanguageIsMarathi: MutableState<Boolean>): Boolean = certificateLanguageIsMarathi.value

private fun setCertificateLanguageIsMarathi(certificateLanguageIsMarathi: MutableState<Boolean>,n: Boolean) {
    certificateLanguageIsMarathi.value = n
}

fun getCertificateReason(certificateReason: MutableState<String>): String = certificateReason.value

private fun setCertificateReason(certificateReason: MutableState<String>,n: String) {
    certificateReason.value = n
}

fun getIssueDate(issueDate: MutableState<String>): String = issueDate.value

private fun setIssueDate(issueDate: MutableState<String>,n: String) {
    issueDate.value = n
}

fun getIssuePlace(issuePlace: MutableState<String>): String = issuePlace.value

private fun setIssuePlace(issuePlace: MutableState<String>,n: String) {
    issuePlace.value = n
}

fun getSelectionMode(selectionMode: MutableState<BatchSelectionMode>): BatchSelectionMode = selectionMode.value

private fun setSelectionMode(selectionMode: MutableState<BatchSelectionMode>,n: BatchSelectionMode) {
    selectionMode.value = n
}

/**
 * Set<Long> is a read-only interface, so changing the selection means building a new set and
 * passing it to the setter.
 */
fun getSelectedStudentsSet(selectedStudentsSet: MutableState<Set<Long>>): Set<Long> = selectedStudentsSet.value

/**
 * Recomposition follows only this assignment; a set altered in place behind the holder is not
 * noticed unless a new, unequal value is assigned.
 */
private fun setSelectedStudentsSet(selectedStudentsSet: MutableState<Set<Long>>,n: Set<Long>) {
    selectedStudentsSet.value = n
}

private fun getIsBatchGenerating(isBatchGenerating: MutableState<Boolean>): Boolean = isBatchGenerating.value

fun setIsBatchGenerating(isBatchGenerating: MutableState<Boolean>,n: Boolean) {
    isBatchGenerating.value = n
}

private fun getBatchCurrentProgress(batchCurrentProgress: MutableState<Int>) = batchCurrentProgress.value

/**
 * The progress and total are separate holders, so a caller updating both makes two writes and
 * readers may briefly see one updated without the other.
 */
fun setBatchCurrentProgress(batchCurrentProgress: MutableState<Int>,n: Int) {
    batchCurrentProgress.value = n
}

private fun getBatchTotalStudents(batchTotalStudents: MutableState<Int>) = batchTotalStudents.value

fun setBatchTotalStudents(batchTotalStudents: MutableState<Int>,n: Int) {
    batchTotalStudents.value = n
}

private fun getLicenseState(licenseState: State<LicenseState>) =
    licenseState.value

private fun getShowProBatchDialog(showProBatchDialog: MutableState<Boolean>): Boolean = showProBatchDialog.value

fun setShowProBatchDialog(showProBatchDialog: MutableState<Boolean>,n: Boolean) {
    showProBatchDialog.value = n
}

private fun getShowAdRewardDialog(showAdRewardDialog: MutableState<Boolean>): Boolean = showAdRewardDialog.value

fun setShowAdRewardDialog(showAdRewardDialog: MutableState<Boolean>,n: Boolean) {
    showAdRewardDialog.value = n
}

private fun getRequiredPointsForAd(requiredPointsForAd: MutableState<Int>) = requiredPointsForAd.value

fun setRequiredPointsForAd(requiredPointsForAd: MutableState<Int>,n: Int) {
    requiredPointsForAd.value = n
}

private fun getPendingPdfAction(pendingPdfAction: MutableState<(() -> Unit)?>): (() -> Unit)? = pendingPdfAction.value

/**
 * The holder only stores the callback or null; nothing here invokes it, so any code meant to run
 * it must read it back through the getter.
 */
fun setPendingPdfAction(pendingPdfAction: MutableState<(() -> Unit)?>,n: (() -> Unit)?) {
    pendingPdfAction.value = n
}

private fun getShowBrowserPreview(showBrowserPreview: MutableState<Boolean>): Boolean = showBrowserPreview.value

fun setShowBrowserPreview(showBrowserPreview: MutableState<Boolean>,n: Boolean) {
    showBrowserPreview.value = n
}

private fun getNirgamHtml(nirgamHtml: MutableState<String?>): String? = nirgamHtml.value

/**
 * Null clears the stored markup.
 */
fun setNirgamHtml(nirgamHtml: MutableState<String?>,n: String?) {
    nirgamHtml.value = n
}

private fun getNirgamPdfBytes(nirgamPdfBytes: MutableState<ByteArray?>): ByteArray? = nirgamPdfBytes.value

/**
 * Arrays compare by reference under the default equality policy, so assigning the same array
 * instance again after changing its bytes does not trigger recomposition; assign a new array
 * instead.
 */
fun setNirgamPdfBytes(nirgamPdfBytes: MutableState<ByteArray?>,n: ByteArray?) {
    nirgamPdfBytes.value = n
}

/**
 * The opt-in is required because this Material3 TopAppBar API is marked experimental.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NirgamTopBar(isDesktop: Boolean, showBrowserPreview: MutableState<Boolean>) {
    // On desktop nothing is emitted, so no top bar appears there at all.
    if (!isDesktop) {
        // The back button does not navigate; its click only sets showBrowserPreview to false,
        // leaving the rest of the screen state unchanged.
        TopAppBar(
            title = { Text("शाळा सोडल्याचे प्रमाणपत्र") },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = Color(0xFF142848)
            ),
            navigationIcon = {
                IconButton(onClick = { setShowBrowserPreview(showBrowserPreview, false) }) {
                    // The content description gives screen readers a label for the icon-only
                    // button.
                    Icon(
                        Icons.Filled.ArrowBack,
                        contentDescription = "Back"
                    )
                }
            }
        )
    }
}
