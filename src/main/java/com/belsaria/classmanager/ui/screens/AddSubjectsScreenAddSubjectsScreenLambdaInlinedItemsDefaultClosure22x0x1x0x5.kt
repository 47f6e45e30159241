package com.belsaria.classmanager.ui.screens

// Default content type of a list item: none.
object AddSubjectsScreenAddSubjectsScreenLambdaInlinedItemsDefaultClosure22x0x1x0x5 : (Any?) -> Nothing? {
    /**
     * Returning null gives every item the same untyped content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
