/*
 * Runs one activation attempt from shared Compose state. The login tab flag chooses between
 * licenseManager.login and register. The Result from either call decides between the success and
 * failure messages, and an exception thrown on the way falls to a general error message. isWorking
 * is reset on every path.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.toast_error_prefix
import classmanager.shared.generated.resources.toast_login_failed_prefix
import classmanager.shared.generated.resources.toast_login_success
import classmanager.shared.generated.resources.toast_registration_failed_prefix
import classmanager.shared.generated.resources.toast_registration_success
import com.belsaria.classmanager.license.ILicenseManager
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.compose.resources.getString

// Submits the login or registration form and reports the outcome in a snackbar.
internal class ActivationScreenActivationScreenClosure3x1x1x1x4x1x7x1x2(
    private val licenseManager: ILicenseManager,
    private val snackbarHostState: SnackbarHostState,
    private val isLoginTab: MutableState<Boolean>,
    private val email: MutableState<String>,
    private val password: MutableState<String>,
    private val isLoggedIn: MutableState<Boolean>,
    private val name: MutableState<String>,
    private val phone: MutableState<String>,
    private val isWorking: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {

        try {
            if (isLoginTab.value) {
                // Email is trimmed but the password is passed exactly as typed, so leading or
                // trailing spaces stay part of it.
                val result = licenseManager.login(email.value.trim(), password.value)
                if (result.isSuccess) {
                    // Set before the snackbar because showSnackbar suspends until the message is
                    // dismissed or times out.
                    isLoggedIn.value = true
                    snackbarHostState.showSnackbar(getString(Res.string.toast_login_success))
                } else {
                    // Failure text is the localized prefix followed by the exception message, or
                    // the fixed fallback when the Result carries no message.
                    snackbarHostState.showSnackbar(
                        getString(
                            Res.string.toast_login_failed_prefix
                        ) + (result.exceptionOrNull()?.message ?: "Login failed")
                    )
                }
            } else {
                // Name and phone are trimmed like the email, while the password is left untouched.
                val ok = licenseManager.register(
                    email.value.trim(),
                    password.value,
                    name.value.trim(),
                    phone.value.trim()
                )
                if (ok.isSuccess) {
                    isLoggedIn.value = true
                    snackbarHostState.showSnackbar(getString(Res.string.toast_registration_success))
                } else {
                    snackbarHostState.showSnackbar(
                        getString(
                            Res.string.toast_registration_failed_prefix
                        ) + (ok.exceptionOrNull()?.message ?: "Registration failed")
                    )
                }
            }
        } catch (e: Exception) {
            // Handles exceptions that are thrown rather than returned as a failed Result, and a
            // null message is passed as an empty string.
            snackbarHostState.showSnackbar(
                getString(
                    Res.string.toast_error_prefix,
                    e.message ?: ""
                )
            )
        } finally {
            // Runs after success, failure or a caught exception alike.
            isWorking.value = false
        }

    }
}
