/*
 * Turns a list index into that item's content type by passing items[index] to contentType; an
 * out-of-range index throws.
 */
package com.belsaria.classmanager.ui.dialogs

class ActiveStudentsTcWarningDialogActiveStudentsTcWarningDialogLambdaInlinedItemsDefaultClosure1x0x0x0x0x0x3(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
