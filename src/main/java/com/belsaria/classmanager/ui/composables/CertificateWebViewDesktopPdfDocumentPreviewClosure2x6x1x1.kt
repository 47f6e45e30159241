package com.belsaria.classmanager.ui.composables

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

/**
 * One pinch gesture on the PDF preview: scales the zoom level, kept within 0.5x..3.5x like
 * Ctrl+scroll. A function rather than a closure class: AwaitPointerEventScope is a restricted
 * suspension scope, so the gesture must run as a lambda with it as receiver.
 */
internal fun CertificateWebViewDesktopPdfDocumentPreviewClosure2x6x1x1(
    zoomLevelState: MutableState<Float>
): suspend AwaitPointerEventScope.() -> Unit = {
    awaitFirstDown(requireUnconsumed = false)
    do {
        // The loop reads events until every pointer is lifted. Events with zoom 1f, such as plain
        // moves, leave the level as it was.
        val event = awaitPointerEvent()
        val zoom = event.calculateZoom()
        // Example: at level 3.0, a pinch of 1.5 gives 4.5, which is clamped to 3.5.
        if (zoom != 1f) zoomLevelState.value = (zoomLevelState.value * zoom).coerceIn(0.5f, 3.5f)
    } while (event.changes.any { it.pressed })
}
