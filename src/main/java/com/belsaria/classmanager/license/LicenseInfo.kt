/*
 * Holds one device's license: fingerprint, type, expiry date and unlocked features.
 */
package com.belsaria.classmanager.license

import java.util.Date

data class LicenseInfo(
    val deviceFingerprint: String,
    val licenseType: LicenseType,
    val expiryDate: Date,
    val features: Set<ProFeature>
)
