package com.belsaria.classmanager.ui.screens

// Default content type for card items: none.
object RecordNondiScreenDesktopSubjectCardLambdaInlinedItemsDefaultClosure16x0x1x1x0x1 : (Any?) -> Nothing? {
    /**
     * Always null, so card list items share a single content type.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
