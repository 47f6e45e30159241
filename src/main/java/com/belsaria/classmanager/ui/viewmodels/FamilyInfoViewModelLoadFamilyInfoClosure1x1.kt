package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.FamilyInfo

import kotlinx.coroutines.flow.FlowCollector

// Publishes each loaded family info to the view model's UI state.
internal class FamilyInfoViewModelLoadFamilyInfoClosure1x1(private val viewModel: FamilyInfoViewModel) : FlowCollector<FamilyInfo?> {
    /**
     * A null family info still counts as Success, so the screen leaves loading even when nothing
     * is stored.
     */
    override suspend fun emit(familyInfo: FamilyInfo?) {
        viewModel._uiState.value = FamilyInfoUiState.Success(familyInfo)
    }
}
