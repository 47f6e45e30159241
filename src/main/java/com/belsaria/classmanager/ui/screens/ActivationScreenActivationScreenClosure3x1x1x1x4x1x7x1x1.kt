/*
 * Shows the localized message asking for email and password.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.toast_fill_email_password

import kotlinx.coroutines.CoroutineScope

import org.jetbrains.compose.resources.getString

/**
 * Shows the standard incomplete-fields message.
 */
internal class ActivationScreenActivationScreenClosure3x1x1x1x4x1x7x1x1(
    private val snackbarHostState: SnackbarHostState
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // getString suspends to resolve the localized text, and showSnackbar then suspends until
        // the snackbar is dismissed.
        snackbarHostState.showSnackbar(getString(Res.string.toast_fill_email_password))
    }
}
