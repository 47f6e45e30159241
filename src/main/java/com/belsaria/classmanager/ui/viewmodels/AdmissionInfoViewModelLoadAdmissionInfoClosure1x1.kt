/*
 * Collects a flow of nullable AdmissionInfo, replacing the view model's state with Success for
 * each emitted value.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.AdmissionInfo
import kotlinx.coroutines.flow.FlowCollector

internal class AdmissionInfoViewModelLoadAdmissionInfoClosure1x1(private val viewModel: AdmissionInfoViewModel) :
    FlowCollector<AdmissionInfo?> {
    override suspend fun emit(value: AdmissionInfo?) {
        // Null values also become Success, and each emission resets isSaving to false.
        viewModel._uiState.value = AdmissionInfoUiState.Success(value)
    }
}
