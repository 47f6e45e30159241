package com.belsaria.classmanager.pdf.dsl

/**
 * A horizontal row of key-value pairs.
 */
data class KeyValueRowElement(
    val items: List<Pair<String, String>>,
    val labelStyle: PdfTextStyle = PdfTextStyle(fontSize = 9f, isBold = true),
    val valueStyle: PdfTextStyle = PdfTextStyle(fontSize = 9f, isBold = false),
    val marginVertical: Float = 2f
) : DocumentElement()
