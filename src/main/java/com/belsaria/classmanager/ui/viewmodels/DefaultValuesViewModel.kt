/*
 * Exposes stored student defaults as observable state and saves edited defaults within the view
 * model's coroutine scope.
 */
package com.belsaria.classmanager.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belsaria.classmanager.util.DefaultValuesRepository
import com.belsaria.classmanager.util.StudentDefaults
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class DefaultValuesViewModel(
    private val defaultValuesRepository: DefaultValuesRepository
) : ViewModel() {

    /**
     * Holds StudentDefaults() until the repository emits; upstream collection stops 5 seconds
     * after the last subscriber leaves.
     */
    val defaults: StateFlow<StudentDefaults> = defaultValuesRepository.studentDefaultsFlow
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), StudentDefaults())

    /**
     * Returns at once; the save runs asynchronously and is cancelled if the view model is cleared
     * first.
     */
    fun saveStudentDefaults(defaults: StudentDefaults) {
        viewModelScope.launch {
            defaultValuesRepository.saveStudentDefaults(defaults)
        }
    }
}
