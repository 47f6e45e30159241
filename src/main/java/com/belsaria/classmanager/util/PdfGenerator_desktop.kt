package com.belsaria.classmanager.util

/**
 * Desktop builds always use DesktopPdfGenerator.
 */
actual fun getPdfGenerator(): PdfGenerator {
    return DesktopPdfGenerator()
}
