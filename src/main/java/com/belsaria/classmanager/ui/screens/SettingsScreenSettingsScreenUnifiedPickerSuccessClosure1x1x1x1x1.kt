/*
 * Applies one restore progress report to two Compose states: invoke, run as a suspend block,
 * writes the progress fraction and then the text that getRestoreStepDescription builds from the
 * step and the current and total item counts.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.runtime.MutableState
import com.belsaria.classmanager.util.BackupRestoreStep
import kotlinx.coroutines.CoroutineScope

// Updates the restore progress and the step description
internal class SettingsScreenSettingsScreenUnifiedPickerSuccessClosure1x1x1x1x1(
    private val progress: Float,
    private val step: BackupRestoreStep,
    private val currentItem: Int,
    private val totalItems: Int,
    private val restoreProgressDelegate: MutableState<Float>,
    private val restoreStepTextDelegate: MutableState<String>
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is not used, so the result depends only on the values captured when the
     * object was built.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Update the progress delegate
        restoreProgressDelegate.value = progress

        // Update the step description
        val stepDescription = getRestoreStepDescription(step, currentItem, totalItems)
        restoreStepTextDelegate.value = stepDescription
    }
}
