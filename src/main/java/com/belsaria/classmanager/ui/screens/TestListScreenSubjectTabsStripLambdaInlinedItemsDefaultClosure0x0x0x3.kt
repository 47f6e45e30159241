/*
 * Maps a list index to the content type of the subject string at that index.
 */
package com.belsaria.classmanager.ui.screens

class TestListScreenSubjectTabsStripLambdaInlinedItemsDefaultClosure0x0x0x3(
    private val contentType: (String) -> Any?,
    private val items: List<String>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType.invoke(this.items[index])
}
