/*
 * Connects long-press drag gestures to a DragDropState so list rows can be reordered. Each drag
 * step adds to the vertical offset, turns it into a row count at a fixed 120px per row, and
 * updates the drop target. Ending a drag commits the move before resetting, while cancelling only
 * resets.
 */
package com.belsaria.classmanager.util

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import kotlin.math.roundToInt

@Composable
fun <T> rememberDragDropState(
    list: List<T>,
    onMove: (Int, Int) -> Unit
): DragDropState<T> {
    // Keyed on list, so a new list instance yields a fresh state; onMove is captured once and is
    // not refreshed while the list stays the same.
    return remember(list) {
        DragDropState(list, onMove)
    }
}

fun Modifier.dragAndDropItem(
    dragDropState: DragDropState<*>,
    index: Int
): Modifier {
    // Keying on the state and index restarts the detector when either changes. For example, an
    // offset of 250px gives 250/120≈2.08, which rounds to 2, so a drag from row 1 targets row 3,
    // clamped to the list's last index.
    return this.pointerInput(dragDropState, index) {
        detectDragGesturesAfterLongPress(
            onDragStart = { dragDropState.startDrag(index) },
            onDragEnd = {
                dragDropState.commitMove()
                dragDropState.stopDrag()
            },
            onDragCancel = { dragDropState.stopDrag() },
            onDrag = { change, dragAmount ->
                change.consume()
                dragDropState.dragOffsetY += dragAmount.y
                
                // Calculate which index we are hovering over
                // Assumes roughly 120px of vertical drag per item
                val itemHeightPx = 120f 
                val currentRowOffset = (dragDropState.dragOffsetY / itemHeightPx).roundToInt()
                val from = dragDropState.draggedIndex ?: index
                val targetIndex = (from + currentRowOffset).coerceIn(0, dragDropState.list.size - 1)
                
                dragDropState.updateDropTarget(targetIndex)
            }
        )
    }
}

fun Modifier.dragHandle(
    dragDropState: DragDropState<*>,
    index: Int
): Modifier {
    return this.pointerInput(dragDropState, index) {
        // Gesture handling is identical to dragAndDropItem, so either modifier produces the same
        // drag-state updates.
        detectDragGesturesAfterLongPress(
            onDragStart = { dragDropState.startDrag(index) },
            onDragEnd = {
                dragDropState.commitMove()
                dragDropState.stopDrag()
            },
            onDragCancel = { dragDropState.stopDrag() },
            onDrag = { change, dragAmount ->
                change.consume()
                dragDropState.dragOffsetY += dragAmount.y
                
                val itemHeightPx = 120f 
                val currentRowOffset = (dragDropState.dragOffsetY / itemHeightPx).roundToInt()
                val from = dragDropState.draggedIndex ?: index
                val targetIndex = (from + currentRowOffset).coerceIn(0, dragDropState.list.size - 1)
                
                dragDropState.updateDropTarget(targetIndex)
            }
        )
    }
}
