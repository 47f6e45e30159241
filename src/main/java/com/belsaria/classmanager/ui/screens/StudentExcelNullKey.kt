package com.belsaria.classmanager.ui.screens

// Yields no value for any item.
internal object StudentExcelNullKey : Function1<Any?, Nothing?> {
    /**
     * Ignores its argument; one shared instance serves every caller.
     */
    override fun invoke(it: Any?): Nothing? = null
}
