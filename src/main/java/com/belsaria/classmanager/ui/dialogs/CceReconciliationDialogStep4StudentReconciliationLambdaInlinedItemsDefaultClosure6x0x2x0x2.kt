package com.belsaria.classmanager.ui.dialogs

/**
 * Maps a list index to the key of the item at that index.
 */
class CceReconciliationDialogStep4StudentReconciliationLambdaInlinedItemsDefaultClosure6x0x2x0x2<T>(
    private val key: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    /**
     * Throws if index is outside the list; the key lambda must return a stable, unique value per
     * item.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
