package com.belsaria.classmanager.ui.utils

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.belsaria.classmanager.util.rememberIsDesktop

/**
 * Measures the available width and maps it to a window size class:
 * below 600dp is Compact, below 840dp is Medium, anything wider is Expanded.
 */
@Composable
fun rememberWindowSizeClass(): WindowSizeClass {
    // Starts as Compact, so the first frame before measurement uses the single-column layout.
    var sizeClass by remember { mutableStateOf(WindowSizeClass.Compact) }
    // The class comes from the width this call is given, not from the full screen width, so a
    // nested call can report a narrower class.
    BoxWithConstraints {
        val width = maxWidth
        sizeClass = when {
            // The bounds are exclusive: exactly 600dp is Medium and exactly 840dp is Expanded.
            width < 600.dp -> WindowSizeClass.Compact
            width < 840.dp -> WindowSizeClass.Medium
            else -> WindowSizeClass.Expanded
        }
    }
    return sizeClass
}

/**
 * Responsive two-column layout that switches to single column on narrow screens.
 *
 * Responsive Behavior:
 * - Compact: Single column stacked layout
 * - Medium and Expanded: Two-column layout
 *
 * Use this for most split-panel layouts that should stack on mobile.
 *
 * @param windowSizeClass Current window size class for responsive behavior
 * @param modifier Modifier for the layout
 * @param leftColumnWeight Weight for left column in two-column layout (0.0-1.0, default 0.5)
 * @param rightColumnWeight Weight for right column in two-column layout (0.0-1.0, default 0.5)
 * @param horizontalSpacing Spacing between columns in two-column layout
 * @param verticalArrangement Arrangement for columns in single-column layout
 * @param leftContent Content for the left column
 * @param rightContent Content for the right column
 */
@Composable
fun AdaptiveTwoColumnLayout(
    windowSizeClass: WindowSizeClass,
    modifier: Modifier = Modifier,
    leftColumnWeight: Float = 0.5f,
    rightColumnWeight: Float = 0.5f,
    horizontalSpacing: Dp = 16.dp,
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    leftContent: @Composable () -> Unit,
    rightContent: @Composable () -> Unit,
) {
    when (windowSizeClass) {
        WindowSizeClass.Compact -> {
            // Single column stacked layout for narrow windows
            Column(
                modifier = modifier.fillMaxWidth(),
                verticalArrangement = verticalArrangement,
                horizontalAlignment = Alignment.Start,
            ) {
                leftContent()
                // The column gap reuses horizontalSpacing, so stacked panels keep the same spacing
                // as the side-by-side ones.
                Spacer(modifier = Modifier.height(horizontalSpacing))
                rightContent()
            }
        }
        WindowSizeClass.Medium -> {
            // Two-column layout for medium and wide windows
            Row(
                modifier = modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(horizontalSpacing),
                verticalAlignment = Alignment.Top,
            ) {
                // Weights are relative, so 0.5/0.5 and 1/1 give the same split. Compose rejects a
                // weight of zero or less.
                Box(modifier = Modifier.weight(leftColumnWeight)) {
                    leftContent()
                }
                Box(modifier = Modifier.weight(rightColumnWeight)) {
                    rightContent()
                }
            }
        }
        // This renders the same as Medium. Only the width class differs.
        WindowSizeClass.Expanded -> {
            Row(
                modifier = modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(horizontalSpacing),
                verticalAlignment = Alignment.Top,
            ) {
                Box(modifier = Modifier.weight(leftColumnWeight)) {
                    leftContent()
                }
                Box(modifier = Modifier.weight(rightColumnWeight)) {
                    rightContent()
                }
            }
        }
    }
}

/**
 * Three-column layout for advanced screens.
 * Typically uses: Navigation Rail (left) + Content (center) + Detail (right)
 */
@Composable
fun AdaptiveThreeColumnLayout(
    windowSizeClass: WindowSizeClass,
    modifier: Modifier = Modifier,
    showNavigationRail: Boolean = false,
    leftColumnWeight: Float = 0.35f,
    rightColumnWeight: Float = 0.65f,
    horizontalSpacing: Dp = 16.dp,
    leftContent: @Composable () -> Unit,
    centerContent: @Composable () -> Unit,
    rightContent: @Composable () -> Unit,
) {
    when (windowSizeClass) {
        WindowSizeClass.Compact -> {
            // Mobile: Stack navigation and content
            Column(modifier = modifier.fillMaxWidth()) {
                // Without the rail flag, the left content is never composed on Compact.
                if (showNavigationRail) {
                    leftContent()
                    Spacer(modifier = Modifier.height(horizontalSpacing))
                }
                centerContent()
                Spacer(modifier = Modifier.height(horizontalSpacing))
                rightContent()
            }
        }
        WindowSizeClass.Medium -> {
            // Tablet: Two-column with navigation
            Row(
                modifier = modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(horizontalSpacing),
                verticalAlignment = Alignment.Top,
            ) {
                // The rail case has fixed 0.3/0.7 weights and ignores leftColumnWeight and
                // rightColumnWeight. Center and right are stacked in the wider box.
                if (showNavigationRail) {
                    Box(modifier = Modifier.weight(0.3f)) {
                        leftContent()
                    }
                    Box(modifier = Modifier.weight(0.7f)) {
                        Column {
                            centerContent()
                            Spacer(modifier = Modifier.height(horizontalSpacing))
                            rightContent()
                        }
                    }
                } else {
                    // Without a rail, leftContent is never composed, and the weights size the
                    // center and right panels instead.
                    Box(modifier = Modifier.weight(leftColumnWeight)) {
                        centerContent()
                    }
                    Box(modifier = Modifier.weight(rightColumnWeight)) {
                        rightContent()
                    }
                }
            }
        }
        WindowSizeClass.Expanded -> {
            // Desktop: Full three-column layout
            Row(
                modifier = modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(horizontalSpacing),
                verticalAlignment = Alignment.Top,
            ) {
                if (showNavigationRail) {
                    // The rail takes a fixed width first. The weights then split what remains
                    // after the rail and the gaps. For example, 0.35/0.65 gives the center about a
                    // third of the rest.
                    Box(modifier = Modifier.width(PlatformDefaults.navigationRailWidth)) {
                        leftContent()
                    }
                }
                Box(modifier = Modifier.weight(leftColumnWeight)) {
                    centerContent()
                }
                Box(modifier = Modifier.weight(rightColumnWeight)) {
                    rightContent()
                }
            }
        }
    }
}

/**
 * Helper function to get adaptive content padding based on window size class
 */
fun getAdaptiveContentPadding(windowSizeClass: WindowSizeClass): Dp {
    return when (windowSizeClass) {
        // Each size class maps to one value from PlatformDefaults, so the padding changes only
        // when the class changes.
        WindowSizeClass.Compact -> PlatformDefaults.compactContentPadding
        WindowSizeClass.Medium -> PlatformDefaults.mediumContentPadding
        WindowSizeClass.Expanded -> PlatformDefaults.expandedContentPadding
    }
}

/**
 * Helper function to get adaptive max width based on window size class
 */
fun getAdaptiveMaxWidth(windowSizeClass: WindowSizeClass): Dp {
    return when (windowSizeClass) {
        WindowSizeClass.Compact -> PlatformDefaults.compactMaxWidth
        WindowSizeClass.Medium -> PlatformDefaults.mediumMaxWidth
        WindowSizeClass.Expanded -> PlatformDefaults.expandedMaxWidth
    }
}

/**
 * Helper function to determine if navigation rail should be shown
 */
@Composable
fun shouldShowNavigationRail(windowSizeClass: WindowSizeClass): Boolean {
    val isDesktop = rememberIsDesktop()
    // The rail appears only when both conditions hold. A wide window on a non-desktop platform
    // gets no rail.
    return isDesktop && windowSizeClass == WindowSizeClass.Expanded
}

/**
 * Helper function to get adaptive grid column count
 */
fun getAdaptiveGridColumns(windowSizeClass: WindowSizeClass, availableWidth: Dp? = null): Int {
    return when (windowSizeClass) {
        // Even the narrowest class gets two columns, so grid cells shrink rather than drop to one
        // column.
        WindowSizeClass.Compact -> 2
        WindowSizeClass.Medium -> 3
        WindowSizeClass.Expanded -> {
            // Wider windows get four columns; unknown width falls back to 3
            if (availableWidth != null && availableWidth > 1200.dp) 4
            else if (availableWidth != null && availableWidth > 1000.dp) 4
            else 3
        }
    }
}

/**
 * Helper modifier to apply adaptive padding
 * Use this instead of manually calculating padding
 */
@Composable
fun Modifier.adaptivePadding(windowSizeClass: WindowSizeClass): Modifier {
    val padding = getAdaptiveContentPadding(windowSizeClass)
    // then keeps the caller's modifiers first, so padding is applied inside any size or background
    // set earlier in the chain.
    return this.then(
        Modifier.padding(padding)
    )
}

/**
 * Helper modifier to apply adaptive max width
 * Use this to prevent content from becoming too wide on large screens
 */
@Composable
fun Modifier.adaptiveMaxWidth(windowSizeClass: WindowSizeClass): Modifier {
    // widthIn caps the width first, then fillMaxWidth fills up to that cap. With the order
    // swapped, fillMaxWidth would fix the width before widthIn could limit it.
    val maxWidth = getAdaptiveMaxWidth(windowSizeClass)
    return this.then(
        Modifier
            .widthIn(max = maxWidth)
            .fillMaxWidth()
    )
}
