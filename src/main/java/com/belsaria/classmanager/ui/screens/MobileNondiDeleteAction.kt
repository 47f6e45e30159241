/*
 * Wraps a delete callback and one record so that calling it with no arguments deletes that record.
 */
package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.data.model.AnecdotalRecord

internal class MobileNondiDeleteAction(private val onDeleteRecord: (AnecdotalRecord) -> Unit, private val record: AnecdotalRecord) : () -> Unit {
    override fun invoke() {
        onDeleteRecord.invoke(record);
    }
}
