/*
 * Configures page header and footer text; page numbers are on by default, using the {page} and
 * {totalPages} template placeholders.
 */
package com.belsaria.classmanager.pdf.dsl

data class HeaderFooter(
    val schoolHeader: String? = null,
    val subHeader: String? = null,
    val showPageNumbers: Boolean = true,
    val pageNumberTemplate: String = "पृष्ठ {page} / {totalPages}",
    val printDate: String? = null,
    val height: Float = 30f
)
