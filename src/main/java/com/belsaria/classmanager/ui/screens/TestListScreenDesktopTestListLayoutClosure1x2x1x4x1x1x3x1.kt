/*
 * Holds a test and, when invoked with no arguments, hands its id to onDeleteClick.
 */
package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.data.model.Test

internal class TestListScreenDesktopTestListLayoutClosure1x2x1x4x1x1x3x1(
    val onDeleteClick: (Long) -> Unit,
    val test: Test
) : () -> Unit {
    override fun invoke() {
        onDeleteClick(test.id)
    }
}
