/*
 * Document element pairing a text string with its PdfTextStyle.
 */
package com.belsaria.classmanager.pdf.dsl

data class TextElement(val text: String, val style: PdfTextStyle) : DocumentElement()
