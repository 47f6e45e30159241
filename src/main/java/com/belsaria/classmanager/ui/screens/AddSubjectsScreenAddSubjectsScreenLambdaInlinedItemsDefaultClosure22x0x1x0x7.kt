/*
 * Maps an index to a content type by passing the item at that index to the content-type function.
 */
package com.belsaria.classmanager.ui.screens

class AddSubjectsScreenAddSubjectsScreenLambdaInlinedItemsDefaultClosure22x0x1x0x7(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
