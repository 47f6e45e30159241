/*
 * Suspend lambda object that shows a snackbar asking the user to pick at least one student, with
 * Marathi or English wording chosen from the locale helper at call time.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState

import com.belsaria.classmanager.util.LocaleHelper
import com.belsaria.classmanager.util.isMarathi

import kotlinx.coroutines.CoroutineScope

internal class NondwahiScreenNondwahiScreenClosure5x1x1x1x1x10x1x1(
    private val snackbarHostState: SnackbarHostState,
    private val localeHelper: LocaleHelper
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val msg = if (localeHelper.isMarathi()) {
            "कृपया किमान एक विद्यार्थी निवडा"
        } else {
            "Please select at least one student"
        }
        // showSnackbar suspends until the snackbar is dismissed or times out, so this coroutine
        // stays active that long.
        snackbarHostState.showSnackbar(msg)
    }
}
