/*
 * Runs an online license check and reports the outcome in a snackbar, then clears the shared busy
 * flag it was given. The object is itself a suspend function of a CoroutineScope, so it can be
 * launched directly. The busy flag is cleared in every outcome.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.toast_license_synced_success
import classmanager.shared.generated.resources.toast_no_active_premium
import classmanager.shared.generated.resources.toast_verification_failed_prefix

import com.belsaria.classmanager.license.ILicenseManager

import kotlinx.coroutines.CoroutineScope

import org.jetbrains.compose.resources.getString

/**
 * Verifies the current license and shows a snackbar with the result.
 */
internal class ActivationScreenActivationScreenClosure3x1x1x1x3x1x3x1x1x1(
    private val licenseManager: ILicenseManager,
    private val snackbarHostState: SnackbarHostState,
    private val isWorking: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val result = licenseManager.verifyLicenseOnline()
            // Only a non-null result whose active flag is true counts as success. A null result
            // and an inactive one both show the no-premium message.
            if (result != null && result.active) {
                snackbarHostState.showSnackbar(getString(Res.string.toast_license_synced_success))
            } else {
                snackbarHostState.showSnackbar(getString(Res.string.toast_no_active_premium))
            }
        } catch (e: Exception) {
            // The failure text is the localized prefix joined directly to the exception message. A
            // null message renders as "null".
            snackbarHostState.showSnackbar("${getString(Res.string.toast_verification_failed_prefix)}${e.message}")
        } finally {
            // Because showSnackbar suspends until the snackbar is dismissed, the busy flag stays
            // true while any result message is visible.
            isWorking.value = false
        }
    }
}
