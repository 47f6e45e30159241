/*
 * Suspend lambda object that shows the caller-supplied school-info message in a snackbar,
 * suspending until it is dismissed or times out.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState

import kotlinx.coroutines.CoroutineScope

internal class NondwahiScreenNondwahiScreenClosure5x1x1x1x1x8x1x1(
    private val snackbarHostState: SnackbarHostState,
    private val msgSchoolInfoNotAvail: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        snackbarHostState.showSnackbar(msgSchoolInfoNotAvail)
    }
}
