/*
 * Turns a list index into that item's key by passing items[index] to key; an index outside items
 * throws.
 */
package com.belsaria.classmanager.ui.dialogs

class ActiveStudentsTcWarningDialogActiveStudentsTcWarningDialogLambdaInlinedItemsDefaultClosure1x0x0x0x0x0x2(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
