package com.belsaria.classmanager.pdf.dsl

/** An image element. Provide either [imageBytes] or [imagePath]. */
data class ImageElement(
    val imageBytes: ByteArray? = null,
    val imagePath: String? = null,
    val width: Float = 70f,
    val height: Float = 70f,
    val align: TextAlign = TextAlign.LEFT,
) : DocumentElement()
