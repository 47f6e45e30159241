/*
 * Maps an index to a key by looking up that item and passing it to the key function.
 */
package com.belsaria.classmanager.ui.screens

class AddSubjectsScreenAddSubjectsScreenLambdaInlinedItemsDefaultClosure22x0x1x0x6(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
