/*
 * Shows the school-info-not-available message in a snackbar when run as a suspend block. The scope
 * argument is unused.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

/** Show a snackbar indicating school info is not available. */
internal class GradeCardScreenGradeCardScreenClosure21x1x1x1x1x9x1x1(
    private val snackbarHostState: SnackbarHostState,
    private val msgSchoolInfoNotAvail: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends until the snackbar is dismissed or times out, with the default duration.
        snackbarHostState.showSnackbar(msgSchoolInfoNotAvail)
    }
}
