/*
 * Suspend block that prepares the import view model for the given class, passing a fixed second
 * argument of 1L to setupForExistingClass.
 */
package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.ui.viewmodels.CceImportViewModel

import kotlinx.coroutines.CoroutineScope

internal class CceImportScreenCceImportScreenClosure1x1(
    private val viewModel: CceImportViewModel,
    private val classId: Long,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.setupForExistingClass(classId, 1L)
    }
}
