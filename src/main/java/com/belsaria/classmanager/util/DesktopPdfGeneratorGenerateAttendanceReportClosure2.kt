package com.belsaria.classmanager.util

import kotlinx.coroutines.CoroutineScope

/**
 * Generate attendance report PDF
 */
internal class DesktopPdfGeneratorGenerateAttendanceReportClosure2 :
    suspend (CoroutineScope) -> Result<ByteArray> {

    /**
     * The scope is never used; the call returns at once with a zero-length array wrapped as
     * success, so callers see success with no bytes.
     */
    override suspend fun invoke(scope: CoroutineScope): Result<ByteArray> {
        return try {
            // No report content is produced yet; an empty document is returned
            Result.success(ByteArray(0))
        } catch (e: Exception){
            Result.failure(e)
        }
    }
}
