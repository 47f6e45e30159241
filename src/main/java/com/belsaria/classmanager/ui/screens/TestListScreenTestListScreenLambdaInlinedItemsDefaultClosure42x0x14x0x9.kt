/*
 * Accepts any argument, ignores it, and always returns null.
 */
package com.belsaria.classmanager.ui.screens

object TestListScreenTestListScreenLambdaInlinedItemsDefaultClosure42x0x14x0x9 : Function1<Any?, Void?> {
    override fun invoke(
        it: Any?
    ): Void? {
        return null
    }
}
