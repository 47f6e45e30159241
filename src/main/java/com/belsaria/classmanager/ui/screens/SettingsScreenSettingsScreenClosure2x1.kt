/*
 * Turns the current settings UI state into one-off screen feedback. A language-change success
 * shows a localized snackbar, opens the restart dialog and reports the new language, while an
 * error state shows its message in a snackbar. Any other state does nothing.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.toast_language_change_success
import com.belsaria.classmanager.ui.viewmodels.SettingsUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.getString

internal class SettingsScreenSettingsScreenClosure2x1(
    private val coroutineScope: CoroutineScope,
    private val onLanguageChanged: (String) -> Unit,
    private val uiState: State<SettingsUiState>,
    private val snackbarHostState: SnackbarHostState,
    private val showRestartDialog: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Reading uiState.value once gives a single snapshot that both picks the branch and lets
        // it be smart-cast to the matching subtype.
        when (val state = uiState.value) {
            is SettingsUiState.LanguageChangeSuccess -> {
                // showSnackbar suspends until the snackbar is dismissed, so launching it on its
                // own coroutine lets the restart dialog and the language callback below run
                // straight away.
                coroutineScope.launch {
                    try {
                        val message = getString(Res.string.toast_language_change_success)
                        snackbarHostState.showSnackbar(message)
                    } catch (_: Exception) {
                        // Fixed text when the localized message cannot be loaded or shown
                        snackbarHostState.showSnackbar("Language changed successfully")
                    }
                }
                showRestartDialog.value = true
                onLanguageChanged(state.newLanguage)
            }
            is SettingsUiState.Error -> {
                coroutineScope.launch {
                    snackbarHostState.showSnackbar(state.message)
                }
            }
            else -> {}
        }
    }
}
