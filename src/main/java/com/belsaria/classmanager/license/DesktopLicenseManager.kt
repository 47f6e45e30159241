/*
 * Tracks whether the desktop app runs as free, activated, suspended or expired, and gates pro
 * features on that state and on per-feature trial counters kept in preferences. The stored license
 * tier and ISO expiry are re-checked offline at construction. Login and registration trigger an
 * online verify whose response rewrites those keys, and an offline code signed with HMAC-SHA256
 * can also write them. Results are published through read-only StateFlows the UI can observe. A
 * hashed device fingerprint, generated once, persisted and kept across logout, identifies the
 * machine to the server and to offline codes.
 */
package com.belsaria.classmanager.license

import com.belsaria.classmanager.data.network.DeviceRevokeRequest
import com.belsaria.classmanager.data.network.DeviceRevokeResponse
import com.belsaria.classmanager.data.network.LoginRequest
import com.belsaria.classmanager.data.network.LoginResponse
import com.belsaria.classmanager.data.network.RegisterRequest
import com.belsaria.classmanager.data.network.RegisterResponse
import com.belsaria.classmanager.data.network.SsoTokenResponse
import com.belsaria.classmanager.data.network.UserProfile
import com.belsaria.classmanager.data.network.VerifyRequest
import com.belsaria.classmanager.data.network.VerifyResponse
import com.belsaria.classmanager.util.PreferencesManager
import com.belsaria.classmanager.util.getPreferencesManager
import com.google.gson.Gson
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.http.HttpClient
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.time.Instant
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class DesktopLicenseManager : ILicenseManager {
    /**
     * Declared before the flows below because _trialCounts reads preferences in its initializer,
     * and properties initialize in declaration order.
     */
    private val prefs: PreferencesManager = getPreferencesManager()
    internal val gson = Gson()
    internal val httpClient: HttpClient = HttpClient.newHttpClient()

    /**
     * Only this class writes the state; callers see the read-only view below.
     */
    private val _licenseState = MutableStateFlow(LicenseState.FREE)
    override val licenseState: StateFlow<LicenseState> = _licenseState.asStateFlow()

    /**
     * Holds remaining uses per feature, not used counts, and is recomputed after each trial use.
     */
    private val _trialCounts = MutableStateFlow(getAllTrialCounts())
    override val trialCounts: StateFlow<Map<ProFeature, Int>> = _trialCounts.asStateFlow()

    /**
     * Holds a server-supplied or fixed message for a suspension or device limit, and null
     * otherwise.
     */
    private val _deviceLimitMessage = MutableStateFlow<String?>(null)
    override val deviceLimitMessage: StateFlow<String?> = _deviceLimitMessage.asStateFlow()

    /**
     * Runs after all property initializers, so the flows exist before validateCurrentLicense
     * writes to them.
     */
    init {
        validateCurrentLicense()
        updateTrialCounts()
    }

    companion object {
        private const val KEY_ACTIVATION_CODE = "activation_code"
        private const val KEY_DEVICE_FINGERPRINT = "device_fingerprint"
        /**
         * In this class, KEY_LICENSE_TYPE, KEY_EXPIRY_DATE and KEY_ACTIVATED_FEATURES are only
         * read, while KEY_LICENSE_TIER and KEY_EXPIRY_DATE_ISO are the pair written by
         * verification and offline codes.
         */
        private const val KEY_LICENSE_TYPE = "license_type"
        private const val KEY_EXPIRY_DATE = "expiry_date"
        private const val KEY_ACTIVATED_FEATURES = "activated_features"
        private const val KEY_PREFIX_TRIAL = "trial_count_"
        private const val KEY_JWT_TOKEN = "jwt_token"
        private const val KEY_USER_ID = "user_id"
        private const val KEY_USER_EMAIL = "user_email"
        private const val KEY_USER_NAME = "user_name"
        private const val KEY_USER_PHONE = "user_phone"
        private const val KEY_LICENSE_TIER = "license_tier"
        private const val KEY_EXPIRY_DATE_ISO = "expiry_date_iso"
        private const val BASE_URL = "https://licensing.example/"

        @Volatile
        private var INSTANCE: DesktopLicenseManager? = null

        fun getInstance(): DesktopLicenseManager = INSTANCE ?: synchronized(this) {
            INSTANCE ?: DesktopLicenseManager().also { INSTANCE = it }
        }
    }

    /**
     * Returns the cached fingerprint, or generates, stores and returns a new one, so later calls
     * reuse the first value even if host or network details change; runBlocking blocks the calling
     * thread while preferences are read.
     */
    override fun getDeviceFingerprint(): String {
        val fingerprint = runBlocking { prefs.getString(KEY_DEVICE_FINGERPRINT, "") }
        if (fingerprint.isNotEmpty()) {
            return fingerprint
        }
        val newFingerprint = generateDeviceFingerprint()
        runBlocking { prefs.putString(KEY_DEVICE_FINGERPRINT, newFingerprint) }
        return newFingerprint
    }

    /**
     * Activated and logged in means every feature is available. Activated without login means
     * DATABASE_RESTORE and ENCRYPTED_BACKUP always pass and others must be in the stored feature
     * list. FREE asks whether one more trial use fits.
     */
    override fun isFeatureAvailable(feature: ProFeature): Boolean {
        return when (_licenseState.value) {
            LicenseState.FREE -> isTrialAvailable(feature)
            LicenseState.ACTIVATED -> {
                if (isLoggedIn()) true
                else {
                    val activatedFeatures = getActivatedFeatures()
                    when (feature) {
                        ProFeature.DATABASE_RESTORE,
                        ProFeature.ENCRYPTED_BACKUP -> true
                        else -> activatedFeatures.contains(feature)
                    }
                }
            }
            LicenseState.SUSPENDED, LicenseState.EXPIRED -> false
        }
    }

    /**
     * ACTIVATED succeeds without touching counters, and only FREE consumes trial uses, so only
     * then is the published count refreshed. Example: limit 3, used 2, count 2 gives 4 > 3, so the
     * result is false and nothing is written.
     */
    override fun useFeature(feature: ProFeature, count: Int): Boolean {
        val currentState = _licenseState.value
        val result = when (currentState) {
            LicenseState.FREE -> useTrialFeature(feature, count)
            LicenseState.ACTIVATED -> true
            LicenseState.SUSPENDED, LicenseState.EXPIRED -> false
        }
        if (currentState == LicenseState.FREE) {
            updateTrialCounts()
        }
        return result
    }

    /**
     * Falls back to the full trial limit if the map has no entry for the feature.
     */
    override fun getRemainingTrialCount(feature: ProFeature): Int {
        return trialCounts.value[feature] ?: feature.trialLimit
    }

    /**
     * Returns null when no type is stored or its name is not a LicenseType constant. The stored
     * expiry is in seconds and is multiplied by 1000; a missing value yields 0, the epoch.
     */
    override fun getLicenseInfo(): LicenseInfo? {
        val typeString = runBlocking { prefs.getString(KEY_LICENSE_TYPE, "") }
        if (typeString.isEmpty()) return null

        val type = try {
            LicenseType.valueOf(typeString)
        } catch (e: Exception) {
            return null
        }
        val expiry = runBlocking { prefs.getLong(KEY_EXPIRY_DATE, 0L) }
        val expiryDate = Date(expiry * 1000)
        val features = getActivatedFeatures()

        return LicenseInfo(
            deviceFingerprint = getDeviceFingerprint(),
            licenseType = type,
            expiryDate = expiryDate,
            features = features
        )
    }

    /**
     * Logged in just means a non-empty JWT is stored; the token itself is not validated here.
     */
    override fun isLoggedIn(): Boolean {
        val token = runBlocking { prefs.getString(KEY_JWT_TOKEN, "") }
        return token.isNotEmpty()
    }

    override fun getToken(): String? {
        val token = runBlocking { prefs.getString(KEY_JWT_TOKEN, "") }
        return if (token.isNotEmpty()) token else null
    }

    /**
     * Login stores empty strings for a missing name or phone, so they map back to null here.
     */
    override fun getUserProfile(): UserProfile? {
        val userId = runBlocking { prefs.getString(KEY_USER_ID, "") }
        if (userId.isEmpty()) return null

        return UserProfile(
            id = userId,
            email = runBlocking { prefs.getString(KEY_USER_EMAIL, "") },
            name = runBlocking { prefs.getString(KEY_USER_NAME, "") }.ifEmpty { null },
            phoneNumber = runBlocking { prefs.getString(KEY_USER_PHONE, "") }.ifEmpty { null }
        )
    }

    override fun getLicenseTier(): String {
        return runBlocking { prefs.getString(KEY_LICENSE_TIER, "free") }
    }

    override fun getExpiryDate(): String? {
        val date = runBlocking { prefs.getString(KEY_EXPIRY_DATE_ISO, "") }
        return if (date.isNotEmpty()) date else null
    }

    /**
     * The token must be stored before verifyLicenseOnline, which reads it from preferences to
     * authorize the verify call. A failed login returns the failure unchanged and stores nothing.
     */
    override suspend fun login(email: String, password: String): Result<LoginResponse> {
        val result = makePostCall<LoginRequest, LoginResponse>(
            "api/auth/login",
            LoginRequest(email = email, password = password),
            LoginResponse::class.java
        )

        if (result.isSuccess) {
            val data = result.getOrThrow()
            prefs.putString(KEY_JWT_TOKEN, data.token)
            prefs.putString(KEY_USER_ID, data.user.id)
            prefs.putString(KEY_USER_EMAIL, data.user.email)
            prefs.putString(KEY_USER_NAME, data.user.name ?: "")
            prefs.putString(KEY_USER_PHONE, data.user.phoneNumber ?: "")
            verifyLicenseOnline()
        }
        return result
    }

    /**
     * Applies the same persistence and verification sequence as login to the registration
     * response.
     */
    override suspend fun register(
        email: String,
        password: String,
        name: String?,
        phone: String?
    ): Result<RegisterResponse> {
        val result = makePostCall<RegisterRequest, RegisterResponse>(
            "api/auth/register",
            RegisterRequest(email = email, password = password, name = name, phoneNumber = phone),
            RegisterResponse::class.java
        )

        if (result.isSuccess) {
            val data = result.getOrThrow()
            prefs.putString(KEY_JWT_TOKEN, data.token)
            prefs.putString(KEY_USER_ID, data.user.id)
            prefs.putString(KEY_USER_EMAIL, data.user.email)
            prefs.putString(KEY_USER_NAME, data.user.name ?: "")
            prefs.putString(KEY_USER_PHONE, data.user.phoneNumber ?: "")
            verifyLicenseOnline()
        }
        return result
    }

    /**
     * Fails without a network call when no token is stored; otherwise it posts with no body and
     * keeps only the SSO token field.
     */
    override suspend fun getSsoToken(): Result<String> {
        val token = getToken() ?: return Result.failure(Exception("Not logged in"))
        return makePostCall<String, SsoTokenResponse>(
            "api/auth/sso",
            null,
            SsoTokenResponse::class.java,
            token
        ).map { it.ssoToken }
    }

    /**
     * Server-side device revocation is best effort: its Result is ignored and exceptions are
     * swallowed, so local sign-out always proceeds.
     */
    override suspend fun logout() {
        val token = getToken()
        val fp = getDeviceFingerprint()

        if (token != null) {
            try {
                makePostCall<DeviceRevokeRequest, DeviceRevokeResponse>(
                    "api/user/devices/revoke",
                    DeviceRevokeRequest(deviceId = fp),
                    DeviceRevokeResponse::class.java,
                    token
                )
            } catch (e: Exception) {
                // Revocation failures do not block logout
            }
        }

        // Keep the device fingerprint across the preference wipe
        val currentFp = getDeviceFingerprint()
        // The flows are reset by hand after clearing, since nothing here re-reads preferences at
        // that point.
        prefs.clear()
        prefs.putString(KEY_DEVICE_FINGERPRINT, currentFp)
        _licenseState.value = LicenseState.FREE
        _deviceLimitMessage.value = null
    }

    override suspend fun verifyLicenseOnline(): VerifyResponse? {
        val token = getToken() ?: return null
        val fp = getDeviceFingerprint()
        // The device name sent to the server is the OS name plus the local user name. The method
        // returns null when not logged in or when the call fails.
        val deviceName = "${System.getProperty("os.name")} - ${System.getProperty("user.name")}"

        val result = makePostCall<VerifyRequest, VerifyResponse>(
            "api/license/verify",
            VerifyRequest(appId = "class-manager_desktop", fingerprint = fp, deviceName = deviceName),
            VerifyResponse::class.java,
            token
        )

        result.onSuccess { data ->
            handleVerifyResponse(data)
        }.onFailure { error ->
            if (error.message?.contains("401") == true || error.message?.contains("Unauthorized") == true) {
                logout()
            } else {
                checkOfflineLicense()
            }
        }
        
        return result.getOrNull()
    }

    override fun checkOfflineLicense() {
        validateCurrentLicense()
    }

    /**
     * Decides the state from the stored tier and ISO expiry alone: a missing or "free" tier, a
     * missing expiry or an unparsable date all give FREE. The expiry is parsed in UTC with a fixed
     * millisecond pattern, which the offline-code path matches when it writes.
     */
    private fun validateCurrentLicense() {
        val tier = runBlocking { prefs.getString(KEY_LICENSE_TIER, "") }
        val expiryIso = runBlocking { prefs.getString(KEY_EXPIRY_DATE_ISO, "") }

        if (tier.isNotEmpty() && tier != "free") {
            if (expiryIso.isNotEmpty()) {
                 try {
                     val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
                     sdf.timeZone = TimeZone.getTimeZone("UTC")
                     val expiryDate = sdf.parse(expiryIso)
                     
                     if (expiryDate != null) {
                         // Five days is 432,000,000 ms. Example: a license that lapsed 4 days ago
                         // stays ACTIVATED; after 6 days it becomes EXPIRED.
                         val gracePeriodMs = 5 * 24 * 60 * 60 * 1000L
                         val expiryMillis = expiryDate.time
                         val currentTime = System.currentTimeMillis()
                         
                         if (currentTime > expiryMillis + gracePeriodMs) {
                             _licenseState.value = LicenseState.EXPIRED
                         } else {
                             _licenseState.value = LicenseState.ACTIVATED
                         }
                     } else {
                         _licenseState.value = LicenseState.FREE
                     }
                 } catch (e: Exception) {
                     _licenseState.value = LicenseState.FREE
                 }
            } else {
                _licenseState.value = LicenseState.FREE
            }
        } else {
            _licenseState.value = LicenseState.FREE
        }
    }

    /**
     * An active response stores the tier and expiry, but a tier of "free" still maps to FREE.
     */
    private fun handleVerifyResponse(data: VerifyResponse) {
        if (data.active) {
            runBlocking {
                prefs.putString(KEY_LICENSE_TIER, data.tier)
                prefs.putString(KEY_EXPIRY_DATE_ISO, data.expiryDate ?: "")
            }
            _licenseState.value = if (data.tier == "free") LicenseState.FREE else LicenseState.ACTIVATED
            _deviceLimitMessage.value = null
        } else {
            // Only LICENSE_EXPIRED clears the stored expiry. LICENSE_SUSPENDED sets the stored
            // tier to free, so a later offline check yields FREE rather than SUSPENDED.
            // DEVICE_LIMIT_EXCEEDED leaves the stored tier untouched, so a later offline check can
            // still return ACTIVATED from it.
            when (data.reason) {
                "LICENSE_EXPIRED" -> {
                    runBlocking {
                        prefs.putString(KEY_LICENSE_TIER, "free")
                        prefs.putString(KEY_EXPIRY_DATE_ISO, "")
                    }
                    _licenseState.value = LicenseState.EXPIRED
                    _deviceLimitMessage.value = null
                }
                "LICENSE_SUSPENDED" -> {
                    runBlocking { prefs.putString(KEY_LICENSE_TIER, "free") }
                    _licenseState.value = LicenseState.SUSPENDED
                    _deviceLimitMessage.value = "Your subscription has been suspended."
                }
                "DEVICE_LIMIT_EXCEEDED" -> {
                    _licenseState.value = LicenseState.FREE
                    _deviceLimitMessage.value = data.message
                }
                else -> {
                    _licenseState.value = LicenseState.FREE
                    _deviceLimitMessage.value = null
                }
            }
        }
    }

    /**
     * Reads comma-separated enum names. Unknown names are dropped rather than failing, and an
     * empty string gives an empty set.
     */
    private fun getActivatedFeatures(): Set<ProFeature> {
        val featuresString = runBlocking { prefs.getString(KEY_ACTIVATED_FEATURES, "") }
        if (featuresString.isEmpty()) return emptySet()

        return featuresString.split(",")
            .mapNotNull { name ->
                try {
                    ProFeature.valueOf(name)
                } catch (e: Exception) {
                    null
                }
            }
            .toSet()
    }

    /**
     * A limit of 0 means no trial at all. Example: limit 3 with 2 used allows count 1 (3 <= 3) and
     * refuses count 2 (4 > 3).
     */
    private fun isTrialAvailable(feature: ProFeature, count: Int = 1): Boolean {
        if (feature.trialLimit == 0) return false
        val used = getUsedCount(feature)
        return (used + count) <= feature.trialLimit
    }

    /**
     * Re-reads the used count after the check and stores used plus count.
     */
    private fun useTrialFeature(feature: ProFeature, count: Int = 1): Boolean {
        if (!isTrialAvailable(feature, count)) return false
        val used = getUsedCount(feature)
        runBlocking {
            prefs.putInt(getTrialKey(feature), used + count)
        }
        return true
    }

    private fun getUsedCount(feature: ProFeature): Int {
        return runBlocking { prefs.getInt(getTrialKey(feature), 0) }
    }

    /**
     * Remaining uses are clamped at 0; for example, limit 3 with 5 recorded uses reports 0.
     */
    private fun getAllTrialCounts(): Map<ProFeature, Int> {
        return ProFeature.values().associateWith { feature ->
            val used = getUsedCount(feature)
            maxOf(0, feature.trialLimit - used)
        }
    }

    private fun updateTrialCounts() {
        _trialCounts.value = getAllTrialCounts()
    }

    private fun getTrialKey(feature: ProFeature): String {
        return KEY_PREFIX_TRIAL + feature.name
    }

    /**
     * Joins host name, first non-empty MAC in uppercase hex, OS name, OS version and user name
     * with hyphens, then hashes the result. A failed lookup substitutes a fixed marker so a
     * fingerprint is still produced. If no interface reports a MAC, that part is omitted, and
     * which MAC is used depends on enumeration order.
     */
    private fun generateDeviceFingerprint(): String {
        val sb = StringBuilder()

        try {
            sb.append(InetAddress.getLocalHost().hostName)
        } catch (e: Exception) {
            sb.append("unknown-host")
        }

        try {
            val interfaces = NetworkInterface.getNetworkInterfaces()
            var mac: ByteArray? = null
            while (interfaces.hasMoreElements()) {
                val networkInterface = interfaces.nextElement()
                mac = networkInterface.hardwareAddress
                if (mac != null && mac.isNotEmpty()) break
            }
            if (mac != null && mac.isNotEmpty()) {
                sb.append("-").append(mac.joinToString("") { "%02X".format(it) })
            }
        } catch (e: Exception) {
            sb.append("-unknown-mac")
        }

        sb.append("-${System.getProperty("os.name")}")
        sb.append("-${System.getProperty("os.version")}")
        sb.append("-${System.getProperty("user.name")}")

        return generateSHA256(sb.toString())
    }

    /**
     * The 32 digest bytes become a 44-character Base64 string ending in one '=' pad.
     */
    private fun generateSHA256(input: String): String {
        val bytes = generateSHA256Bytes(input)
        return Base64.getEncoder().encodeToString(bytes)
    }

    private fun generateSHA256Bytes(input: String): ByteArray {
        val digest = MessageDigest.getInstance("SHA-256")
        // Kotlin's toByteArray encodes as UTF-8 by default.
        return digest.digest(input.toByteArray())
    }

    // Runs the request on the IO dispatcher
    private suspend fun <Req, Resp> makePostCall(
        path: String,
        requestBody: Req?,
        responseClass: Class<Resp>,
        token: String? = null
    ): Result<Resp> = withContext(
        Dispatchers.IO,
        DesktopLicenseManagerMakePostCallClosure2(requestBody, path, token, this, responseClass)
    )

    /** Short uppercase display ID derived from the device fingerprint; matched against offline activation codes. */
    fun getDisplayId(): String {
        // Example: a fingerprint starting "aB3+xY9/kL" keeps "aB3xY9kL", uppercases to "AB3XY9KL"
        // and becomes "AB3X-Y9KL". IDs of 5 to 8 characters get a hyphen after the fourth; shorter
        // ones are returned as is.
        val fp = getDeviceFingerprint()
        return fp
            .filter { it.isLetterOrDigit() }
            .take(8)
            .uppercase()
            .let { id -> if (id.length >= 5) "${id.take(4)}-${id.drop(4)}" else id }
    }

    /**
     * Verify and activate an offline license code.
     * Decodes Base32 → layout ID[8B] + tierByte[1B] + expiry days since epoch[4B BE] + tag[8B] = 21 bytes
     * Tag = first 8 bytes of HMAC-SHA256(payload, OFFLINE_SECRET)
     */
    fun activateWithOfflineCode(rawCode: String): OfflineActivationResult {
        // Any exception, including an invalid Base32 character, becomes INVALID_CODE. Without the
        // OFFLINE_SECRET system property, no code can be verified.
        return try {
            val secret = System.getProperty("OFFLINE_SECRET", "")
            if (secret.isEmpty()) return OfflineActivationResult.INVALID_CODE

            // Removing hyphens and whitespace and ignoring case lets grouped codes be typed as
            // displayed.
            val cleaned = rawCode.replace(Regex("[\\s\\-]"), "").uppercase()
            val tokenBytes = base32Decode(cleaned)
            // 21 bytes is 168 bits, which takes 34 or 35 Base32 characters; 33 characters give
            // only 20 bytes.
            if (tokenBytes.size != 21) return OfflineActivationResult.INVALID_CODE

            val payload = tokenBytes.copyOf(13)
            val tag = tokenBytes.copyOfRange(13, 21)
            // The tag is checked before the device and expiry, so WRONG_DEVICE and LICENSE_EXPIRED
            // are only reported for codes signed with the secret.
            val expectedTag = hmacSha256First8(payload, secret)
            if (!expectedTag.contentEquals(tag)) return OfflineActivationResult.INVALID_CODE

            // The ID field is 8 ASCII bytes; trailing zero bytes pad shorter IDs and are trimmed.
            val codeDisplayId = String(payload.copyOf(8), Charsets.US_ASCII).trimEnd('\u0000')
            val tierByte = payload[8].toInt() and 0xFF
            val expiryDays = parseUint32BE(payload, 9)
            // Days become epoch milliseconds; for example, 20000 days gives 1,728,000,000,000 ms.
            val expiryMs = expiryDays * 86_400_000L

            // The hyphen is dropped so the ID lines up with the 8-byte field.
            val myDisplayId = getDisplayId().replace("-", "")
            if (!codeDisplayId.equals(myDisplayId, ignoreCase = true)) return OfflineActivationResult.WRONG_DEVICE

            // Uses the same 5-day grace as validateCurrentLicense, so a code accepted here is also
            // treated as ACTIVATED by the offline check at startup.
            val gracePeriodMs = 5L * 24 * 60 * 60 * 1000
            if (System.currentTimeMillis() > expiryMs + gracePeriodMs) return OfflineActivationResult.LICENSE_EXPIRED

            val tier = parseTierByte(tierByte)
            // Instant.toString omits the fraction for whole seconds, which day-based expiries
            // always are; adding ".000" makes the string match the pattern validateCurrentLicense
            // parses.
            val expiryIso = Instant.ofEpochMilli(expiryMs).toString().replace("Z", ".000Z")

            // Writing the same keys as online verification lets the activation survive restarts
            // through validateCurrentLicense.
            runBlocking {
                prefs.putString(KEY_LICENSE_TIER, tier)
                prefs.putString(KEY_EXPIRY_DATE_ISO, expiryIso)
            }
            _licenseState.value = LicenseState.ACTIVATED
            OfflineActivationResult.SUCCESS
        } catch (e: Exception) {
            OfflineActivationResult.INVALID_CODE
        }
    }

    /**
     * Each character of the A–Z, 2–7 alphabet adds 5 bits, and whenever 8 or more bits are
     * pending, the top 8 are emitted. Fewer than 8 leftover bits at the end are dropped, and '='
     * is rejected by require. Only the low 15 bits are ever read, so high bits lost as value
     * shifts past Int range do not change the output. Example: "ME" is 12 then 4, giving 388 over
     * 10 bits and one byte, 97.
     */
    private fun base32Decode(input: String): ByteArray {
        val alpha = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567"
        val out = mutableListOf<Int>()
        var bits = 0
        var value = 0
        for (ch in input) {
            val idx = alpha.indexOf(ch)
            require(idx >= 0) { "Invalid Base32 character: $ch" }
            value = (value shl 5) or idx
            bits += 5
            if (bits >= 8) { bits -= 8; out.add((value shr bits) and 0xFF) }
        }
        return ByteArray(out.size) { out[it].toByte() }
    }

    /**
     * The secret is used as UTF-8 key bytes, and only the first 8 of the 32 HMAC bytes are kept,
     * to match the tag length.
     */
    private fun hmacSha256First8(data: ByteArray, secret: String): ByteArray {
        val key = SecretKeySpec(secret.toByteArray(Charsets.UTF_8), "HmacSHA256")
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(key)
        return mac.doFinal(data).copyOf(8)
    }

    /**
     * Example: bytes 00 00 4E 20 give 0x4E20 = 20000. Masking each byte with 0xFF stops sign
     * extension for bytes above 0x7F, and the Long result keeps values above Int.MAX_VALUE
     * positive.
     */
    private fun parseUint32BE(buf: ByteArray, offset: Int): Long {
        return ((buf[offset].toLong() and 0xFF) shl 24) or
               ((buf[offset + 1].toLong() and 0xFF) shl 16) or
               ((buf[offset + 2].toLong() and 0xFF) shl 8) or
               (buf[offset + 3].toLong() and 0xFF)
    }

    /**
     * Bytes 1 and 2 map to named tiers; any other value, including 0, falls back to "pro", so a
     * code never stores "free".
     */
    private fun parseTierByte(i: Int) = when (i) {
        1 -> "yearly"
        2 -> "lifetime"
        else -> "pro"
    }
}
