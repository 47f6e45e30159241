/*
 * Outcome of a delete: soft or permanent success singletons, or an error with a message.
 */
package com.belsaria.classmanager.ui.viewmodels

sealed class DeleteStatus {
    object SoftDeleteSuccess : DeleteStatus()
    object PermanentDeleteSuccess : DeleteStatus()
    data class Error(val message: String) : DeleteStatus()
}
