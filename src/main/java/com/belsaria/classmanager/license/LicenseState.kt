package com.belsaria.classmanager.license

/**
 * License state for a device
 */
enum class LicenseState {
    /**
     * Only FREE consults trial counts; the other states decide access on their own.
     */
    FREE,       // Free tier with limited features
    ACTIVATED,  // Full Pro features unlocked
    SUSPENDED,  // License revoked
    EXPIRED     // License expired
}
