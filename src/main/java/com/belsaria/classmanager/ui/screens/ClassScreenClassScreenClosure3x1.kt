/*
 * Clears the student-loading flag that ClassScreenClassScreenClosure2x1 raises, when run as a
 * suspend effect; the scope is unused.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class ClassScreenClassScreenClosure3x1(
    private val isLoadingStudents: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        isLoadingStudents.value = false
    }
}
