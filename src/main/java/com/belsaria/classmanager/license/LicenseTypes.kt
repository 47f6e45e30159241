/*
 * Reports Pro status from the license manager's current state, treating any exception as not
 * activated.
 */
package com.belsaria.classmanager.license

/**
 * Quick Pro status check
 */
fun isProLicenseActivated(): Boolean {
    return try {
        getLicenseManager().licenseState.value == LicenseState.ACTIVATED
    } catch (e: Exception) {
        false
    }
}
