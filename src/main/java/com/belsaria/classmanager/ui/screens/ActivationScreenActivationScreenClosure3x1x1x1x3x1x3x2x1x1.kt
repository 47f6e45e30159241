/*
 * Logs the user out through the license manager and records the logged-out state. It then reports
 * success or failure in a snackbar and always clears the busy flag afterwards.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.toast_logout_failed_prefix
import classmanager.shared.generated.resources.toast_logout_success

import com.belsaria.classmanager.license.ILicenseManager

import kotlinx.coroutines.CoroutineScope

import org.jetbrains.compose.resources.getString

/**
 * Logs out the current user and shows a snackbar with the result.
 */
internal class ActivationScreenActivationScreenClosure3x1x1x1x3x1x3x2x1x1(
    private val licenseManager: ILicenseManager,
    private val snackbarHostState: SnackbarHostState,
    private val isLoggedIn: MutableState<Boolean>,
    private val isWorking: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            licenseManager.logout()
            // This runs only if logout() returned without throwing. On failure, isLoggedIn keeps
            // its previous value.
            isLoggedIn.value = false
            snackbarHostState.showSnackbar(getString(Res.string.toast_logout_success))
        } catch (e: Exception) {
            // The failure text is the localized prefix followed directly by the exception message.
            snackbarHostState.showSnackbar("${getString(Res.string.toast_logout_failed_prefix)}${e.message}")
        } finally {
            // This runs after either snackbar is dismissed, whatever the outcome.
            isWorking.value = false
        }
    }
}
