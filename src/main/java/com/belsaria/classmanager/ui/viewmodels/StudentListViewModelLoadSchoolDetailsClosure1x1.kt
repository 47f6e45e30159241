/*
 * Has the signature of a flow catch action. It logs a localized school-details failure message to
 * standard output and emits nothing to the collector.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.School
import kotlinx.coroutines.flow.FlowCollector

class StudentListViewModelLoadSchoolDetailsClosure1x1(private val viewModel: StudentListViewModel) :
    suspend (FlowCollector<School?>, Throwable) -> Unit {
    override suspend fun invoke(flowCollector: FlowCollector<School?>, throwable: Throwable) {
        val localizedError = viewModel.getLocalizedErrorMessage("school_details_load_failed", throwable.message)
        println("School details error: $localizedError")
    }
}
