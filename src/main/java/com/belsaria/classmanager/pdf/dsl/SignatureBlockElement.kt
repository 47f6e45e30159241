/*
 * A document element that holds signature columns sharing one row height.
 */
package com.belsaria.classmanager.pdf.dsl

data class SignatureBlockElement(
    val columns: List<SignatureColumn>,
    val rowHeight: Float = 40f
) : DocumentElement()
