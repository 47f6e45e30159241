/*
 * Maps any argument to null and ignores what it is given.
 */
package com.belsaria.classmanager.ui.screens

object RecordNondiScreenMobileNondiLayoutLambdaInlinedItemsDefaultClosure10x1x0x2x0x1 : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? {
        return null;
    }
}
