/*
 * Supplies the desktop PdfGenerator, creating a new DesktopPdfGenerator on each call.
 */
package com.belsaria.classmanager.util

fun getPdfGenerator(): PdfGenerator {
    return DesktopPdfGenerator()
}
