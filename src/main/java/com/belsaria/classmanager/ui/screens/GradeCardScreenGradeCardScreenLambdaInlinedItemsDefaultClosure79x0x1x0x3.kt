/*
 * Turns a list index into the content type computed for the item at that index.
 */
package com.belsaria.classmanager.ui.screens

class GradeCardScreenGradeCardScreenLambdaInlinedItemsDefaultClosure79x0x1x0x3(private val contentType: Function1<Any?, Any?>, private val items: List<Any?>) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? = contentType(items.get(index))
}
