/*
 * Resets the five form error flags to false on every call, whatever their current values. Writing
 * these MutableState values makes any composable that reads them recompose without its error
 * marking.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

// Clears all validation error flags of the form.
internal class AddSchoolScreenAddSchoolScreenClosure3x1(
    private val schoolNameError: MutableState<Boolean>,
    private val udiseError: MutableState<Boolean>,
    private val addressError: MutableState<Boolean>,
    private val emailError: MutableState<Boolean>,
    private val phoneNoError: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {

    /**
     * The scope argument is unused, and nothing here suspends, so all five writes happen in one
     * uninterrupted step.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        schoolNameError.value = false
        udiseError.value = false
        addressError.value = false
        emailError.value = false
        phoneNoError.value = false
    }
}
