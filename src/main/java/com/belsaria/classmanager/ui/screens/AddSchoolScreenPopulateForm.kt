/*
 * Copies a loaded school's fields into the add-school form's mutable state holders, so the form
 * opens prefilled for editing. Nullable optional fields become empty strings, the logo path keeps
 * its null, and the optional section is expanded. The dataLoadedFromState flag both guards the
 * copy and marks it done, so repeated calls during recomposition leave the user's edits in place.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.belsaria.classmanager.ui.viewmodels.SchoolState

fun populateFormFromSchool(
    schoolState: State<SchoolState?>,
    schoolName: MutableState<String>,
    udise: MutableState<String>,
    address: MutableState<String>,
    administration: MutableState<String>,
    email: MutableState<String>,
    boardName: MutableState<String>,
    affiliationNo: MutableState<String>,
    phoneNo: MutableState<String>,
    approvalNo: MutableState<String>,
    headMasterName: MutableState<String>,
    logoPath: MutableState<String?>,
    showOptionalFields: MutableState<Boolean>,
    dataLoadedFromState: MutableState<Boolean>
) {
    val school = schoolState.value
    // Nothing changes when no school is loaded or the form was already filled; e.g. a second call
    // after the user typed a new name keeps that name.
    if (school != null && !dataLoadedFromState.value) {
        val currentSchool = school
        val id = currentSchool.id
        // Only fill the form for a stored school, and only once
        if (id != null && id != 0L) {
            schoolName.value = currentSchool.name
            udise.value = currentSchool.udise
            address.value = currentSchool.address
            administration.value = currentSchool.administration ?: ""
            email.value = currentSchool.email ?: ""
            boardName.value = currentSchool.boardName ?: ""
            affiliationNo.value = currentSchool.affiliationNo ?: ""
            phoneNo.value = currentSchool.phoneNo ?: ""
            approvalNo.value = currentSchool.approvalNo ?: ""
            headMasterName.value = currentSchool.headMasterName ?: ""
            logoPath.value = currentSchool.logo
            showOptionalFields.value = true
            dataLoadedFromState.value = true
        }
    }
}
