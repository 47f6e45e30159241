package com.belsaria.classmanager.ui.screens

/**
 * Stable [kotlin.Function1] replacing the lambda `{ null }` used as contentType for list items.
 */
object TimetableEditorScreenTimetableEditorScreenLambdaInlinedItemsDefaultClosure44x0x7x0x0x0x0x1 : (Any?) -> Nothing? {
    /**
     * Every item gets the same null content type, so all rows share one type and can reuse each
     * other's layout.
     */
    override fun invoke(p1: Any?): Nothing? = null
}
