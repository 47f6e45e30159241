/*
 * Maps a list index to the content type of the item there; an out-of-range index throws.
 */
package com.belsaria.classmanager.ui.dialogs

class CceExportReconciliationDialogCceExportReconciliationDialogLambdaInlinedItemsDefaultClosure4x0x0x1x0x3(private val contentType: Function1<Any?, Any?>, private val items: List<Any?>) : Function1<Int, Any?> {
  override operator fun invoke(index: Int): Any? = contentType(items[index])
}
