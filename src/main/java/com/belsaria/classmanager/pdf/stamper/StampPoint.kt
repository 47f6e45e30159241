/*
 * Coordinate in PDF page user space, measured from the bottom-left corner.
 */
package com.belsaria.classmanager.pdf.stamper

data class StampPoint(val x: Float, val y: Float)
