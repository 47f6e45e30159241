package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState

import kotlinx.coroutines.flow.FlowCollector

/** 
 * A FlowCollector that shows each collected message in a short snackbar.
 */
internal class FamilyInfoMessageCollector(
    private val snackbarHostState: SnackbarHostState
) : FlowCollector<String> {
    /**
     * Each emit suspends until its snackbar is dismissed, so upstream emissions queue behind the
     * visible message instead of replacing it.
     */
    override suspend fun emit(value: String) {
        snackbarHostState.showSnackbar(
            message = value,
            duration = SnackbarDuration.Short
        )
    }
}
