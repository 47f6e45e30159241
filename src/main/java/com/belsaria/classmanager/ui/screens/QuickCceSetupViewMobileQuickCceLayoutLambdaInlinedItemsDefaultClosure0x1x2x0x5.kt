/*
 * Returns null for every argument; having no state, one shared object serves every caller.
 */
package com.belsaria.classmanager.ui.screens

object QuickCceSetupViewMobileQuickCceLayoutLambdaInlinedItemsDefaultClosure0x1x2x0x5 : Function1<Any?, Nothing?> {
    override fun invoke(it: Any?): Nothing? {
        return null
    }
}
