package com.belsaria.classmanager.ui.screens

/**
 * Every index yields the same null key.
 */
private class NullItemKey(private val items: List<Any?>) : (Int) -> Any? {
    // The item is read only for the index check; the result is always null.
    override fun invoke(p1: Int): Any? {
        items[p1]
        return null
    }
}
