/*
 * Adapts the admission-info composable into a Voyager screen for one student and passes along that
 * student's id.
 */
package com.belsaria.classmanager.ui.navigation

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.belsaria.classmanager.ui.screens.AdmissionInfoScreen

/**
 * As a data class, two instances with the same student id compare equal and share a hash code.
 */
data class AdmissionInfoScreenImpl(val studentId: Long) : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        AdmissionInfoScreen(
            studentId = studentId,
            onBack = { navigator.pop() }
        )
    }
}
