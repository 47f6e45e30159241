/*
 * Reads the picked file's bytes, prepares the import view model for a new class in the current
 * school, hands it the file's name and bytes, then opens the import dialog.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.belsaria.classmanager.ui.viewmodels.CceImportViewModel
import com.belsaria.classmanager.ui.viewmodels.HomeScreenState

import io.github.vinceglb.filekit.core.PlatformFile

import kotlinx.coroutines.CoroutineScope

/**
 * Helper to import class data from Excel file
 */
internal class HomeScreenHomeScreenExcelClassPickerLauncherClosure1x1x1(
    private val file: PlatformFile,
    private val cceImportViewModel: CceImportViewModel,
    private val homeState: State<HomeScreenState?>,
    private val showCceImportDialog: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Steps run in a fixed order; an exception at any step skips the later ones, so the dialog
        // flag stays unset.
        try {
            val bytes = file.readBytes()
            // Uses school id 1 when the state or its current school is null.
            val currentSchoolId = homeState.value?.currentSchoolId ?: 1L
            
            cceImportViewModel.setupForNewClass(currentSchoolId)
            cceImportViewModel.onFileSelected(file.name, bytes)
            showCceImportDialog.value = true
            
        } catch (e: Exception) {
            // Failures while reading or importing the file are ignored
        }
    }
}
