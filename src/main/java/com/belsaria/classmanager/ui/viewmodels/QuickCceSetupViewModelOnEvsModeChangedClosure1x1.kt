/*
 * A suspend block that saves the chosen evaluation mode through the view model's preferences
 * manager.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.util.setTwauEvaluationMode
import kotlinx.coroutines.CoroutineScope

internal class QuickCceSetupViewModelOnEvsModeChangedClosure1x1(
    private val viewModel: QuickCceSetupViewModel,
    private val mode: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // classId is read when the block runs, not when the block is built.
        viewModel.preferencesManager.setTwauEvaluationMode(viewModel.classId, mode)
    }
}
