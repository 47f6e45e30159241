/*
 * Describes a PDF as a title plus an ordered list of sections.
 */
package com.belsaria.classmanager.util

data class PdfContent(
    val title: String,
    val sections: List<PdfSection>
)
