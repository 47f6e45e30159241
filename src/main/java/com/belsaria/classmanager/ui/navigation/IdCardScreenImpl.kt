/*
 * Adapts the IdCardScreen composable into a Voyager screen, forwarding the class id and the
 * optional student id and popping the navigator on back.
 */
package com.belsaria.classmanager.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.belsaria.classmanager.ui.screens.IdCardScreen

data class IdCardScreenImpl(val classId: Long, val studentId: Long? = null) : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        // Keyed on the navigator, so recompositions reuse one back lambda unless the navigator
        // changes.
        val onBack = remember<() -> Unit>(navigator) { { navigator.pop() } }
        IdCardScreen(
            classId = classId,
            studentId = studentId,
            onBack = onBack
        )
    }
}
