/*
 * Runs the purchase hand-off: it asks the license manager for a single sign-on token and opens the
 * website's login page with that token and an app tag for desktop or Android. On failure it warns
 * the user and opens the plain website instead. It writes only to the shared isWorking state,
 * which it always sets back to false when it finishes, so the caller can set it true before
 * starting this and rely on it clearing.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.toast_sso_failed

import com.belsaria.classmanager.license.ILicenseManager
import com.belsaria.classmanager.util.PlatformActions

import kotlinx.coroutines.CoroutineScope

import org.jetbrains.compose.resources.getString

internal class ActivationScreenActivationScreenClosure3x1x1x1x5x1x1x3x1x2(
    private val licenseManager: ILicenseManager,
    private val isDesktop: Boolean,
    private val platformActions: PlatformActions,
    private val snackbarHostState: SnackbarHostState,
    private val isWorking: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val ssoResult = licenseManager.getSsoToken()
            // The tag tells the website which build the user came from. It is chosen only by the
            // desktop flag, so any non-desktop platform is reported as Android.
            val appParam = if (isDesktop) "class-manager_desktop" else "class-manager_android"
            if (ssoResult.isSuccess) {
                val ssoToken = ssoResult.getOrNull()
                val url = "https://vendor-site.example/api/auth/sso-login?token=$ssoToken&app=$appParam"
                platformActions.openUrl(url)
            } else {
                // Without a token, tell the user and fall back to the plain website.
                val msg = getString(Res.string.toast_sso_failed)
                // showSnackbar suspends until the message is gone, so the fallback site opens only
                // after the user has seen the warning.
                snackbarHostState.showSnackbar(msg)
                platformActions.openUrl("https://vendor-site.example/")
            }
        } catch (_: Exception) {
            platformActions.openUrl("https://vendor-site.example/")
        } finally {
            // Because this runs on success, failure and exception alike, the busy state can never
            // stay stuck at true.
            isWorking.value = false
        }
    }
}
