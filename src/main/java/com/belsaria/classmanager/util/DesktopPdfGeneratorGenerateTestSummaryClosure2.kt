/*
 * A suspendable function of a CoroutineScope whose result is a successful Result holding a
 * zero-length byte array.
 */
package com.belsaria.classmanager.util

import kotlinx.coroutines.CoroutineScope

internal class DesktopPdfGeneratorGenerateTestSummaryClosure2 : suspend (CoroutineScope) -> Result<ByteArray> {
    override suspend fun invoke(scope: CoroutineScope): Result<ByteArray> {
        return try {
            // For now, return empty bytes
            Result.success(ByteArray(0))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
