package com.belsaria.classmanager.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Stand-in for the banner ad: ads are not served on desktop, so the banner slot stays empty and
 * the screens that place it lay out as without it.
 */
@Composable
fun AppBannerAd(modifier: Modifier = Modifier) {
    // The modifier is still applied, so the slot keeps any size the caller gives it.
    Box(modifier = modifier)
}
