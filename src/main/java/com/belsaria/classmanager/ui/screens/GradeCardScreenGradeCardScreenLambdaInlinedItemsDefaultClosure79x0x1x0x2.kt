/*
 * Turns a list index into the key that the key function gives for that item.
 */
package com.belsaria.classmanager.ui.screens

class GradeCardScreenGradeCardScreenLambdaInlinedItemsDefaultClosure79x0x1x0x2(private val key: Function1<Any?, Any?>, private val items: List<Any?>) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? = key(items.get(index))
}
