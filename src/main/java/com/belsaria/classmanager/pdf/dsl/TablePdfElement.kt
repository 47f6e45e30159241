/*
 * Wraps a TableElement so it can be used as a DocumentElement.
 */
package com.belsaria.classmanager.pdf.dsl

data class TablePdfElement(val table: TableElement) : DocumentElement()
