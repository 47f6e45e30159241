/*
 * Bound zero-argument reference to SearchStudentViewModel.searchStudents; invoke casts the held
 * receiver back and calls it.
 */
package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.ui.viewmodels.SearchStudentViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

internal class SearchStudentScreenSearchStudentScreenClosure2x1x1x1x5x1(receiver: Any) : FunctionReferenceImpl(
    0, receiver, SearchStudentViewModel::class.java,
    "searchStudents", "searchStudents()V", 0
), () -> Any? {
    override fun invoke() =
        (this.receiver as SearchStudentViewModel).searchStudents()
}
