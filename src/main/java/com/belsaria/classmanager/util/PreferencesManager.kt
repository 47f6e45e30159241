/*
 * Defines a suspending key-value store with get/put pairs for String, Int, Long and Boolean, plus
 * clear; getters default to "", 0, 0L or false when no default is passed.
 */
package com.belsaria.classmanager.util

import java.util.prefs.BackingStoreException

/**
 * Platform-agnostic preferences manager interface.
 */
interface PreferencesManager {
    suspend fun getString(key: String, defaultValue: String = ""): String
    suspend fun putString(key: String, value: String)
    suspend fun getInt(key: String, defaultValue: Int = 0): Int
    suspend fun putInt(key: String, value: Int)
    suspend fun getLong(key: String, defaultValue: Long = 0L): Long
    /**
     * Only putLong declares BackingStoreException for Java callers.
     */
    @Throws(BackingStoreException::class)
    suspend fun putLong(key: String, value: Long)
    suspend fun getBoolean(key: String, defaultValue: Boolean = false): Boolean
    suspend fun putBoolean(key: String, value: Boolean)
    suspend fun clear()
}
