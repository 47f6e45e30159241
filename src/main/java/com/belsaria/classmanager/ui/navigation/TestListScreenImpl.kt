/*
 * Adapts the test list composable into a Voyager screen for one class; unlike its sibling screens,
 * it passes no back callback.
 */
package com.belsaria.classmanager.ui.navigation

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import com.belsaria.classmanager.ui.screens.TestListScreen

data class TestListScreenImpl(
    val classId: Long
) : Screen {
    @Composable
    override fun Content() {
        TestListScreen(classId = classId)
    }
}
