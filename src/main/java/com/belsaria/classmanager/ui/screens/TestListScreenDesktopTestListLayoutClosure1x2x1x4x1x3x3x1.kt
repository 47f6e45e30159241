/*
 * Keeps a test and, each time it is invoked, calls onDeleteClick with that test's id.
 */
package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.data.model.Test

internal class TestListScreenDesktopTestListLayoutClosure1x2x1x4x1x3x3x1(
    val onDeleteClick: (Long) -> Unit,
    val test: Test
) : () -> Unit {
    override fun invoke() {
        onDeleteClick(test.id)
    }
}
