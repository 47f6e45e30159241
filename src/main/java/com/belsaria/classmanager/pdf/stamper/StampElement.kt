/*
 * Base of the stamp kinds; pageIndex is shifted by the job's offset.
 */
package com.belsaria.classmanager.pdf.stamper

sealed class StampElement(
    open val pageIndex: Int
)
