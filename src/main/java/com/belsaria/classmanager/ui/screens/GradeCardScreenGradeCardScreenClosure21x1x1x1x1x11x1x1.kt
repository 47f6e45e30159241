package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

/**
 * Shows a snackbar asking the user to select at least one student.
 */
internal class GradeCardScreenGradeCardScreenClosure21x1x1x1x1x11x1x1(
    val snackbarHostState: SnackbarHostState
) : suspend (CoroutineScope) -> Unit {

    /**
     * The snackbar call suspends until the snackbar is dismissed or timed out, so scope goes
     * unused and callers should launch this rather than await it.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        snackbarHostState.showSnackbar("कृपया किमान एक विद्यार्थी निवडा")
    }
}
