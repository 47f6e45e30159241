/*
 * Shows a snackbar asking the user to log in or register inside the app before paying, as a
 * suspend function object taking a CoroutineScope, with the Marathi or English text picked by the
 * flag.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState

import kotlinx.coroutines.CoroutineScope

internal class ActivationScreenActivationScreenClosure3x1x1x1x5x1x1x3x1x1(
    private val snackbarHostState: SnackbarHostState,
    private val isMarathi: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val msg = if (isMarathi) "कृपया खरेदी करण्यासाठी प्रथम ॲपमध्ये लॉगिन किंवा नोंदणी करा."
                  else "Please log in or register inside the app first to make a payment."
        // The call suspends until the snackbar is dismissed or times out.
        snackbarHostState.showSnackbar(msg)
    }
}
