/*
 * Maps any item to null, so every item yields the same null value.
 */
package com.belsaria.classmanager.ui.screens

object TimetableScreenTimetableScreenLambdaInlinedItemsDefaultClosure23x0x1x0x1 : Function1<Any?, Void?> {
    override fun invoke(item: Any?): Void? = null
}
