package com.belsaria.classmanager.data.excel

// Groups address strings by their own value.
class CceExcelParserResolveSchoolAddressInlinedGroupingByClosure(
    private val source: Iterable<String>
) : Grouping<String, String> {
    /**
     * A fresh iterator per call lets the grouping be evaluated more than once.
     */
    override fun sourceIterator(): Iterator<String> = source.iterator()
    override fun keyOf(element: String): String = element
}
