/*
 * Rectangle given by its bottom-left corner plus width and height, used to place images.
 */
package com.belsaria.classmanager.pdf.stamper

data class StampBounds(val x: Float, val y: Float, val width: Float, val height: Float)
