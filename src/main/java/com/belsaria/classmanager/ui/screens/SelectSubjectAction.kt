/*
 * Binds a fixed subject index into a no-argument callback that passes it to the view model's
 * onSelectSubject.
 */
package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.ui.viewmodels.QuickCceSetupViewModel

private class SelectSubjectAction(
    private val viewModel: QuickCceSetupViewModel,
    private val index: Int
) : () -> Unit {
    override fun invoke() = viewModel.onSelectSubject(index)
}
