/*
 * Runs an offline license activation with the code currently held in codeInputDelegate, then
 * writes the outcome and clears the activating flag in Compose state objects passed in by the
 * caller. It then announces success in a snackbar. Because those MutableState objects are shared,
 * the writes here are what any composition reading them observes.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.belsaria.classmanager.license.DesktopLicenseManager
import com.belsaria.classmanager.license.OfflineActivationResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class OfflineActivationScreenOfflineActivationScreenClosure2x1x1x1x4x4x1x1(
    private val snackbarHostState: SnackbarHostState,
    private val licenseManager: DesktopLicenseManager,
    private val codeInputDelegate: MutableState<String>,
    private val activationResultDelegate: MutableState<OfflineActivationResult?>,
    private val isActivatingDelegate: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Activation runs off the main thread; state is updated afterwards.
        val result = withContext(Dispatchers.IO) {
            licenseManager.activateWithOfflineCode(codeInputDelegate.value)
        }
        activationResultDelegate.value = result
        // The flag is cleared for every returned result, but only after the IO call returns; an
        // exception from it skips both writes.
        isActivatingDelegate.value = false
        // Only SUCCESS shows a message here; other results produce no snackbar.
        if (result == OfflineActivationResult.SUCCESS) {
            snackbarHostState.showSnackbar("\u2705 PC activated successfully!")
        }
    }
}
