/*
 * One-off outcomes for the screen: save succeeded, marks loaded, or an error message.
 */
package com.belsaria.classmanager.ui.viewmodels

sealed class TestSummaryUiEvent {
    object SaveSuccess : TestSummaryUiEvent()
    data class Error(val message: String) : TestSummaryUiEvent()
    object MarksLoaded : TestSummaryUiEvent()
}
