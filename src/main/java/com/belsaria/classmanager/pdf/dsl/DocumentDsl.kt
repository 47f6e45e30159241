/*
 * Runs the caller's lambda on a new DocumentBuilder and then returns what its build() gives.
 */
package com.belsaria.classmanager.pdf.dsl

fun buildPdfDocument(builder: DocumentBuilder.() -> Unit): PdfDocumentDefinition {
    val documentBuilder = DocumentBuilder()
    documentBuilder.builder()
    return documentBuilder.build()
}
