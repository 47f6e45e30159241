/*
 * Wraps CreateClassScreen as a Voyager Screen and links its callbacks to the navigator: a save
 * pops only this screen, while going back pops screens until a HomeScreenImpl is on top.
 */
package com.belsaria.classmanager.ui.navigation

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.belsaria.classmanager.ui.screens.CreateClassScreen
import com.belsaria.classmanager.ui.screens.HomeScreenImpl

data class CreateClassScreenImpl(val classId: Long?) : Screen {
    @Composable
    override fun Content() {
        // Throws if this screen is shown outside a Voyager Navigator.
        val navigator = LocalNavigator.currentOrThrow
        // A missing classId is passed on as 0.
        CreateClassScreen(
            classId = classId ?: 0L,
            onSaved = { navigator.pop() },
            onBack = { navigator.popUntil { screen -> screen is HomeScreenImpl } }
        )
    }
}
