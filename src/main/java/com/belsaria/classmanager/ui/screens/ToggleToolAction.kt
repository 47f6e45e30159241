/*
 * Click action that toggles one tool of the active subject in the view model, identified by the
 * subject's canonical name and the tool key.
 */
package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.domain.CceSubject
import com.belsaria.classmanager.domain.QuickCceToolEntry
import com.belsaria.classmanager.ui.viewmodels.QuickCceSetupViewModel

class ToggleToolAction(
    private val viewModel: QuickCceSetupViewModel,
    private val activeSubj: CceSubject,
    private val tool: QuickCceToolEntry
) : () -> Unit {
    override operator fun invoke() {
        return viewModel.onToggleTool(activeSubj.canonicalName, tool.toolKey)
    }
}
