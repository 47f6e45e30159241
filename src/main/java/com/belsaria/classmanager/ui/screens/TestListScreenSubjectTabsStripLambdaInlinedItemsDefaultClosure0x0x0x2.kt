/*
 * Maps a list index to the key of the subject string at that index.
 */
package com.belsaria.classmanager.ui.screens

class TestListScreenSubjectTabsStripLambdaInlinedItemsDefaultClosure0x0x0x2(
    private val key: (String) -> Any,
    private val items: List<String>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key.invoke(this.items[index])
}
