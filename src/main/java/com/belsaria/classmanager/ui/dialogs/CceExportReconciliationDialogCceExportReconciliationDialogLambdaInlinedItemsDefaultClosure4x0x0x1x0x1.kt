package com.belsaria.classmanager.ui.dialogs

// Content type for every list item: always null.
object CceExportReconciliationDialogCceExportReconciliationDialogLambdaInlinedItemsDefaultClosure4x0x0x1x0x1 : (Any?) -> Nothing? {
  /**
   * Returning null puts every item under the same content type.
   */
  override fun invoke(it: Any?): Nothing? = null
}
