/*
 * Marks-change callback that forwards each new Double value to the view model, together with the
 * active subject's canonical name and the tool key it was built for.
 */
package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.domain.CceSubject
import com.belsaria.classmanager.domain.QuickCceToolEntry
import com.belsaria.classmanager.ui.viewmodels.QuickCceSetupViewModel

class ToolMarksChangeAction(
    private val viewModel: QuickCceSetupViewModel,
    private val activeSubj: CceSubject,
    private val tool: QuickCceToolEntry
) : (Double) -> Unit {
    override operator fun invoke(m: Double) {
        return viewModel.onToolMarksChanged(activeSubj.canonicalName, tool.toolKey, m)
    }
}
