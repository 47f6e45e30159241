/*
 * Lists the one-off outcomes a student screen reacts to, each case carrying only the id or message
 * it needs.
 */
package com.belsaria.classmanager.ui.viewmodels

sealed class StudentUiEvent {
    data class NavigateBack(val message: String? = null) : StudentUiEvent()
    data class NavigateToDetail(val studentId: Long) : StudentUiEvent()
    data class Error(val message: String) : StudentUiEvent()
    data class SaveSuccess(val message: String, val studentId: Long) : StudentUiEvent()
}
