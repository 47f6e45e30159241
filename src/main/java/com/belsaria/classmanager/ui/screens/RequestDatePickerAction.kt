/*
 * Wraps a date-picker request as a reusable click action that passes the active subject's
 * canonical name and the tool's key to the callback.
 */
package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.domain.CceSubject
import com.belsaria.classmanager.domain.QuickCceToolEntry

class RequestDatePickerAction(
    private val onRequestDatePicker: (String, String) -> Unit,
    private val activeSubj: CceSubject,
    private val tool: QuickCceToolEntry
) : () -> Unit {
    override operator fun invoke() {
        return onRequestDatePicker(activeSubj.canonicalName, tool.toolKey)
    }
}
