package com.belsaria.classmanager.ui.screens

/** Default content type: every item has the same (null) content type. */
object TestListScreenSubjectTabsStripLambdaInlinedItemsDefaultClosure0x0x0x1 : (Any?) -> Any? {
    /**
     * Null for every subject makes all tabs share one content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
