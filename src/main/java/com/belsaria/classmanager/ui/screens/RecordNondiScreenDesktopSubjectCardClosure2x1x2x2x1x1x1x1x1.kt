/*
 * Turns a per-record delete handler into a no-argument callback that deletes the one record fixed
 * at construction.
 */
package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.data.model.AnecdotalRecord

internal class RecordNondiScreenDesktopSubjectCardClosure2x1x2x2x1x1x1x1x1(
    private val onDeleteRecord: (AnecdotalRecord) -> Unit,
    private val record: AnecdotalRecord
) : () -> Unit {
    override fun invoke() {
        onDeleteRecord(record)
    }
}
