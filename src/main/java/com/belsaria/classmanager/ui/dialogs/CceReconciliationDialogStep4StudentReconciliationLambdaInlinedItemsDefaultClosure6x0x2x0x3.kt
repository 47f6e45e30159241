package com.belsaria.classmanager.ui.dialogs

/**
 * Maps a list index to the content type of the item at that index.
 */
class CceReconciliationDialogStep4StudentReconciliationLambdaInlinedItemsDefaultClosure6x0x2x0x3<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {
    /**
     * Throws if index is outside the list; null from contentType is allowed.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
