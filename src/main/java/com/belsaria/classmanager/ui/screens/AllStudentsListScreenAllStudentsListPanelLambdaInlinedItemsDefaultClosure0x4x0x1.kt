package com.belsaria.classmanager.ui.screens

// Default content type for list items: no content type.
object AllStudentsListScreenAllStudentsListPanelLambdaInlinedItemsDefaultClosure0x4x0x1 : Function1<Any?, Nothing?> {
    /**
     * Returns null for every item, so all rows share one content type and any row can be reused
     * for any other.
     */
    override operator fun invoke(it: Any?): Nothing? {
        return null
    }
}
