/*
 * Has the signature of a flow catch action. It logs a localized class-details failure message to
 * standard output and emits nothing to the collector.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Class
import kotlinx.coroutines.flow.FlowCollector

class StudentListViewModelLoadClassDetailsClosure1x1(private val viewModel: StudentListViewModel) :
    suspend (FlowCollector<Class?>, Throwable) -> Unit {
    override suspend fun invoke(flowCollector: FlowCollector<Class?>, throwable: Throwable) {
        val localizedError = viewModel.getLocalizedErrorMessage("class_details_load_failed", throwable.message)
        println("Class details error: $localizedError")
    }
}
