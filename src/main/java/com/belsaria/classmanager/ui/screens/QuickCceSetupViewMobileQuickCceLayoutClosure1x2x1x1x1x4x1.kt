/*
 * Binds one subject and one tool to a time-picker request, so a control can hold it as a callback
 * that takes no arguments.
 */
package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.domain.CceSubject
import com.belsaria.classmanager.domain.QuickCceToolEntry

internal class QuickCceSetupViewMobileQuickCceLayoutClosure1x2x1x1x1x4x1(
    private val onRequestTimePicker: (String, String, String) -> Unit,
    private val activeSubj: CceSubject,
    private val tool: QuickCceToolEntry
) : Function0<Unit> {
    /**
     * The subject's canonical name, the tool key and the tool's time are read from the captured
     * objects on each call.
     */
    override fun invoke() = onRequestTimePicker(activeSubj.canonicalName, tool.toolKey, tool.time)
}
