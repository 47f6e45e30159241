/*
 * Holds a test and, when invoked with no arguments, forwards its id to onEditClick.
 */
package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.data.model.Test

internal class TestListScreenDesktopTestListLayoutClosure1x2x1x4x1x2x2x1(
    val onEditClick: (Long) -> Unit,
    val test: Test
) : () -> Unit {
    override fun invoke() {
        onEditClick(test.id)
    }
}
