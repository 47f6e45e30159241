/*
 * Holds Compose-observable drag state for reordering a list. startDrag records the source row,
 * updateDropTarget tracks the hovered row, commitMove reports the move through onMove, and
 * stopDrag resets every field.
 */
package com.belsaria.classmanager.util

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class DragDropState<T>(
    val list: List<T>,
    val onMove: (Int, Int) -> Unit
) {
    var draggedIndex by mutableStateOf<Int?>(null)
    var dragOffsetY by mutableStateOf(0f)
    var isDragging by mutableStateOf(false)
    var dragActive by mutableStateOf(false)
    var dropTargetIndex by mutableStateOf<Int?>(null)

    fun startDrag(index: Int) {
        draggedIndex = index
        isDragging = true
        dragActive = true
        dropTargetIndex = index
    }

    fun stopDrag() {
        draggedIndex = null
        dragOffsetY = 0f
        isDragging = false
        dragActive = false
        dropTargetIndex = null
    }

    fun updateDropTarget(to: Int) {
        dropTargetIndex = to
    }

    fun commitMove() {
        val from = draggedIndex
        val to = dropTargetIndex
        // Calls onMove only for a real move between two valid indices; for example, 2 to 2, or 1
        // to 7 in a 5-item list, does nothing.
        if (from != null && to != null && from != to && from in list.indices && to in list.indices) {
            onMove(from, to)
        }
    }
}
