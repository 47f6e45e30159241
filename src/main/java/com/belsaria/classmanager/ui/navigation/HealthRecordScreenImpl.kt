/*
 * Renders HealthRecordScreen for one student by calling its Content; no navigator is read and no
 * back callback is passed.
 */
package com.belsaria.classmanager.ui.navigation

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import com.belsaria.classmanager.ui.screens.HealthRecordScreen

internal data class HealthRecordScreenImpl(val studentId: Long) : Screen {
    @Composable
    override fun Content() {
        HealthRecordScreen(studentId).Content()
    }
}
