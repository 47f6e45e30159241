/*
 * Handles each class a flow emits: it stores the class, then for a non-null class loads its
 * school, sets the history and read-only flags, and collects that class's historical years.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.util.AcademicYearHelper
import kotlinx.coroutines.flow.FlowCollector

class ClassDetailsCollector(private val viewModel: StudentListViewModel) : FlowCollector<Class?> {
    override suspend fun emit(value: Class?) {
        viewModel._currentClassDetails.value = value
        // A null class clears the details but leaves the history and read-only flags as they were.
        value?.let {
            viewModel.loadSchoolDetails(it.schoolId)
            val currentAcademicYear = AcademicYearHelper.getCurrentAcademicYear()
            val isViewingHistoricalData = it.academicYear != currentAcademicYear
            val allowEditing = viewModel.preferencesManager.getBoolean("allow_editing_historical_data", false)

            viewModel._isViewingHistory.value = isViewingHistoricalData
            // Past years are read-only unless editing of historical data is allowed
            viewModel._isReadOnly.value = isViewingHistoricalData && !allowEditing

            // This collect suspends emit until the history flow completes, so later class
            // emissions wait behind it.
            viewModel.historyRepository.getHistoricalAcademicYearsForClass(it.id).collect(AcademicYearsCollector(viewModel))
        }
    }
}
