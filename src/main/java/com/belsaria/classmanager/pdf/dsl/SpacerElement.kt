/*
 * A document element that inserts empty space of the given height.
 */
package com.belsaria.classmanager.pdf.dsl

data class SpacerElement(val height: Float) : DocumentElement()
