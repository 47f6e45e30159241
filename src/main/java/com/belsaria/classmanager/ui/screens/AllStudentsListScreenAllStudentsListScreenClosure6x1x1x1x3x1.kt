/*
 * Passes the active or inactive filter choice straight to the view model's toggleActiveInactive as
 * a boolean.
 */
package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.ui.viewmodels.AllStudentsListViewModel

internal class AllStudentsListScreenAllStudentsListScreenClosure6x1x1x1x3x1(
    private val viewModel: AllStudentsListViewModel
) : Function1<Boolean, Unit> {
    override operator fun invoke(isActive: Boolean) {
        this.viewModel.toggleActiveInactive(isActive)
    }
}
