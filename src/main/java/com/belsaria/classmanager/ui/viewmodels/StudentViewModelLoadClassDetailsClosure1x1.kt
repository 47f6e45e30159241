/*
 * Mirrors each emitted class, including null, into the view model's selected-class-details state.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Class
import kotlinx.coroutines.flow.FlowCollector

class StudentViewModelLoadClassDetailsClosure1x1(private val viewModel: StudentViewModel) : FlowCollector<Class?> {
    override suspend fun emit(value: Class?) {
        viewModel._selectedClassDetails.value = value
    }
}
