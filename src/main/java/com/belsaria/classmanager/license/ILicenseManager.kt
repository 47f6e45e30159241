/*
 * Defines the licensing contract: observable license state, per-feature trial counts and a
 * device-limit message, plus online sign-in, registration, logout and online or offline license
 * checks.
 */
package com.belsaria.classmanager.license

import com.belsaria.classmanager.data.network.LoginResponse
import com.belsaria.classmanager.data.network.RegisterResponse
import com.belsaria.classmanager.data.network.UserProfile
import com.belsaria.classmanager.data.network.VerifyResponse
import kotlinx.coroutines.flow.StateFlow

interface ILicenseManager {
    val licenseState: StateFlow<LicenseState>
    val trialCounts: StateFlow<Map<ProFeature, Int>>
    val deviceLimitMessage: StateFlow<String?>
    fun getDeviceFingerprint(): String
    fun isFeatureAvailable(feature: ProFeature): Boolean
    /**
     * Default gate: ACTIVATED always passes, FREE passes only when the remaining trial count
     * covers count (for example, 2 remaining and count 3 gives false), and SUSPENDED or EXPIRED
     * never pass; the when covers every LicenseState, so a new state must be handled here.
     */
    fun canUseFeature(feature: ProFeature, count: Int = 1): Boolean {
        return when (licenseState.value) {
            LicenseState.ACTIVATED -> true
            LicenseState.FREE -> getRemainingTrialCount(feature) >= count
            LicenseState.SUSPENDED, LicenseState.EXPIRED -> false
        }
    }
    fun useFeature(feature: ProFeature, count: Int): Boolean
    /**
     * Single-use overload that delegates with count 1.
     */
    fun useFeature(feature: ProFeature): Boolean = useFeature(feature, 1)
    fun getRemainingTrialCount(feature: ProFeature): Int
    fun getLicenseInfo(): LicenseInfo?

    // --- Online Auth ---
    fun isLoggedIn(): Boolean
    fun getToken(): String?
    fun getUserProfile(): UserProfile?
    fun getLicenseTier(): String
    fun getExpiryDate(): String?
    suspend fun login(email: String, password: String): Result<LoginResponse>
    suspend fun register(email: String, password: String, name: String?, phone: String?): Result<RegisterResponse>
    suspend fun getSsoToken(): Result<String>
    suspend fun logout()
    suspend fun verifyLicenseOnline(): VerifyResponse?
    fun checkOfflineLicense()
}
