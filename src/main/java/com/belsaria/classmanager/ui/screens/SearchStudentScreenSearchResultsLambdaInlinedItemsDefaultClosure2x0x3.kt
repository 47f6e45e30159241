/*
 * Applies contentType to the item at the given index; the result may be null.
 */
package com.belsaria.classmanager.ui.screens

class SearchStudentScreenSearchResultsLambdaInlinedItemsDefaultClosure2x0x3(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
