/*
 * Adapts the subject-adding composable into a Voyager screen for one class and passes the class id
 * through.
 */
package com.belsaria.classmanager.ui.navigation

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.belsaria.classmanager.ui.screens.AddSubjectsScreen

data class AddSubjectsScreenImpl(val classId: Long) : Screen {
    @Composable
    override fun Content() {
        // This throws if no Navigator is provided above this screen, so the screen must be shown
        // through one. Going back pops it off the stack.
        val navigator = LocalNavigator.currentOrThrow
        AddSubjectsScreen(
            classId = classId,
            onBack = { navigator.pop() }
        )
    }
}
