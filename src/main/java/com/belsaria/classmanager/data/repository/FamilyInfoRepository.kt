package com.belsaria.classmanager.data.repository

import com.belsaria.classmanager.data.database.FamilyInfoDao
import com.belsaria.classmanager.data.model.FamilyInfo
import kotlinx.coroutines.flow.Flow

/**
 * Repository for managing family information.
 * Provides a clean API for family info operations and handles business logic.
 *
 * परिवाराची माहिती व्यवस्थापित करण्यासाठी रिपॉझिटरी.
 * कौटुंबिक माहिती ऑपरेशन्ससाठी स्वच्छ API प्रदान करते.
 *
 * @property familyInfoDao Data Access Object for family info
 */
class FamilyInfoRepository(private val familyInfoDao: FamilyInfoDao) {

    /**
     * Gets family info for a student.
     * विद्यार्थ्याची कौटुंबिक माहिती मिळवतो.
     *
     * @param studentId Student's ID
     * @return Flow of FamilyInfo entity
     */
    fun getFamilyInfoByStudentId(studentId: Long): Flow<FamilyInfo?> {
        return familyInfoDao.getFamilyInfoByStudentId(studentId)
    }

    /**
     * Inserts family information for a student.
     * विद्यार्थ्यासाठी कौटुंबिक माहिती जतन करतो.
     *
     * @param familyInfo FamilyInfo entity to insert
     * @return Result containing family info ID or error
     */
    suspend fun insertFamilyInfo(familyInfo: FamilyInfo): Result<Long> {
        // Validation runs before the insert, so invalid data never reaches the DAO.
        // ValidationException is caught first and returned as-is, so callers can still show its
        // message. Only other exceptions are wrapped in DatabaseException.
        return try {
            validateFamilyInfo(familyInfo)
            val familyInfoId = familyInfoDao.insertFamilyInfo(familyInfo)
            Result.success(familyInfoId)
        } catch (e: ValidationException) {
            Result.failure(e)
        } catch (e: Exception) {
            Result.failure(
                DatabaseException(
                    "Failed to save family information / कौटुंबिक माहिती जतन करण्यात अयशस्वी",
                    e
                )
            )
        }
    }

    /**
     * Updates family information.
     * कौटुंबिक माहिती अद्यतनित करतो.
     *
     * @param familyInfo FamilyInfo entity to update
     * @return Result indicating success or error
     */
    suspend fun updateFamilyInfo(familyInfo: FamilyInfo): Result<Unit> {
        // This follows the same order as insert, with validation first, then the DAO call. A row
        // that does not match is not reported as a failure here.
        return try {
            validateFamilyInfo(familyInfo)
            familyInfoDao.updateFamilyInfo(familyInfo)
            Result.success(Unit)
        } catch (e: ValidationException) {
            Result.failure(e)
        } catch (e: Exception) {
            Result.failure(
                DatabaseException(
                    "Failed to update family information / कौटुंबिक माहिती अद्यतनित करण्यात अयशस्वी",
                    e
                )
            )
        }
    }

    /**
     * Deletes family information.
     * कौटुंबिक माहिती हटवतो.
     *
     * @param familyInfo FamilyInfo entity to delete
     */
    suspend fun deleteFamilyInfo(familyInfo: FamilyInfo) {
        // Unlike insert and update, deletes are not wrapped in Result, so DAO exceptions reach the
        // caller directly.
        familyInfoDao.deleteFamilyInfo(familyInfo)
    }

    /**
     * Deletes family info for a student.
     * विद्यार्थ्याची कौटुंबिक माहिती हटवतो.
     *
     * @param studentId Student's ID
     */
    suspend fun deleteFamilyInfoByStudentId(studentId: Long) {
        familyInfoDao.deleteFamilyInfoByStudentId(studentId)
    }

    /**
     * Validates family information data.
     * कौटुंबिक माहिती डेटा प्रमाणित करतो.
     */
    private fun validateFamilyInfo(familyInfo: FamilyInfo) {
        // The blank check runs before the length check, so an empty or all-space name reports
        // "required" rather than "too short".
        if (familyInfo.fathersNameFamily.isBlank()) {
            throw ValidationException(
                "Father's name is required",
                "वडिलांचे नाव आवश्यक आहे"
            )
        }
        // Length is checked on the raw string, so untrimmed padding counts. For example, " A" has
        // length 2 and passes, even though only one character is visible.
        if (familyInfo.fathersNameFamily.length < 2) {
            throw ValidationException(
                "Father's name must be at least 2 characters",
                "वडिलांचे नाव किमान २ वर्णांचे असणे आवश्यक आहे"
            )
        }
        if (familyInfo.mothersNameFamily.isBlank()) {
            throw ValidationException(
                "Mother's name is required",
                "आईचे नाव आवश्यक आहे"
            )
        }
        if (familyInfo.mothersNameFamily.length < 2) {
            throw ValidationException(
                "Mother's name must be at least 2 characters",
                "आईचे नाव किमान २ वर्णांचे असणे आवश्यक आहे"
            )
        }
        // Guardian and sibling names are optional. Null and blank values are accepted, and only a
        // non-blank value shorter than 2 characters is rejected.
        familyInfo.guardianName?.let {
            if (it.isNotBlank() && it.length < 2) {
                throw ValidationException(
                    "Guardian name must be at least 2 characters",
                    "पालकाचे नाव किमान २ वर्णांचे असणे आवश्यक आहे"
                )
            }
        }
        familyInfo.siblingName1?.let {
            if (it.isNotBlank() && it.length < 2) {
                throw ValidationException(
                    "Sibling name must be at least 2 characters",
                    "भावंडाचे नाव किमान २ वर्णांचे असणे आवश्यक आहे"
                )
            }
        }
        // The second sibling reuses the same message as the first, so an error does not say which
        // sibling field failed.
        familyInfo.siblingName2?.let {
            if (it.isNotBlank() && it.length < 2) {
                throw ValidationException(
                    "Sibling name must be at least 2 characters",
                    "भावंडाचे नाव किमान २ वर्णांचे असणे आवश्यक आहे"
                )
            }
        }
    }
}
