/*
 * Runs the Excel export of all parts for an already loaded CceExportDataBundle. invoke passes the
 * template bytes and each list in the bundle to CceExcelExporter.exportAllParts, and returns the
 * parts that call produces. The surnameFirst and customSlotMapping settings are read from the view
 * model's UI state once, when the call is made. The trailing lambda is the progress callback: it
 * writes each reported progress value and step back into that same UI state, so the screen can
 * follow the export while it runs.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.excel.CceExcelExporter
import com.belsaria.classmanager.data.excel.CceExportPart
import kotlinx.coroutines.CoroutineScope

internal class CceExportViewModelGenerateExportWorkbooksPartsClosure1x1(
    private val templateBytes: ByteArray,
    private val bundle: CceExportDataBundle,
    private val viewModel: CceExportViewModel
) : suspend (CoroutineScope) -> List<CceExportPart> {
    override suspend fun invoke(scope: CoroutineScope): List<CceExportPart> = CceExcelExporter.exportAllParts(
        templateBytes = templateBytes,
        school = bundle.school,
        classEntity = bundle.classEntity,
        subjects = bundle.subjects,
        allStudents = bundle.students,
        tests = bundle.tests,
        testMarks = bundle.allMarks,
        attendance = bundle.attendance,
        healthRecords = bundle.health,
        anecdotalRecords = bundle.anecdotes,
        surnameFirst = viewModel._uiState.value.surnameFirst,
        customSlotMapping = viewModel._uiState.value.customSlotMapping
    ) { progress, stepName ->
        // Map the exporter's step name onto the UI step; unknown names fall back to WRITING_STUDENTS
        val step = when (stepName) {
            "WRITING_STUDENTS" -> CceExportStep.WRITING_STUDENTS
            "WRITING_MARKS_T1" -> CceExportStep.WRITING_MARKS_T1
            "WRITING_MARKS_T2" -> CceExportStep.WRITING_MARKS_T2
            "WRITING_RECORDS" -> CceExportStep.WRITING_RECORDS
            "FINALIZING" -> CceExportStep.FINALIZING
            "COMPLETE" -> CceExportStep.COMPLETE
            else -> CceExportStep.WRITING_STUDENTS
        }
        // The state is read again and copied, so only exportProgress and exportStep change and
        // every other field keeps its value from that moment.
        viewModel._uiState.value = viewModel._uiState.value.copy(exportProgress = progress, exportStep = step)
    }
}
