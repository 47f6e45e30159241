package com.belsaria.classmanager.ui.utils

import androidx.compose.ui.unit.dp

/**
 * Desktop-specific utilities and configurations for optimal UI/UX on desktop platforms
 */
object DesktopUtils {
  
  /**
   * Standard spacing values for desktop interfaces
   */
  object Spacing {
    val extraSmall = 8.dp
    val small = 12.dp
    val medium = 16.dp
    val large = 24.dp
    val extraLarge = 32.dp
    val huge = 48.dp
  }
  
  /**
   * Touch target sizes optimized for desktop mouse interaction
   */
  object TouchTargets {
    /**
     * Even the minimum target is at least 44.dp, and each size after it is larger, from 44 up to
     * 64.
     */
    val minimum = 44.dp
    val recommended = 48.dp
    val large = 56.dp
    val extraLarge = 64.dp
  }
  
  /**
   * Icon sizes for desktop interfaces
   */
  object IconSizes {
    val small = 20.dp
    val medium = 24.dp
    val large = 28.dp
    val extraLarge = 32.dp
  }
  
  /**
   * Card and component dimensions
   */
  object Cards {
    val elevation = 6.dp
    /**
     * Hover elevation doubles the resting value (6 to 12). The compact pair keeps the same ratio
     * (3 to 6).
     */
    val hoverElevation = 12.dp
    val cornerRadius = 12.dp
    val padding = 24.dp
    
    // Compact card dimensions
    val compactElevation = 3.dp
    val compactHoverElevation = 6.dp
    val compactPadding = 8.dp
    val compactHeight = 72.dp
  }
  
  /**
   * Grid configurations for different desktop layouts
   */
  object Grid {
    // Portrait orientation
    const val columnsPortrait = 3
    
    // Landscape orientation  
    const val columnsLandscape = 4
    
    // Wide screen (desktop)
    const val columnsWide = 5
    
    // Compact mode
    const val columnsCompact = 5
    
    /**
     * Item spacing matches Spacing.small and section spacing matches Spacing.large. Changing
     * either scale separately breaks that match.
     */
    val itemSpacing = 12.dp
    val sectionSpacing = 24.dp
  }
}
