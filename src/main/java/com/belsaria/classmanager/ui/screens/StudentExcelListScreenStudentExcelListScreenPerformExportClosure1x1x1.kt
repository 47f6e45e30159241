/*
 * Builds an Excel workbook of a class's students and hands it to the file saver, as a suspend
 * action the screen launches with a CoroutineScope. It first checks the Pro feature, optionally
 * waits for inactive students to load, then reads students from the view model's Success state.
 * Headers and cells follow the fields ticked in selectedFields. A second license call decides
 * whether the bytes are saved or a trial-exhausted message is shown. Early exits and errors clear
 * isExporting and report through the snackbar.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.license.ILicenseManager
import com.belsaria.classmanager.license.ProFeature
import com.belsaria.classmanager.ui.viewmodels.StudentListUiState
import com.belsaria.classmanager.ui.viewmodels.StudentListViewModel
import com.belsaria.classmanager.util.ExcelExportUtils
import com.belsaria.classmanager.util.LocaleHelper
import com.belsaria.classmanager.util.getCurrentDateString
import io.github.vinceglb.filekit.compose.SaverResultLauncher
import kotlinx.coroutines.CoroutineScope

internal class StudentExcelListScreenStudentExcelListScreenPerformExportClosure1x1x1(
    private val licenseManager: ILicenseManager,
    private val snackbarHostState: SnackbarHostState,
    private val msgProFeatureActivate: String,
    private val includeInactive: Boolean,
    private val studentListViewModel: StudentListViewModel,
    private val classId: Long,
    private val msgNoStudentsToExport: String,
    private val msgSrNoHeader: String,
    private val msgFreeTrialExhausted: String,
    private val saver: SaverResultLauncher,
    private val isExporting: MutableState<Boolean>,
    private val excelMessage: MutableState<String?>,
    private val availableFields: MutableState<List<StudentField>>,
    private val selectedFields: SnapshotStateMap<String, Boolean>,
    private val localeHelper: LocaleHelper,
    private val classDetails: State<Class?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Returns before isExporting is touched, so a locked feature leaves the screen's state
        // unchanged.
        if (!licenseManager.isFeatureAvailable(ProFeature.STUDENT_LIST_EXCEL)) {
            snackbarHostState.showSnackbar(msgProFeatureActivate)
            return
        }
        isExporting.value = true
        excelMessage.value = null
        if (includeInactive) {
            // Wait until the view model has loaded inactive students as well
            studentListViewModel.loadAllStudents(classId).join()
        }
        // Any non-Success state is treated as no students, which falls into the empty-list exit
        // below.
        val uiState = studentListViewModel.uiState.value
        val allLoadedStudents = if (uiState is StudentListUiState.Success) uiState.students else emptyList()
        val studentsToExport = if (includeInactive) {
            allLoadedStudents
        } else {
            allLoadedStudents.filter { it.isActive }
        }
        // The flag is cleared here because this exit skips the try block's handlers.
        if (studentsToExport.isEmpty()) {
            isExporting.value = false
            snackbarHostState.showSnackbar(msgNoStudentsToExport)
            return
        }
        try {
            // A field counts only when its map entry is exactly true; missing keys are left out.
            val activeFields = availableFields.value.filter { selectedFields[it.propertyName] == true }
            val headers = mutableListOf<String>()
            headers.add(msgSrNoHeader)
            // The serial-number header always comes first, matching the counter added first in
            // each row.
            headers.addAll(activeFields.map { it.getDisplayName(localeHelper.getLanguage() == "mr") })
            val c = classDetails.value
            // For example, grade 5 and name A give "5-A".
            val className: String = if (c != null) {
                "${c.grade}-${c.name}"
            } else {
                "Class"
            }
            val schoolName = studentListViewModel.currentSchoolDetails.value?.name ?: ""
            val academicYear = classDetails.value?.academicYear ?: ""
            // Captured by the row lambda and incremented once per call, so the first row built
            // gets 1.
            var srNoCounter = 1
            val finalExcelBytes = ExcelExportUtils.exportStudentListCustom(
                studentsToExport,
                className,
                schoolName,
                academicYear,
                headers,
                activeFields.map { it.propertyName }
            ) { student: Student ->
                val row = mutableListOf<Any?>()
                row.add(srNoCounter++)
                row.addAll(activeFields.map { field: StudentField -> getStudentPropertyValue(student, field.propertyName) })
                row
            }
            // Checked after the workbook is built, so a false result discards the bytes.
            if (licenseManager.useFeature(ProFeature.STUDENT_LIST_EXCEL)) {
                // Slashes in the date are swapped for dashes so the base name holds no path
                // separators.
                val fileName = "StudentList_${className}_${getCurrentDateString().replace("/", "-")}"
                saver.launch(
                    bytes = finalExcelBytes,
                    baseName = fileName,
                    extension = "xlsx"
                )
            } else {
                isExporting.value = false
                snackbarHostState.showSnackbar(msgFreeTrialExhausted)
            }
        } catch (e: Exception) {
            // Covers failures from building the workbook and launching the saver, showing the
            // exception text.
            isExporting.value = false
            snackbarHostState.showSnackbar("Export failed: ${e.message}")
        }
    }
}
