/*
 * Models the family-info screen as loading, loaded, saved or failed. Success holds a nullable
 * record and a saving flag that defaults to false.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.FamilyInfo

sealed class FamilyInfoUiState {
    object Loading : FamilyInfoUiState()
    data class Success(
        val familyInfo: FamilyInfo?,
        val isSaving: Boolean = false
    ) : FamilyInfoUiState()
    data class SaveSuccess(val message: String) : FamilyInfoUiState()
    data class Error(val message: String) : FamilyInfoUiState()
}
