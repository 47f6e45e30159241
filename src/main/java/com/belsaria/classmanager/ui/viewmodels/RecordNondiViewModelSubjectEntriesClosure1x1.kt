/*
 * Pairs the subject list with the possibly null class, unchanged, so both can travel downstream as
 * one combined value.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.Subject

internal class RecordNondiViewModelSubjectEntriesClosure1x1 : suspend (List<Subject>, Class?) -> Pair<List<Subject>, Class?> {
    override suspend fun invoke(subjects: List<Subject>, classObj: Class?): Pair<List<Subject>, Class?> = Pair(subjects, classObj)
}
