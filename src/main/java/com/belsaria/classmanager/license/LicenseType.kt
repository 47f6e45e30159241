package com.belsaria.classmanager.license

/**
 * Type of Pro license
 */
enum class LicenseType {
    /**
     * TRIAL is a license type, separate from the per-feature free trial counts.
     */
    TRIAL,      // Trial activated
    MONTHLY,    // Monthly subscription
    YEARLY,     // Yearly subscription
    LIFETIME    // Lifetime license
}
