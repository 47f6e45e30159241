/*
 * Holds a template, an offset added to every pageIndex, and the elements to stamp.
 */
package com.belsaria.classmanager.pdf.stamper

data class StampingJob(
    val templateBytes: ByteArray,
    val pageOffset: Int = 0,
    val elements: List<StampElement>
)
