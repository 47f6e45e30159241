/*
 * Bound zero-argument reference to SearchStudentViewModel.retrySearch; invoke casts the held
 * receiver back and calls it.
 */
package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.ui.viewmodels.SearchStudentViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

internal class SearchStudentScreenSearchStudentScreenClosure2x1x1x1x7x1(receiver: Any) : FunctionReferenceImpl(
    0, receiver, SearchStudentViewModel::class.java,
    "retrySearch", "retrySearch()V", 0
), () -> Any? {
    override fun invoke() =
        (this.receiver as SearchStudentViewModel).retrySearch()
}
