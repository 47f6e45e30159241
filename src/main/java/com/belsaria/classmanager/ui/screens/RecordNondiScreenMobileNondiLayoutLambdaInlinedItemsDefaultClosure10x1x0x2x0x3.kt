/*
 * Turns a per-item content-type function into a per-index one by returning
 * contentType(items[index]).
 */
package com.belsaria.classmanager.ui.screens

class RecordNondiScreenMobileNondiLayoutLambdaInlinedItemsDefaultClosure10x1x0x2x0x3(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index]);
    }
}
