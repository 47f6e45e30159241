/*
 * Forwards a chosen student id to the view model's selectStudent, with no check on the id.
 */
package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.ui.viewmodels.AllStudentsListViewModel

internal class AllStudentsListScreenAllStudentsListScreenClosure6x1x1x1x2x1(
    private val viewModel: AllStudentsListViewModel
) : Function1<Long, Unit> {
    override operator fun invoke(studentId: Long) {
        this.viewModel.selectStudent(studentId)
    }
}
