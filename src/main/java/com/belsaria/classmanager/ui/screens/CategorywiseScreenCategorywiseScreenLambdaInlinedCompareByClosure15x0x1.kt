package com.belsaria.classmanager.ui.screens

// Orders map entries by the position of their key in the preferred list; unknown keys sort last.
class CategorywiseScreenCategorywiseScreenLambdaInlinedCompareByClosure15x0x1<T>(private val preferredCategoryOrder: List<*>) : Comparator<T> {
    /**
     * Throws ClassCastException if an element is not a Map.Entry.
     */
    override fun compare(a: T, b: T): Int {
        // A missing key maps to Int.MAX_VALUE, so all unknown keys tie and keep their relative
        // order under a stable sort.
        val aIndex = preferredCategoryOrder.indexOf((a as Map.Entry<*, *>).key).takeIf { it != -1 } ?: Int.MAX_VALUE
        val bIndex = preferredCategoryOrder.indexOf((b as Map.Entry<*, *>).key).takeIf { it != -1 } ?: Int.MAX_VALUE
        return compareValues(aIndex, bIndex)
    }
}
