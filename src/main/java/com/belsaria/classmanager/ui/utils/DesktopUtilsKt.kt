@file:JvmName("DesktopUtilsKt")

package com.belsaria.classmanager.ui.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

// Scaling factor for desktop text - 1.1x larger
const val DESKTOP_TEXT_SCALE = 1.1f

/**
 * Extension function to scale sizes for desktop platforms
 * Multiplies the base size by 1.2
 */
@Composable
fun Dp.forDesktop(): Dp {
  // Scales by 1.2, so 20.dp becomes 24.dp; this differs from DESKTOP_TEXT_SCALE, which is 1.1.
  return this * 1.2f
}
