/*
 * When invoked, copies a preset hour and minute into the picker's pending state and sets the PM
 * flag from the preset's label.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.runtime.MutableState

internal class QuickCceSetupViewQuickCceTimePickerDialogClosure3x1x3x1x1x1x1x1(
    private val pair: Pair<Int, Int>,
    private val label: String,
    private val pendingHour: MutableState<Int>,
    private val pendingMinute: MutableState<Int>,
    private val pendingIsPm: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        pendingHour.value = pair.first
        pendingMinute.value = pair.second
        // Any label without "PM" sets AM.
        pendingIsPm.value = label.contains("PM")
    }
}
