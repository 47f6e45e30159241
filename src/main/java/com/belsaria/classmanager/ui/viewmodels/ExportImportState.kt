/*
 * Models an export or import as one of six sealed states: idle, running, succeeded with a count,
 * or failed with a message.
 */
package com.belsaria.classmanager.ui.viewmodels

sealed class ExportImportState {
    object Idle : ExportImportState()
    object Exporting : ExportImportState()
    object Importing : ExportImportState()
    data class ExportSuccess(val count: Int, val jsonData: String) : ExportImportState()
    data class ImportSuccess(val count: Int) : ExportImportState()
    data class Error(val message: String) : ExportImportState()
}
