/*
 * Stores each emitted school, including null, in the view model's current-school state,
 * overwriting the previous value.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.School
import kotlinx.coroutines.flow.FlowCollector

class StudentListViewModelLoadSchoolDetailsClosure1x2(private val viewModel: StudentListViewModel) : FlowCollector<School?> {
    override suspend fun emit(value: School?) {
        viewModel._currentSchoolDetails.value = value
    }
}
