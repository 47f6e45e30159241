/*
 * Bound reference to SearchStudentViewModel.onCriteriaSelected; FunctionReferenceImpl holds the
 * receiver, and invoke casts it back and forwards the criteria.
 */
package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.ui.viewmodels.SearchCriteria
import com.belsaria.classmanager.ui.viewmodels.SearchStudentViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

internal class SearchStudentScreenSearchStudentScreenClosure2x1x1x1x1x1(receiver: Any) : FunctionReferenceImpl(
    1, receiver, SearchStudentViewModel::class.java,
    "onCriteriaSelected", "onCriteriaSelected(Lcom/belsaria/classmanager/ui/viewmodels/SearchCriteria;)V", 0
), (SearchCriteria) -> Any? {
    /**
     * Throws if the receiver is not a SearchStudentViewModel.
     */
    override fun invoke(p1: SearchCriteria) =
        (this.receiver as SearchStudentViewModel).onCriteriaSelected(p1)
}
