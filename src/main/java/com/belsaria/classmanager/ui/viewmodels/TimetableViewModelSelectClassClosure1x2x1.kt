/*
 * Applies a loaded timetable config to UI state, storing it with recesses parsed from its
 * recessConfigJson; a null config leaves state unchanged.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.TimetableConfig

internal class TimetableViewModelSelectClassClosure1x2x1(
    private val viewModel: TimetableViewModel
) : suspend (TimetableConfig?) -> Unit {
    override suspend fun invoke(cfg: TimetableConfig?) {
        if (cfg != null) {
            viewModel._uiState.value = viewModel._uiState.value.copy(
                config = cfg,
                recesses = viewModel.parseRecesses(cfg.recessConfigJson)
            )
        }
    }
}
