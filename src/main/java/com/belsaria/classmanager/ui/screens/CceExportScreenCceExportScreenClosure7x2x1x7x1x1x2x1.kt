package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.data.excel.CceExportPart

import io.github.vinceglb.filekit.compose.SaverResultLauncher

// Opens the save dialog for one exported part, suggesting its file name without the extension.
internal class CceExportScreenCceExportScreenClosure7x2x1x7x1x1x2x1(
    private val fileSaver: SaverResultLauncher,
    private val part: CceExportPart
) : Function0<Unit> {
    override fun invoke() {
        // Only the text after the last dot is dropped, so "marks.v2.xlsx" is suggested as
        // "marks.v2"; a name without a dot passes unchanged.
        fileSaver.launch(part.fileBytes, part.fileName.substringBeforeLast("."), "xlsx")
    }
}
