/*
 * Function that ignores its argument and always returns null.
 */
package com.belsaria.classmanager.ui.screens

object SearchStudentScreenSearchResultsLambdaInlinedItemsDefaultClosure2x0x1 : (Any?) -> Nothing? {
    override fun invoke(it: Any?) = null
}
