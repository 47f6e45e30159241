/*
 * Gives platform name and version: manifest first, then "app.version" property, then fallback.
 */
package com.belsaria.classmanager.util

object AppInfo {
    val platformName: String = "Desktop"

    val appVersion: String
        get() = this::class.java.`package`?.implementationVersion
            ?: System.getProperty("app.version")
            ?: "1.2.1"
}
