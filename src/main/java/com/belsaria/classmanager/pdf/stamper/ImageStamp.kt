/*
 * Holds raw image bytes and the bounds they fill on one page.
 */
package com.belsaria.classmanager.pdf.stamper

data class ImageStamp(
    override val pageIndex: Int,
    val imageBytes: ByteArray,
    val bounds: StampBounds
) : StampElement(pageIndex)
