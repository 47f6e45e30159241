/*
 * Bound reference to SearchStudentViewModel.onSearchValueChanged; FunctionReferenceImpl holds the
 * receiver, and invoke casts it back and forwards the new text.
 */
package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.ui.viewmodels.SearchStudentViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

internal class SearchStudentScreenSearchStudentScreenClosure2x1x1x1x2x1(receiver: Any) : FunctionReferenceImpl(
    1, receiver, SearchStudentViewModel::class.java,
    "onSearchValueChanged", "onSearchValueChanged(Ljava/lang/String;)V", 0
), (String) -> Any? {
    /**
     * The call returns Unit, passed out through the Any? type.
     */
    override fun invoke(p1: String) =
        (this.receiver as SearchStudentViewModel).onSearchValueChanged(p1)
}
