/*
 * Returns null as the content type for every item, whatever its value.
 */
package com.belsaria.classmanager.ui.screens

object QuickCceSetupViewMobileQuickCceLayoutLambdaInlinedItemsDefaultClosure0x1x2x0x1 : Function1<Any?, Nothing?> {
    override fun invoke(it: Any?): Nothing? = null
}
