/*
 * Exports and file operations for desktop, each run on Dispatchers.IO and reported as a Result.
 * Saving and picking pass their arguments to closure objects, while Excel export builds an .xlsx
 * workbook in memory from headers and mapped rows. It then hands the bytes to saveFile, whose
 * Result becomes the export's result.
 */
package com.belsaria.classmanager.util

import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.apache.poi.xssf.usermodel.XSSFWorkbook

class DesktopFileHandler : FileHandler {

    /**
     * The save work and its Result come from DesktopFileHandlerSaveFileClosure2, which receives
     * the content, file name and MIME type.
     */
    override suspend fun saveFile(
        fileName: String,
        content: ByteArray,
        mimeType: String
    ): Result<String> = withContext(
        Dispatchers.IO,
        DesktopFileHandlerSaveFileClosure2(content, fileName, mimeType)
    )

    override suspend fun pickFile(mimeTypes: List<String>): Result<ByteArray> = withContext(
        Dispatchers.IO,
        DesktopFileHandlerPickFileClosure2(mimeTypes)
    )

    override suspend fun <T> exportToExcel(
        data: List<T>,
        fileName: String,
        sheetName: String,
        headers: List<String>,
        rowMapper: (T) -> List<Any?>
    ): Result<String> = withContext(Dispatchers.IO) {
        return@withContext try {
            val workbook = XSSFWorkbook()
            val sheet = workbook.createSheet(sheetName)

            // Create header row
            val headerRow = sheet.createRow(0)
            // Header cells fill row 0 in list order, and each gets its own style with a bold font.
            headers.forEachIndexed { index, header ->
                val cell = headerRow.createCell(index)
                cell.setCellValue(header)
                val headerStyle = workbook.createCellStyle()
                val font = workbook.createFont().apply {
                    bold = true
                }
                headerStyle.setFont(font)
                cell.cellStyle = headerStyle
            }

            // Create data rows
            data.forEachIndexed { rowIndex, item ->
                val row = sheet.createRow(rowIndex + 1)
                // The item at index 0 goes to row 1, so data never overwrites the header row; the
                // mapper's list fills cells left to right.
                val values = rowMapper(item)
                // Columns past headers.size are still written but are not auto-sized below.
                values.forEachIndexed { colIndex, value ->
                    val cell = row.createCell(colIndex)
                    // Numbers are stored as doubles, so an Int 3 becomes 3.0; null gives an
                    // empty-string cell and other objects their toString text.
                    when (value) {
                        is String -> cell.setCellValue(value)
                        is Number -> cell.setCellValue(value.toDouble())
                        is Boolean -> cell.setCellValue(value)
                        null -> cell.setCellValue("")
                        else -> cell.setCellValue(value.toString())
                    }
                }
            }

            // Auto-size columns
            headers.indices.forEach { colIndex ->
                sheet.autoSizeColumn(colIndex)
            }

            // The workbook is written to memory and closed before saving, so saveFile receives the
            // complete .xlsx bytes.
            val outputStream = ByteArrayOutputStream()
            workbook.write(outputStream)
            workbook.close()

            // MIME type for .xlsx files
            val apachePOIMimeType = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"

            // Save the file
            saveFile(
                fileName = fileName,
                content = outputStream.toByteArray(),
                mimeType = apachePOIMimeType
            )
        } catch (e: Exception) {
            // Exceptions from the mapper, POI or saving become a failed Result instead of
            // propagating to the caller.
            Result.failure(e)
        }
    }

    override suspend fun exportToPdf(
        content: PdfContent,
        fileName: String
    ): Result<String> = withContext(Dispatchers.IO) {
        return@withContext try {
            // This is a placeholder; PDF export always fails for now
            Result.failure(UnsupportedOperationException("PDF export not yet implemented. Consider using a library like Apache PDFBox or iText"))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
