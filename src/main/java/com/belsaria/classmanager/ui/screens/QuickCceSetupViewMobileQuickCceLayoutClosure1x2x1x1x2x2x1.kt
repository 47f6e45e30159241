/*
 * Turns a marks value from a control into a view model update for one fixed subject and tool.
 */
package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.domain.CceSubject
import com.belsaria.classmanager.domain.QuickCceToolEntry
import com.belsaria.classmanager.ui.viewmodels.QuickCceSetupViewModel

internal class QuickCceSetupViewMobileQuickCceLayoutClosure1x2x1x1x2x2x1(
    private val viewModel: QuickCceSetupViewModel,
    private val activeSubj: CceSubject,
    private val tool: QuickCceToolEntry
) : Function1<Double, Unit> {
    /**
     * The incoming marks value goes on unchanged, together with the subject's canonical name and
     * the tool key.
     */
    override fun invoke(m: Double) = viewModel.onToolMarksChanged(activeSubj.canonicalName, tool.toolKey, m)
}
