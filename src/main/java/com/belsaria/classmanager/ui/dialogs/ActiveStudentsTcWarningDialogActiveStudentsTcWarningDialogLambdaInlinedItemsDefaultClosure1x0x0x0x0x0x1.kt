package com.belsaria.classmanager.ui.dialogs

// Default content type for list items: none
object ActiveStudentsTcWarningDialogActiveStudentsTcWarningDialogLambdaInlinedItemsDefaultClosure1x0x0x0x0x0x1 : (Any?) -> Any? {
    /**
     * Returning null for every item gives all rows one shared content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
