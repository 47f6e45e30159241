package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState

import kotlinx.coroutines.flow.FlowCollector

/** 
 * A FlowCollector that shows each collected message in a short snackbar.
 */
internal class FinancialInfoMessageCollector(
        private val snackbarHostState: SnackbarHostState
) : FlowCollector<String> {
        /**
         * Emission suspends while the snackbar is shown, so messages appear one at a time in
         * order.
         */
        override suspend fun emit(value: String) {
                snackbarHostState.showSnackbar(message = value, duration = SnackbarDuration.Short)
        }
}
