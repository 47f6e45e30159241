/*
 * Suspend callback that looks up the localized logo-removed message and shows it in the given
 * snackbar host.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.msg_logo_removed

import kotlinx.coroutines.CoroutineScope

import org.jetbrains.compose.resources.getString

internal class AddSchoolScreenAddSchoolScreenClosure6x1x2x1x1x12x1x1(
    private val snackbarHostState: SnackbarHostState
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // getString suspends while it resolves the string resource for the current locale.
        val message = getString(Res.string.msg_logo_removed)
        // showSnackbar suspends until the snackbar is dismissed, so invoke returns only after
        // that.
        snackbarHostState.showSnackbar(message)
    }
}
