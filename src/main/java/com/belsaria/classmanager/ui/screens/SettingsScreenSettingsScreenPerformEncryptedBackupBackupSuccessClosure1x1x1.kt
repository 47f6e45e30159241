/*
 * Pushes one encrypted backup progress report into screen state: the progress value goes straight
 * into backupProgress, and a description built from step, current and total goes into
 * backupStepText.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.runtime.MutableState
import com.belsaria.classmanager.util.BackupRestoreStep
import kotlinx.coroutines.CoroutineScope

internal class SettingsScreenSettingsScreenPerformEncryptedBackupBackupSuccessClosure1x1x1(
    private val progress: Float,
    private val step: BackupRestoreStep,
    private val current: Int,
    private val total: Int,
    private val backupProgress: MutableState<Float>,
    private val backupStepText: MutableState<String>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        backupProgress.value = progress
        val stepText = getBackupStepDescription(step, current, total)
        backupStepText.value = stepText
    }
}
