/*
 * Holds one class's display data for a grid tile; classTeacherName is optional and defaults to
 * null.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.ui.graphics.Color

data class ClassGridItem(
    val id: Long,
    val grade: Int,
    val name: String,
    val year: String,
    val studentCount: Int,
    val color: Color,
    val classTeacherName: String? = null
)
