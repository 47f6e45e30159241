/*
 * Carries a snackbar host into a coroutine launch to report that the free trial of the stats
 * export is used up.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

internal class CategorywiseScreenCategorywiseScreenClosure2x2x1x1x2(
    private val snackbarHostState: SnackbarHostState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        // Returns only once the snackbar is dismissed.
        snackbarHostState.showSnackbar("Free trial exhausted for Class Stats Export. Please activate Pro.")
    }
}
