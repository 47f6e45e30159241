/*
 * Stores typed key-value settings in the per-user java.util.prefs node for this class's package.
 * Each write flushes at once so the value reaches the backing store, and each read returns the
 * given default when the key is absent.
 */
package com.belsaria.classmanager.util

import java.util.prefs.Preferences

/**
 * Desktop implementation of PreferencesManager using java.util.prefs.Preferences.
 */
class DesktopPreferencesManager : PreferencesManager {

    /**
     * The node path comes from the package name, so other classes in the same package that ask for
     * their package node share these keys.
     */
    private val prefs: Preferences = Preferences.userNodeForPackage(DesktopPreferencesManager::class.java)

    override suspend fun getString(key: String, defaultValue: String): String {
        return prefs.get(key, defaultValue)
    }

    override suspend fun putString(key: String, value: String) {
        prefs.put(key, value)
        // flush can throw BackingStoreException, and it propagates to the caller, since nothing
        // here catches it.
        prefs.flush()
    }

    override suspend fun getInt(key: String, defaultValue: Int): Int {
        // A stored value that does not parse as an int makes Preferences return defaultValue.
        return prefs.getInt(key, defaultValue)
    }

    override suspend fun putInt(key: String, value: Int) {
        prefs.putInt(key, value)
        prefs.flush()
    }

    override suspend fun getLong(key: String, defaultValue: Long): Long {
        return prefs.getLong(key, defaultValue)
    }

    override suspend fun putLong(key: String, value: Long) {
        prefs.putLong(key, value)
        prefs.flush()
    }

    override suspend fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return prefs.getBoolean(key, defaultValue)
    }

    override suspend fun putBoolean(key: String, value: Boolean) {
        prefs.putBoolean(key, value)
        prefs.flush()
    }

    override suspend fun clear() {
        // Only this node's keys are removed; child nodes stay.
        prefs.clear()
        prefs.flush()
    }
}
