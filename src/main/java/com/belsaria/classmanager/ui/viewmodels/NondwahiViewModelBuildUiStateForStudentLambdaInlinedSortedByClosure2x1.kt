/*
 * Compares anecdotal records by recordIndex alone, giving ascending order; records with equal
 * indexes compare as equal and return zero.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.AnecdotalRecord

class NondwahiViewModelBuildUiStateForStudentLambdaInlinedSortedByClosure2x1<T> : Comparator<AnecdotalRecord> {
    override fun compare(a: AnecdotalRecord, b: AnecdotalRecord): Int { return compareValues(a.recordIndex, b.recordIndex) }
}
