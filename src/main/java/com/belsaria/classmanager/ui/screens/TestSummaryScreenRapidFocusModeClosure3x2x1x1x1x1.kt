/*
 * Calls onSelectIndex with the index captured at construction, as a no-argument callback.
 */
package com.belsaria.classmanager.ui.screens

internal class TestSummaryScreenRapidFocusModeClosure3x2x1x1x1x1(
    private val onSelectIndex: (Int) -> Unit,
    private val index: Int
) : Function0<Unit> {
    override fun invoke() {
        onSelectIndex(index)
    }
}
