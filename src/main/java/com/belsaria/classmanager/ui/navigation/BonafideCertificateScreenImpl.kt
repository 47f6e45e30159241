/*
 * Adapts BonafideCertificateScreen to a Voyager Screen that carries a class id and an optional
 * student id, and pops the stack on back.
 */
package com.belsaria.classmanager.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.belsaria.classmanager.ui.screens.BonafideCertificateScreen

data class BonafideCertificateScreenImpl(
    val classId: Long,
    val studentId: Long? = null
) : Screen {

    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow

        BonafideCertificateScreen(
            classId = classId,
            studentId = studentId,
            onBack = remember(navigator) {
                { navigator.pop() }
            }
        )
    }
}
