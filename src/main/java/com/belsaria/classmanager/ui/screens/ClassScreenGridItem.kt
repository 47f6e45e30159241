/*
 * Describes one tile in a class screen grid; action may be null, and isLocked and lockedSubtitle
 * have defaults.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class ClassScreenGridItem(
    val title: String,
    val icon: ImageVector,
    val action: (() -> Unit)? = null,
    val color: Color,
    val isLocked: Boolean = false,
    val lockedSubtitle: String = ""
)
