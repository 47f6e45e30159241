/*
 * A Voyager screen that renders CreateTestScreen for a class id and a nullable test id.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen

/**
 * As a data class, equality and hashing come from classId and testId.
 */
data class CreateTestScreenImpl(val classId: Long, val testId: Long?) : Screen {
    @Composable
    override fun Content() {
        CreateTestScreen(classId = classId, testId = testId)
    }
}
