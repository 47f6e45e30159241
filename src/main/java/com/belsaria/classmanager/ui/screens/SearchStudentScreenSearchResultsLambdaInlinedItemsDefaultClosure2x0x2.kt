/*
 * Maps a list index to a key by applying key to that item; indexes outside items throw.
 */
package com.belsaria.classmanager.ui.screens

class SearchStudentScreenSearchResultsLambdaInlinedItemsDefaultClosure2x0x2(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
