/*
 * Hosts PromoteStudentsScreen as a Voyager destination for one class id, mapping its back and
 * create-class callbacks to a pop and a push on the current navigator.
 */
package com.belsaria.classmanager.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.belsaria.classmanager.ui.screens.PromoteStudentsScreen

data class PromoteStudentsScreenImpl(val classId: Long) : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        PromoteStudentsScreen(
            classId = classId,
            onBack = remember(navigator) { { navigator.pop() } },
            onCreateClass = remember(navigator) { { navigator.push(CreateClassScreenImpl(null)) } },
            // The success message is ignored here
            onPromotionSuccess = remember { { msg: String -> } }
        )
    }
}
