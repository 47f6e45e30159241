/*
 * Collects the school list and treats its first entry as the active school. With no school, it
 * stops loading and records an error. Otherwise it combines that school's classes with all active
 * students, routes failures to a catch handler, and collects the combined flow. Because collect
 * suspends, this emit does not return until the combined flow completes.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.util.AcademicYearHelper
import com.belsaria.classmanager.util.AppLogger
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine

internal class DashboardViewModelLoadDashboardDataClosure1x2(private val viewModel: DashboardViewModel) : FlowCollector<List<School>> {
    override suspend fun emit(value: List<School>) {
        // Only the first school is used; an empty list gives null here.
        val activeSchool = value.firstOrNull()
        AppLogger.i(
            "DashboardViewModel",
            "Schools collected: ${value.size} schools found. Active school: ${activeSchool?.name} (id=${activeSchool?.id})"
        )
        // The copy yields null when the current state is null, so the error applies only to an
        // existing state.
        if (activeSchool == null) {
            viewModel.updateState { it?.copy(isLoading = false, error = "No school configured.") }
        } else {
            // The year is read once per school emission and handed, with the school, to the
            // combine transform.
            val currentAcademicYear = AcademicYearHelper.getCurrentAcademicYear()
            AppLogger.i("DashboardViewModel", "Current academic year: $currentAcademicYear")

            // Combine the school's classes with all active students, then collect the result
            viewModel.classRepository.getClassesForSchool(activeSchool.id)
                .combine(
                    viewModel.studentRepository.getAllActiveStudents(),
                    DashboardViewModelLoadDashboardDataClosure1x2x2(viewModel, currentAcademicYear, activeSchool)
                )
                .catch(DashboardViewModelLoadDashboardDataClosure1x2x3(viewModel))
                .collect(DashboardViewModelLoadDashboardDataClosure1x2x4)
        }
    }
}
