/*
 * Maps a list index to the key computed from the item at that index.
 */
package com.belsaria.classmanager.ui.dialogs

class CceExportReconciliationDialogCceExportReconciliationDialogLambdaInlinedItemsDefaultClosure4x0x0x1x0x2(private val key: Function1<Any?, Any?>, private val items: List<Any?>) : Function1<Int, Any?> {
  override operator fun invoke(index: Int): Any? = key(items[index])
}
