/*
 * Adapts the timetable composable into a Voyager screen, passing an optional starting class and
 * popping the navigator stack on back.
 */
package com.belsaria.classmanager.ui.navigation

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.belsaria.classmanager.ui.screens.TimetableScreen

data class TimetableScreenImpl(
    val initialClassId: Long? = null
) : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        TimetableScreen(
            initialClassId = initialClassId,
            onNavigateBack = { navigator.pop() }
        )
    }
}
