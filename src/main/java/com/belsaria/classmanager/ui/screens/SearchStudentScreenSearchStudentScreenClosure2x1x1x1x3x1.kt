/*
 * Bound reference to SearchStudentViewModel.onStartDateChanged; FunctionReferenceImpl holds the
 * receiver, and invoke casts it back and forwards the date string.
 */
package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.ui.viewmodels.SearchStudentViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

internal class SearchStudentScreenSearchStudentScreenClosure2x1x1x1x3x1(receiver: Any) : FunctionReferenceImpl(
    1, receiver, SearchStudentViewModel::class.java,
    "onStartDateChanged", "onStartDateChanged(Ljava/lang/String;)V", 0
), (String) -> Any? {
    /**
     * The call returns Unit, passed out through the Any? type.
     */
    override fun invoke(p1: String) =
        (this.receiver as SearchStudentViewModel).onStartDateChanged(p1)
}
