package com.belsaria.classmanager.util

import java.util.Comparator

// Orders map entries by the position of their key in the preferred order; unknown keys go last
class ExcelExportUtilsExportCceSummaryInlinedCompareByClosure(private val preferredCategoryOrder: List<*>) :
    Comparator<Map.Entry<*, *>> {
    /**
     * With order ["A","B"], keys B, X, A sort as A, B, X.
     */
    override fun compare(
        a: Map.Entry<*, *>,
        b: Map.Entry<*, *>
    ): Int {
        // Keys absent from the preferred order map to Int.MAX_VALUE, so they sort after all listed
        // keys and tie with each other.
        val idx1 = preferredCategoryOrder.indexOf(a.key).takeIf { it != -1 } ?: Int.MAX_VALUE
        val idx2 = preferredCategoryOrder.indexOf(b.key).takeIf { it != -1 } ?: Int.MAX_VALUE
        return idx1.compareTo(idx2)
    }
}
