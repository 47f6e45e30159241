/*
 * Holds one required message string, the only field of the device revoke response.
 */
package com.belsaria.classmanager.data.network

data class DeviceRevokeResponse(
    val message: String
)
