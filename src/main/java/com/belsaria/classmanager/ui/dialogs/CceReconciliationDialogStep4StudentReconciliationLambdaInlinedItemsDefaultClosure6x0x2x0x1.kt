/*
 * Stateless singleton function that ignores its argument and always returns null.
 */
package com.belsaria.classmanager.ui.dialogs

object CceReconciliationDialogStep4StudentReconciliationLambdaInlinedItemsDefaultClosure6x0x2x0x1 : Function1<Any?, Nothing?> {
    override operator fun invoke(it: Any?): Nothing? = null
}
