/*
 * Draws one lazy-list timeline row that fades and slides in on first appearance; the row's log
 * comes from items, but its last-row flag is judged against logs.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.core.tween
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.belsaria.classmanager.data.model.ActivityLog

class RecentActivitiesScreenActivityTimelineLambdaInlinedItemsIndexedDefaultClosure0x0x3(
    private val items: List<ActivityLog>,
    private val selectedLog: ActivityLog?,
    private val logs: List<ActivityLog>,
    private val isDesktop: Boolean,
    private val onLogClick: (ActivityLog) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        val log = items[index]
        // Starts false so AnimatedVisibility sees a change to animate; remember keeps it across
        // recompositions.
        var visible by remember { mutableStateOf(false) }
        // Set after first composition; keyed by id so the effect restarts when the slot shows
        // another log.
        LaunchedEffect(log.id) { visible = true }
        AnimatedVisibility(
            visible = visible,
            enter = fadeIn(
                animationSpec = tween(150)
                ) + slideInVertically(animationSpec = tween(150)) { it / 4 }
        ) {
            ActivityTimelineRow(
                log = log,
                isSelected = log.id == selectedLog?.id,
                isLast = index == logs.lastIndex,
                isDesktop = isDesktop,
                onClick = { onLogClick(log) }
            )
        }
    }
}
