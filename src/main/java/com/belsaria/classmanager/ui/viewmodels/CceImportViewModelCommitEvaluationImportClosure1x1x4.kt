/*
 * Ends an evaluation import by swapping the view model's UI state for a copy that clears loading,
 * sets success and carries a summary message.
 */
package com.belsaria.classmanager.ui.viewmodels

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CoroutineScope

internal class CceImportViewModelCommitEvaluationImportClosure1x1x4(
    private val receiver: CceImportViewModel,
    private val resolvedIdMap: Map<Int, Long>,
    private val totalMarksCount: AtomicReference<Int?>,
    private val totalRemarksCount: AtomicReference<Int?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The counters are read with get() only at this point, so the message shows their latest
        // values; a counter that is still null prints as the text null.
        receiver._uiState.value = receiver._uiState.value.copy(
            isLoading = false,
            isSuccess = true,
            successSummary = "${resolvedIdMap.size} विद्यार्थ्यांचे सर्व गुण (${totalMarksCount.get()} गुण) व शेरे (${totalRemarksCount.get()} नोंदी) यशस्वीरीत्या अपडेट झाले!",
        )
    }
}
