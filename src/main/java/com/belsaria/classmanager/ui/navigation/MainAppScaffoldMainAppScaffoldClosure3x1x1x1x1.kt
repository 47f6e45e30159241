/*
 * Wraps a suspending close of the given drawer as a function that takes a coroutine scope, which
 * it does not use.
 */
package com.belsaria.classmanager.ui.navigation

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

/**
 * Closes the navigation drawer.
 */
internal class MainAppScaffoldMainAppScaffoldClosure3x1x1x1x1(
    private val drawerState: DrawerState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        drawerState.close()
    }
}
