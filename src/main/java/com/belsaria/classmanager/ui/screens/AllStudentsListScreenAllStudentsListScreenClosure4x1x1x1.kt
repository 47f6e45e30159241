/*
 * Forwards each new search text to the view model's onSearchQueryChanged, passing the query
 * unchanged.
 */
package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.ui.viewmodels.AllStudentsListViewModel

internal class AllStudentsListScreenAllStudentsListScreenClosure4x1x1x1(
    private val viewModel: AllStudentsListViewModel
) : Function1<String, Unit> {
    override operator fun invoke(query: String) {
        this.viewModel.onSearchQueryChanged(query)
    }
}
