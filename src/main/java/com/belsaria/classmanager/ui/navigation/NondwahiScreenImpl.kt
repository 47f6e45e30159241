/*
 * Voyager screen that shows the Nondwahi screen for the given classId, with back popping the top
 * of the navigator stack.
 */
package com.belsaria.classmanager.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.belsaria.classmanager.ui.screens.NondwahiScreen

data class NondwahiScreenImpl(
    val classId: Long,
) : Screen {
    @Composable
    override fun Content() {
        // currentOrThrow throws if this screen is composed outside a Voyager Navigator.
        val navigator = LocalNavigator.currentOrThrow
        val id = classId
        val navigateBack = remember(navigator) { { navigator.pop() } }
        NondwahiScreen(
            classId = id,
            navigateBack = navigateBack,
        )
    }
}
