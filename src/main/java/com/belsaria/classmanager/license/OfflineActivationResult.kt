package com.belsaria.classmanager.license

/**
 * Result of offline activation attempt
 */
enum class OfflineActivationResult {
    /**
     * Each failure reason is kept apart so the screen can tell the user which one applies.
     */
    SUCCESS,
    INVALID_CODE,
    WRONG_DEVICE,
    LICENSE_EXPIRED
}
