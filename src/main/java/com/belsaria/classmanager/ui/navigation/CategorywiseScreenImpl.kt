/*
 * Adapts CategorywiseScreen to a Voyager Screen for one class id, and back pops this screen off
 * the navigator stack.
 */
package com.belsaria.classmanager.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.belsaria.classmanager.ui.screens.CategorywiseScreen

data class CategorywiseScreenImpl(
    val classId: Long
) : Screen {

    @Composable
    override fun Content() {
        // Throws if no Voyager navigator is provided higher up in the composition.
        val navigator = LocalNavigator.currentOrThrow

        CategorywiseScreen(
            classId = classId,
            onBack = remember(navigator) { { navigator.pop() } }
        )
    }
}
