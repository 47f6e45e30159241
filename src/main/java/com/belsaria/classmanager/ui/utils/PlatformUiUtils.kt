package com.belsaria.classmanager.ui.utils

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import com.belsaria.classmanager.util.rememberIsDesktop

/**
 * Simple utility for getting platform-appropriate values.
 */
object PlatformUiUtils {
    @Composable
    fun getPlatformPadding(desktopPadding: Dp, mobilePadding: Dp): Dp {
        // The choice is made during composition, so the returned value can only be used from
        // composable code, not from callbacks or plain functions.
        val isDesktop = rememberIsDesktop()
        return if (isDesktop) desktopPadding else mobilePadding
    }
    
    @Composable
    fun getPlatformSize(desktopSize: Dp, mobileSize: Dp): Dp {
        val isDesktop = rememberIsDesktop()
        return if (isDesktop) desktopSize else mobileSize
    }
    
    @Composable
    fun getPlatformTextSize(desktopSize: TextUnit, mobileSize: TextUnit): TextUnit {
        val isDesktop = rememberIsDesktop()
        return if (isDesktop) desktopSize else mobileSize
    }
    
    @Composable
    fun getPlatformTextStyle(
        desktopStyle: TextStyle,
        mobileStyle: TextStyle
    ): TextStyle {
        val isDesktop = rememberIsDesktop()
        return if (isDesktop) desktopStyle else mobileStyle
    }
}

/**
 * Applies a size that depends on whether the app runs on desktop.
 */
@Composable
fun Modifier.platformSize(desktopSize: Dp, mobileSize: Dp): Modifier {
    val isDesktop = rememberIsDesktop()
    val size = if (isDesktop) desktopSize else mobileSize
    // then appends the size after any modifiers already in the chain, so earlier padding or
    // background still applies outside this size.
    return this.then(Modifier.size(size))
}

/**
 * Applies padding on all sides that depends on whether the app runs on desktop.
 */
@Composable
fun Modifier.platformPadding(desktopPadding: Dp, mobilePadding: Dp): Modifier {
    val isDesktop = rememberIsDesktop()
    val padding = if (isDesktop) desktopPadding else mobilePadding
    // Padding is added after the existing chain, so it insets content inside anything applied
    // earlier, such as a background or border.
    return this.then(Modifier.padding(padding))
}

/**
 * Applies horizontal padding that depends on whether the app runs on desktop.
 */
@Composable
fun Modifier.platformHorizontalPadding(desktopPadding: Dp, mobilePadding: Dp): Modifier {
    val isDesktop = rememberIsDesktop()
    val padding = if (isDesktop) desktopPadding else mobilePadding
    // Only left and right get padding, top and bottom are left at zero.
    return this.then(Modifier.padding(horizontal = padding))
}

/**
 * Applies vertical padding that depends on whether the app runs on desktop.
 */
@Composable
fun Modifier.platformVerticalPadding(desktopPadding: Dp, mobilePadding: Dp): Modifier {
    val isDesktop = rememberIsDesktop()
    val padding = if (isDesktop) desktopPadding else mobilePadding
    // Only top and bottom get padding, left and right are left at zero.
    return this.then(Modifier.padding(vertical = padding))
}
