/*
 * Turns an (index, item) key function into an index-only one by reading items at that index.
 */
package com.belsaria.classmanager.ui.screens

private class IndexedItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(p1: Int): Any {
        return key.invoke(p1, items[p1])
    }
}
