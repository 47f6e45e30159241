/*
 * Click action that asks the view model to select the subject at a fixed list index.
 */
package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.ui.viewmodels.QuickCceSetupViewModel

class SelectSubjectAction(
    private val viewModel: QuickCceSetupViewModel,
    private val index: Int
) : () -> Unit {
    override operator fun invoke() {
        return viewModel.onSelectSubject(index)
    }
}
