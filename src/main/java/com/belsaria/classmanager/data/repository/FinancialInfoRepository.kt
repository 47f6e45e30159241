/*
 * Wraps a FinancialInfo DAO so that insert and update results come back as a Result rather than as
 * thrown exceptions. Writes run validateFinancialInfo first, so bad input never reaches the DAO.
 * Validation failures pass through unchanged, and any other exception is wrapped in a
 * DatabaseException with a bilingual message. Reads and deletes go straight to the DAO.
 */
package com.belsaria.classmanager.data.repository

import com.belsaria.classmanager.data.database.FinancialInfoDao
import com.belsaria.classmanager.data.model.FinancialInfo
import kotlinx.coroutines.flow.Flow

class FinancialInfoRepository(private val financialInfoDao: FinancialInfoDao) {

    /**
     * The ValidationException catch must stay ahead of the general Exception catch, or validation
     * errors would be reported as database failures.
     */
    suspend fun insertFinancialInfo(financialInfo: FinancialInfo): Result<Unit> {
        return try {
            validateFinancialInfo(financialInfo)
            financialInfoDao.insertFinancialInfo(financialInfo)
            Result.success(Unit)
        } catch (e: ValidationException) {
            Result.failure(e)
        } catch (e: Exception) {
            Result.failure(DatabaseException("Failed to save financial information / आर्थिक माहिती जतन करण्यात अयशस्वी", e))
        }
    }

    /**
     * This makes the same DAO insert call as insertFinancialInfo, so the two methods differ only
     * in their failure message.
     */
    suspend fun updateFinancialInfo(financialInfo: FinancialInfo): Result<Unit> {
        return try {
            validateFinancialInfo(financialInfo)
            financialInfoDao.insertFinancialInfo(financialInfo)
            Result.success(Unit)
        } catch (e: ValidationException) {
            Result.failure(e)
        } catch (e: Exception) {
            Result.failure(DatabaseException("Failed to update financial information / आर्थिक माहिती अद्यतनित करण्यात अयशस्वी", e))
        }
    }

    fun getFinancialInfo(studentId: Long): Flow<FinancialInfo?> =
        financialInfoDao.getFinancialInfo(studentId)

    /**
     * There is no try here, so DAO exceptions reach the caller unwrapped.
     */
    suspend fun deleteFinancialInfoByStudentId(studentId: Long) {
        financialInfoDao.deleteFinancialInfoByStudentId(studentId)
    }

    /**
     * Checks run in order and the first failure throws, which decides which message the caller
     * sees.
     */
    private fun validateFinancialInfo(financialInfo: FinancialInfo) {
        // Account number is required once any other bank detail is given
        val hasAnyBankDetail = financialInfo.ifscCode.isNotBlank() ||
                             financialInfo.bankName.isNotBlank() ||
                             financialInfo.bankBranch.isNotBlank() ||
                             financialInfo.accountHolderName.isNotBlank()

        // For example, a bank name with a blank account number fails here.
        if (hasAnyBankDetail && financialInfo.accountNo.isBlank()) {
            throw ValidationException(
                "Account number is required when bank details are provided",
                "बँक तपशील प्रदान केल्यावर खाते क्रमांक आवश्यक आहे"
            )
        }

        // Validate IFSC code format if provided
        if (financialInfo.ifscCode.isNotBlank()) {
            // The length check runs first, so "SBIN00012" fails on length before the pattern is
            // tried.
            if (financialInfo.ifscCode.length != 11) {
                throw ValidationException(
                    "IFSC code must be 11 characters",
                    "IFSC कोड ११ वर्णांचा असणे आवश्यक आहे"
                )
            }
            // IFSC code pattern: 4 letters (bank code) + 0 + 6 alphanumeric
            val ifscPattern = "^[A-Z]{4}0[A-Z0-9]{6}$".toRegex()
            // "SBIN0001234" passes, while "sbin0001234" fails because the pattern is
            // case-sensitive.
            if (!ifscPattern.matches(financialInfo.ifscCode)) {
                throw ValidationException(
                    "Invalid IFSC code format",
                    "अवैध IFSC कोड स्वरूप"
                )
            }
        }

        // Bank name is required once an account number is given
        if (financialInfo.accountNo.isNotBlank() && financialInfo.bankName.isBlank()) {
            // Together with the earlier check, an account number needs a bank name, though an IFSC
            // code alone still needs only the account number.
            throw ValidationException(
                "Bank name is required when account number is provided",
                "खाते क्रमांक प्रदान केल्यावर बँकेचे नाव आवश्यक आहे"
            )
        }

        // Validate account holder name if provided
        if (financialInfo.accountHolderName.isNotBlank() && financialInfo.accountHolderName.length < 2) {
            // A blank holder name is allowed, but "A" fails.
            throw ValidationException(
                "Account holder name must be at least 2 characters",
                "खातेधारकाचे नाव किमान २ वर्णांचे असणे आवश्यक आहे"
            )
        }
    }
}
