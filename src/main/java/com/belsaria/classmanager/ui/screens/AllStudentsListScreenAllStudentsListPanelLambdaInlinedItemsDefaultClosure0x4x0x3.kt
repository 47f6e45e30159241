/*
 * Maps a list index to a content type by running the contentType function on the item at that
 * index.
 */
package com.belsaria.classmanager.ui.screens

class AllStudentsListScreenAllStudentsListPanelLambdaInlinedItemsDefaultClosure0x4x0x3(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<*>
) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
