package com.belsaria.classmanager.ui.screens

// Default content type for grid items: none.
object RecordNondiScreenDesktopMultiSubjectGridLambdaInlinedItemsDefaultClosure0x0x1 : (Any?) -> Nothing? {
    /**
     * Returning null for every item puts all grid items in one shared content type, so any
     * composition slot can be reused for any item.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
