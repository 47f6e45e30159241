package com.belsaria.classmanager.license

import com.belsaria.classmanager.util.PreferencesManager
import com.belsaria.classmanager.util.getPreferencesManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Manages the per-use point system for premium feature generations.
 *
 * Rules:
 * - Users start with 0 points.
 * - Every generation beyond the feature's trial deducts points.
 * - Activated licenses bypass points entirely.
 *
 * Point gain sources:
 *   - Watch rewarded ad → +3 points
 *   - First-time batch trial → free batch of up to 8, one-time per document type
 *
 * Design:
 * - Singleton backed by PreferencesManager.
 * - StateFlow for reactive UI updates.
 * - Uses ILicenseManager interface for trial counting.
 */
class GenerationPointsManager private constructor(
    private val prefs: PreferencesManager,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default)
) {
    companion object {
        @Volatile
        private var INSTANCE: GenerationPointsManager? = null

        private const val KEY_POINTS = "generation_points"
        private const val KEY_FIRST_LAUNCH = "points_first_launch"
        const val INITIAL_POINTS = 0
        const val AD_REWARD_POINTS = 3
        const val MAX_FREE_BATCH_STUDENTS = 8

        fun getInstance(): GenerationPointsManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: GenerationPointsManager(getPreferencesManager()).also {
                    INSTANCE = it
                }
            }
        }
    }

    private val _points = MutableStateFlow(0)
    val points: StateFlow<Int> = _points.asStateFlow()

    private val _usedBatchTrials = MutableStateFlow<Set<String>>(emptySet())
    val usedBatchTrials: StateFlow<Set<String>> = _usedBatchTrials.asStateFlow()

    private val supportedDocTypes =
        listOf("bonafide", "id_card", "slc", "grade_card", "nirgam", "nondwahi")

    init {
        // Load persisted state asynchronously
        scope.launch {
            // The flag is absent on first run, so the default false makes this true. It is set
            // before the balance is written.
            val isFirstLaunch = !prefs.getBoolean(KEY_FIRST_LAUNCH, false)
            if (isFirstLaunch) {
                // Mark first launch done and start at the initial balance
                prefs.putBoolean(KEY_FIRST_LAUNCH, true)
                prefs.putInt(KEY_POINTS, INITIAL_POINTS)
                _points.value = INITIAL_POINTS
            } else {
                // Any call made before this coroutine finishes sees the balance as 0, and a change
                // made in that window is overwritten here.
                _points.value = prefs.getInt(KEY_POINTS, INITIAL_POINTS)
            }

            // Load persisted batch trial state
            val loadedTrials = mutableSetOf<String>()
            // Only the listed document types are restored. A trial recorded for any other docType
            // lives only in memory for the current process.
            for (type in supportedDocTypes) {
                if (prefs.getBoolean("batch_trial_used_$type", false)) {
                    loadedTrials.add(type)
                }
            }
            _usedBatchTrials.value = loadedTrials
        }
    }

    /**
     * Current point balance. Read-only for display purposes.
     */
    fun getPoints(): Int = _points.value

    /**
     * Returns true if the current user should use the point system
     * (i.e., license not activated, and ad reward is available on this platform).
     */
    fun isPointSystemActive(): Boolean {
        // Any exception from looking up the license or ad handler turns the point system off,
        // which makes consume and batch checks pass freely.
        return try {
            val lm = getLicenseManager()
            // Activated users bypass points entirely
            if (lm.licenseState.value == LicenseState.ACTIVATED) return false

            // Point system only makes sense if we can earn points back
            val adHandler = getAdRewardHandler()
            adHandler.isAdSupported()
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Consumes [count] points for a generation. Returns true if successful.
     */
    fun consumePoints(count: Int = 1): Boolean {
        // When the point system is inactive the balance is never read or changed, and the call
        // reports success.
        if (!isPointSystemActive()) return true // Pros bypass

        // The read and the write below are separate steps with no lock, so two concurrent callers
        // can both see the same balance.
        val current = _points.value
        if (current >= count) {
            val newBalance = current - count
            _points.value = newBalance
            // The StateFlow is updated at once, while the preference write runs later on the
            // scope. A restart before that write lands loads the older stored value.
            scope.launch { prefs.putInt(KEY_POINTS, newBalance) }
            return true
        }
        return false
    }

    /**
     * Adds [amount] points (from ad reward, purchase, etc.).
     */
    fun addPoints(amount: Int = AD_REWARD_POINTS) {
        // No lower or upper bound is applied. A negative amount lowers the balance and can push it
        // below zero.
        val newBalance = _points.value + amount
        _points.value = newBalance
        scope.launch { prefs.putInt(KEY_POINTS, newBalance) }
    }

    /**
     * Available generation allowance = trial remaining + points (if active).
     */
    fun getAvailableAllowance(feature: ProFeature, licenseManager: ILicenseManager): Int {
        val trialRemaining = licenseManager.getRemainingTrialCount(feature)
        // Points count toward the allowance only while the point system is active. Example: trial
        // 1, points 6 gives 7.
        return if (isPointSystemActive()) trialRemaining + _points.value else trialRemaining
    }

    /**
     * Consumes a generation allowance.
     * Prioritizes using the feature's free trial first, then deducts points.
     */
    fun consumeGenerationAllowance(
        feature: ProFeature,
        count: Int = 1,
        licenseManager: ILicenseManager
    ): Boolean {
        if (!isPointSystemActive()) {
            // With the point system inactive, the license manager's own result is returned and
            // points are left alone.
            return licenseManager.useFeature(feature, count)
        }

        val trialRemaining = licenseManager.getRemainingTrialCount(feature)
        // Checks the combined total before touching either source, so a failed request consumes
        // nothing. Example: trial 2, points 1, count 4 gives false with both left unchanged.
        if (trialRemaining + _points.value < count) return false

        // Trial is spent before points. Example: trial 2, count 5 gives fromTrial 2 and fromPoints
        // 3.
        val fromTrial = minOf(trialRemaining, count)
        val fromPoints = count - fromTrial

        // Deduct from screen trial first
        if (fromTrial > 0) {
            licenseManager.useFeature(feature, fromTrial)
        }

        // Deduct remainder from global points
        if (fromPoints > 0) {
            consumePoints(fromPoints)
        }
        return true
    }

    /**
     * Returns true if the user can generate [count] items.
     * Combines both trial and point checks.
     */
    fun hasGenerationAllowance(feature: ProFeature, count: Int = 1, licenseManager: ILicenseManager): Boolean {
        if (!isPointSystemActive()) return licenseManager.canUseFeature(feature, count)
        val trialRemaining = licenseManager.getRemainingTrialCount(feature)
        return trialRemaining + _points.value >= count
    }

    // ═══════════════════════════════════════════════════════════════
    // BATCH TRIAL META-STATE
    // ═══════════════════════════════════════════════════════════════

    /**
     * Returns true if the user hasn't used their first-time batch trial for [docType] yet.
     *
     * This is a per-docType, one-time batch generation of up to [MAX_FREE_BATCH_STUDENTS] students.
     */
    fun isBatchTrialAvailable(docType: String): Boolean {
        // Returns true whenever the point system is inactive, whatever has been recorded for
        // docType.
        if (!isPointSystemActive()) return true // Pros always have batch allowance
        return !_usedBatchTrials.value.contains(docType)
    }

    /**
     * Returns true if the user can generate a batch of [count] items.
     * Requires an unused batch trial, at most [MAX_FREE_BATCH_STUDENTS] students, and enough allowance.
     */
    fun canGenerateBatch(
        docType: String,
        feature: ProFeature,
        count: Int,
        licenseManager: ILicenseManager
    ): Boolean {
        // Pros always bypass
        if (!isPointSystemActive()) return true

        // Check batch trial
        if (!isBatchTrialAvailable(docType)) return false
        // Batches above the free batch limit are refused even when trial plus points would cover
        // them.
        if (count > MAX_FREE_BATCH_STUDENTS) return false

        // Check regular allowance
        return hasGenerationAllowance(feature, count, licenseManager)
    }

    /**
     * Consumes a batch generation and marks the batch trial as used.
     */
    fun consumeBatchGeneration(
        docType: String,
        feature: ProFeature,
        count: Int,
        licenseManager: ILicenseManager
    ): Boolean {
        val consumed = consumeGenerationAllowance(feature, count, licenseManager)

        // Only mark the trial as used after successful consumption
        if (consumed && isPointSystemActive()) {
            consumeBatchTrial(docType)
        }

        return consumed
    }

    /**
     * Marks the batch trial for [docType] as consumed. Persists locally.
     */
    fun consumeBatchTrial(docType: String) {
        // Adding a docType that is already in the set leaves the set unchanged, so repeating the
        // call is harmless.
        _usedBatchTrials.value = _usedBatchTrials.value + docType
        scope.launch {
            prefs.putBoolean("batch_trial_used_$docType", true)
        }
    }
}
