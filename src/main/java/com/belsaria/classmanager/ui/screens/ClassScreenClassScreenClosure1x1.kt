/*
 * Copies the stored historical-data editing flag into Compose state when run as a suspend effect;
 * the scope argument goes unused.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.runtime.MutableState
import com.belsaria.classmanager.util.getPreferencesManager
import kotlinx.coroutines.CoroutineScope

internal class ClassScreenClassScreenClosure1x1(
    private val allowEditingHistoricalData: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val preferencesManager = getPreferencesManager()
        // Falls back to false when no value is stored.
        val savedValue = preferencesManager.getBoolean("allow_editing_historical_data", false)
        allowEditingHistoricalData.value = savedValue
    }
}
