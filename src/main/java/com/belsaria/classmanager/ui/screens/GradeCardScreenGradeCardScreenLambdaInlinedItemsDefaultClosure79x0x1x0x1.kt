/*
 * Default item-key function that ignores its argument and always returns null.
 */
package com.belsaria.classmanager.ui.screens

object GradeCardScreenGradeCardScreenLambdaInlinedItemsDefaultClosure79x0x1x0x1 : Function1<Any?, Void?> {
    override operator fun invoke(it: Any?): Void? = null
}
