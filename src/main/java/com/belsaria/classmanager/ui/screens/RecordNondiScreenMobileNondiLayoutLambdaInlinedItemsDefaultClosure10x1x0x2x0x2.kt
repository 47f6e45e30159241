/*
 * Turns a per-item key function into a per-index one: invoke(i) returns key(items[i]).
 */
package com.belsaria.classmanager.ui.screens

class RecordNondiScreenMobileNondiLayoutLambdaInlinedItemsDefaultClosure10x1x0x2x0x2(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key.invoke(items[index]);
    }
}
