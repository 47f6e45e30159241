/*
 * Wraps one required deviceId string as a value object for device revoke calls.
 */
package com.belsaria.classmanager.data.network

data class DeviceRevokeRequest(
    val deviceId: String
)
