/*
 * Snapshot of one feature's trial usage and limit.
 */
package com.belsaria.classmanager.license

/**
 * Trial status for a feature
 */
data class TrialStatus(
    val feature: ProFeature,
    val used: Int,
    val remaining: Int,
    val limit: Int
) {
    /**
     * Negative remaining also counts as exhausted.
     */
    val isExhausted: Boolean get() = remaining <= 0
    /**
     * A zero limit never offers a trial.
     */
    val hasTrialAvailable: Boolean get() = limit > 0 && remaining > 0
}
