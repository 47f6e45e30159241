/*
 * Binds one subject and one tool to a date-picker request, giving a callback that takes no
 * arguments.
 */
package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.domain.CceSubject
import com.belsaria.classmanager.domain.QuickCceToolEntry

internal class QuickCceSetupViewMobileQuickCceLayoutClosure1x2x1x1x2x3x1(
    private val onRequestDatePicker: (String, String) -> Unit,
    private val activeSubj: CceSubject,
    private val tool: QuickCceToolEntry
) : Function0<Unit> {
    /**
     * Only the two identifiers are passed here; the time-picker callbacks also pass the tool's
     * time.
     */
    override fun invoke() = onRequestDatePicker(activeSubj.canonicalName, tool.toolKey)
}
