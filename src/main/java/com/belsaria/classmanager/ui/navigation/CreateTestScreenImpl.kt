/*
 * Wraps CreateTestScreen as a Voyager Screen, passing it classId and the nullable testId
 * unchanged, with no navigation callbacks.
 */
package com.belsaria.classmanager.ui.navigation

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import com.belsaria.classmanager.ui.screens.CreateTestScreen

data class CreateTestScreenImpl(val classId: Long, val testId: Long?) : Screen {
    @Composable
    override fun Content() {
        CreateTestScreen(classId, testId)
    }
}
