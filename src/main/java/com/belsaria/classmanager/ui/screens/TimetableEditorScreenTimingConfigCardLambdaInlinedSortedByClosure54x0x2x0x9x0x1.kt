/*
 * Compares recess items by afterPeriod, so they can be listed in period order.
 */
package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.ui.viewmodels.RecessItem

/**
 * Orders [RecessItem]s by [RecessItem.afterPeriod].
 */
class TimetableEditorScreenTimingConfigCardLambdaInlinedSortedByClosure54x0x2x0x9x0x1<T> : Comparator<T> {
    /**
     * Both arguments are cast to RecessItem, so any other type fails, and ties compare as 0.
     */
    override fun compare(a: T, b: T): Int =
        compareValues((a as RecessItem).afterPeriod, (b as RecessItem).afterPeriod)
}
