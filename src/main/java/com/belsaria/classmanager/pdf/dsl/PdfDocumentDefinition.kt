/*
 * Describes a whole PDF: its page size, margins of 28 on every side by default, optional header,
 * footer and promotional footer, and the ordered content elements.
 */
package com.belsaria.classmanager.pdf.dsl

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class PdfDocumentDefinition(
    val pageSize: PageSize = PageSize.A4_PORTRAIT,
    val margin: EdgeInsets = EdgeInsets(28f, 28f, 28f, 28f),
    val header: HeaderFooter? = null,
    val footer: HeaderFooter? = null,
    val promotionalFooter: PromotionalFooterConfig? = null,
    val elements: List<DocumentElement>
)
