/*
 * Adapts the attendance-entry composable into a Voyager screen for one class, wiring up back
 * navigation and platform text sharing.
 */
package com.belsaria.classmanager.ui.navigation

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.belsaria.classmanager.ui.screens.AttendanceEntryScreen
import com.belsaria.classmanager.util.getPlatformActions

data class AttendanceEntryScreenImpl(val classId: Long) : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        // Every instance passes the fixed batch label "Class". Broadcast text goes unchanged to
        // the platform share action.
        AttendanceEntryScreen(
            classId = classId,
            batchId = "Class",
            onBack = { navigator.pop() },
            onShareBroadcast = { text -> getPlatformActions().shareText(text) }
        )
    }
}
