/*
 * Backs a single school-profile form: on creation it loads the first stored school into the UI
 * state, each edit event replaces one field, and a save event writes the snapshot back through the
 * repository. The state is treated as possibly null throughout, so updates either copy the current
 * state or start a fresh SchoolState. Saving chooses insert or update by the record id. Once an
 * insert succeeds, the returned id is kept, so later saves update that same record.
 */
package com.belsaria.classmanager.ui.viewmodels

import androidx.lifecycle.viewModelScope
import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.repository.SchoolRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class SchoolViewModel(
    private val schoolRepository: SchoolRepository
) : BaseViewModel<SchoolState, SchoolEvent>() {

    // Emits `true` if any school record exists and `false` otherwise; null until the first emission.
    val hasSchoolData: StateFlow<Boolean?> = schoolRepository.getAllSchools()
        .map { it.isNotEmpty() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /**
     * Only the first list the repository flow emits is read, and only the first school in it is
     * used. If that list is empty, or the flow ends without emitting, the form starts blank.
     */
    init {
        viewModelScope.launch {
            // Load the existing school record, if any.
            val existingSchool = schoolRepository.getAllSchools().firstOrNull()?.firstOrNull()
            // The state is assigned outright rather than merged. An edit event handled before this
            // load finishes is therefore replaced by the stored record.
            if (existingSchool != null) {
                _uiState.value = SchoolState(
                    id = existingSchool.id,
                    name = existingSchool.name,
                    udise = existingSchool.udise,
                    address = existingSchool.address,
                    administration = existingSchool.administration,
                    email = existingSchool.email,
                    boardName = existingSchool.boardName,
                    affiliationNo = existingSchool.affiliationNo,
                    phoneNo = existingSchool.phoneNo,
                    approvalNo = existingSchool.approvalNo,
                    headMasterName = existingSchool.headMasterName,
                    logo = existingSchool.logo
                )
            } else {
                // If no record, initialize with a fresh state.
                _uiState.value = SchoolState()
            }
        }
    }

        /**
         * MessagesShown clears isSuccess and error only when a state exists. A null state stays
         * null.
         */
        override fun onEvent(event: SchoolEvent) {
        when (event) {
            is SchoolEvent.UpdateName -> updateName(event.name)
            is SchoolEvent.UpdateUdise -> updateUdise(event.udise)
            is SchoolEvent.UpdateAddress -> updateAddress(event.address)
            is SchoolEvent.UpdateAdministration -> updateAdministration(event.administration)
            is SchoolEvent.UpdateEmail -> updateEmail(event.email)
            is SchoolEvent.UpdateBoardName -> updateBoardName(event.boardName)
            is SchoolEvent.UpdateAffiliationNo -> updateAffiliationNo(event.affiliationNo)
            is SchoolEvent.UpdatePhoneNo -> updatePhoneNo(event.phoneNo)
            is SchoolEvent.UpdateApprovalNo -> updateApprovalNo(event.approvalNo)
            is SchoolEvent.UpdateHeadMasterName -> updateHeadMasterName(event.headMasterName)
            is SchoolEvent.UpdateLogo -> updateLogo(event.logo)
            is SchoolEvent.SaveSchoolInfo -> saveSchoolInfo()
            is SchoolEvent.MessagesShown -> updateState { it?.copy(isSuccess = false, error = null) }
        }
    }

    /**
     * This pattern holds for every update helper below. A non-null state is copied with one field
     * changed. A null state becomes a new SchoolState with only that field set, so an early edit
     * is not lost.
     */
    private fun updateHeadMasterName(headMasterName: String?) {
        updateState { it?.copy(headMasterName = headMasterName) ?: SchoolState(headMasterName = headMasterName) }
    }

    private fun updateLogo(logo: String?) {
        updateState { it?.copy(logo = logo) ?: SchoolState(logo = logo) }
    }

    private fun updateName(name: String) {
        updateState { it?.copy(name = name) ?: SchoolState(name = name) }
    }

    private fun updateUdise(udise: String) {
        updateState { it?.copy(udise = udise) ?: SchoolState(udise = udise) }
    }

    private fun updateAddress(address: String) {
        updateState { it?.copy(address = address) ?: SchoolState(address = address) }
    }

    private fun updateAdministration(administration: String?) {
        updateState { it?.copy(administration = administration) ?: SchoolState(administration = administration) }
    }

    private fun updateEmail(email: String?) {
        updateState { it?.copy(email = email) ?: SchoolState(email = email) }
    }

    private fun updateBoardName(boardName: String?) {
        updateState { it?.copy(boardName = boardName) ?: SchoolState(boardName = boardName) }
    }

    private fun updateAffiliationNo(affiliationNo: String?) {
        updateState { it?.copy(affiliationNo = affiliationNo) ?: SchoolState(affiliationNo = affiliationNo) }
    }

    private fun updatePhoneNo(phoneNo: String?) {
        updateState { it?.copy(phoneNo = phoneNo) ?: SchoolState(phoneNo = phoneNo) }
    }

    private fun updateApprovalNo(approvalNo: String?) {
        updateState { it?.copy(approvalNo = approvalNo) ?: SchoolState(approvalNo = approvalNo) }
    }

    private fun saveSchoolInfo() {
        // The state is captured before the coroutine starts, so edits made while saving are not
        // written. With no state, nothing is saved and no loading flag is set.
        val currentState = _uiState.value ?: return
        launchCoroutine {
            // Flags from any earlier save are reset, so the UI shows only the outcome of this
            // attempt.
            updateState { it?.copy(isLoading = true, isSuccess = false, error = null) }
            // A null id maps to 0, which the check below treats as a record not yet stored.
            val school = School(
                id = currentState.id ?: 0,
                name = currentState.name,
                udise = currentState.udise,
                address = currentState.address,
                administration = currentState.administration,
                email = currentState.email,
                boardName = currentState.boardName,
                affiliationNo = currentState.affiliationNo,
                phoneNo = currentState.phoneNo,
                approvalNo = currentState.approvalNo,
                logo = currentState.logo,
                headMasterName = currentState.headMasterName
            )
            // Repository failures arrive as Result values. This catch covers exceptions thrown
            // outside those Results, leaving the same loading, error and success state a failed
            // Result would.
            try {
                // Example: on a first save with id null, school.id is 0, so insertSchool runs. If
                // it returns 7, the state id becomes 7, and the next save takes the updateSchool
                // branch with id 7.
                if (school.id == 0L) {
                    val insertResult = schoolRepository.insertSchool(school)
                    insertResult.onSuccess { id ->
                        updateState { it?.copy(id = id, isLoading = false, error = null, isSuccess = true) }
                    }.onFailure { throwable ->
                        updateState { it?.copy(isLoading = false, error = throwable.message, isSuccess = false) }
                    }
                } else {
                    // The state id is left unchanged here because the record already carries it.
                    val updateResult = schoolRepository.updateSchool(school)
                    updateResult.onSuccess {
                        updateState { it?.copy(isLoading = false, error = null, isSuccess = true) }
                    }.onFailure { throwable ->
                        updateState { it?.copy(isLoading = false, error = throwable.message, isSuccess = false) }
                    }
                }
            } catch (e: Exception) {
                // This applies the same failure state as a failed Result, using the exception
                // message, which may be null.
                updateState { it?.copy(isLoading = false, error = e.message, isSuccess = false) }
            }
        }
    }

    /**
     * Converts any given state, not the held one, to a School, mapping null id to 0 as the save
     * path does. It passes every field the save path passes except headMasterName, and sets no
     * state flags.
     */
    fun getSchoolFromState(state: SchoolState): School {
        return School(
            id = state.id ?: 0,
            name = state.name,
            udise = state.udise,
            address = state.address,
            administration = state.administration,
            email = state.email,
            boardName = state.boardName,
            affiliationNo = state.affiliationNo,
            phoneNo = state.phoneNo,
            approvalNo = state.approvalNo,
            logo = state.logo
        )
    }
}
