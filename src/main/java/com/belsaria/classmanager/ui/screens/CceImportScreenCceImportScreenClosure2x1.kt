/*
 * Suspend block that closes the import screen by popping the navigator when the observed import
 * state reports success.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.runtime.State

import cafe.adriel.voyager.navigator.Navigator

import com.belsaria.classmanager.ui.viewmodels.CceImportUiState

import kotlinx.coroutines.CoroutineScope

internal class CceImportScreenCceImportScreenClosure2x1(
    private val navigator: Navigator,
    private val state: State<CceImportUiState>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The state is read once per invocation; when isSuccess is false nothing happens.
        if (state.value.isSuccess) {
            navigator.pop()
        }
    }
}
