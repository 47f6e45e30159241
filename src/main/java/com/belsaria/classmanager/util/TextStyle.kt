package com.belsaria.classmanager.util

/** Style of a [PdfSection.Text]. */
enum class TextStyle { NORMAL }
