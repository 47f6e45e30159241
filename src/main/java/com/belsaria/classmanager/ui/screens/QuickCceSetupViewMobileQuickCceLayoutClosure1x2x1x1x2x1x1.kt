/*
 * Binds one subject and one tool to the view model's toggle action, giving a callback that takes
 * no arguments.
 */
package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.domain.CceSubject
import com.belsaria.classmanager.domain.QuickCceToolEntry
import com.belsaria.classmanager.ui.viewmodels.QuickCceSetupViewModel

internal class QuickCceSetupViewMobileQuickCceLayoutClosure1x2x1x1x2x1x1(
    private val viewModel: QuickCceSetupViewModel,
    private val activeSubj: CceSubject,
    private val tool: QuickCceToolEntry
) : Function0<Unit> {
    /**
     * The tool is picked out by two values: the subject's canonical name and the tool key.
     */
    override fun invoke() = viewModel.onToggleTool(activeSubj.canonicalName, tool.toolKey)
}
