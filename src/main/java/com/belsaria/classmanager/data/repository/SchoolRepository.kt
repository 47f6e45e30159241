/*
 * Exposes school records as observable flows and guards inserts and updates with field validation
 * and a case-insensitive name-clash check. Inserts and updates run in this order: validateSchool,
 * then a scan of a snapshot of all schools for a matching name, then the DAO write. Any
 * ValidationException is returned as a failed Result carrying both an English and a Marathi
 * message. Any other exception is wrapped in a DatabaseException. Reads and deletes go straight to
 * the DAO without validation.
 */
package com.belsaria.classmanager.data.repository

import com.belsaria.classmanager.data.database.SchoolDao
import com.belsaria.classmanager.data.model.School
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

/**
 * SchoolRepository: Bilingual data access layer for school operations
 * Handles validation and error handling with Marathi/English messages
 */
class SchoolRepository(
    private val schoolDao: SchoolDao
) {
    
    // Get all schools - observable flow
    fun getAllSchools(): Flow<List<School>> = schoolDao.getAllSchools()
    
    // Get school by ID - observable flow
    fun getSchoolById(schoolId: Long): Flow<School?> = schoolDao.getSchoolById(schoolId)
    
    // Insert school with bilingual validation
    suspend fun insertSchool(school: School): Result<Long> {
        // Validation runs before any database work, so an invalid school costs no DAO call beyond
        // the name scan.
        return try {
            // Validate school data
            validateSchool(school)
            
            // Check if school name already exists (case-insensitive)
            val isDuplicate = isSchoolNameUnique(school.name, null)
            // isSchoolNameUnique returns true when no stored school has this name, so a false
            // result is the clash that throws here.
            if (!isDuplicate) {
                throw ValidationException(
                    "School name already exists",
                    "शाळेचे नाव आधीपासून अस्तित्वात आहे"
                )
            }
            
            // The Long wrapped in the success Result is whatever insertSchool on the DAO returns.
            val schoolId = schoolDao.insertSchool(school)
            Result.success(schoolId)
            
        } catch (e: ValidationException) {
            Result.failure(e)
        } catch (e: Exception) {
            // Any non-validation failure, whether from the name scan or the insert, is wrapped
            // with a bilingual message and the original exception as its cause.
            Result.failure(DatabaseException(
                "Failed to save school / शाळा जतन करण्यात अयशस्वी",
                e
            ))
        }
    }
    
    // Update school with validation
    suspend fun updateSchool(school: School): Result<Unit> {
        return try {
            // Validate updated school data
            validateSchool(school, isUpdate = true)
            
            // Check for name uniqueness (excluding current school)
            val isDuplicate = isSchoolNameUnique(school.name, school.id)
            // Passing school.id excludes the row being edited; for example, renaming id 5 from
            // "Green Valley" to "green valley" passes, but a different id with that name fails.
            if (!isDuplicate) {
                throw ValidationException(
                    "School name already exists",
                    "शाळेचे नाव आधीपासून अस्तित्वात आहे"
                )
            }
            
            schoolDao.updateSchool(school)
            Result.success(Unit)
            
        } catch (e: ValidationException) {
            Result.failure(e)
        } catch (e: Exception) {
            Result.failure(DatabaseException(
                "Failed to update school / शाळा अद्यतनित करण्यात अयशस्वी",
                e
            ))
        }
    }
    
    // Delete school
    suspend fun deleteSchool(school: School) {
        // Unlike insert and update, this has no validation and no Result wrapping, so DAO
        // exceptions reach the caller directly.
        schoolDao.deleteSchool(school)
    }
    
    // Comprehensive validation with bilingual error messages
    private fun validateSchool(school: School, isUpdate: Boolean = false) {
        // Validate school name
        if (school.name.isBlank()) {
            // Checks run in a fixed order and the first failing rule throws; a name of only spaces
            // gets the "required" message, not the length one.
            throw ValidationException(
                "School name is required",
                "शाळेचे नाव आवश्यक आहे"
            )
        }
        if (school.name.length < 3) {
            throw ValidationException(
                "School name must be at least 3 characters",
                "शाळेचे नाव किमान ३ वर्णांचे असणे आवश्यक आहे"
            )
        }
        
        // Validate UDISE code
        if (school.udise.isBlank()) {
            throw ValidationException(
                "UDISE code is required",
                "UDISE कोड आवश्यक आहे"
            )
        }
        // Exactly 11 characters, each passing Char.isDigit; "2712345678" has 10 and fails, and a
        // space or dash anywhere also fails.
        if (school.udise.length != 11 || !school.udise.all { it.isDigit() }) {
            throw ValidationException(
                "UDISE code must be 11 digits",
                "UDISE कोड ११ अंकांचा असणे आवश्यक आहे"
            )
        }
        
        // Validate address
        if (school.address.isBlank()) {
            throw ValidationException(
                "School address is required",
                "शाळेचा पत्ता आवश्यक आहे"
            )
        }
        if (school.address.length < 5) {
            throw ValidationException(
                "School address must be at least 5 characters",
                "शाळेचा पत्ता किमान ५ वर्णांचा असणे आवश्यक आहे"
            )
        }
        
        // Validate email if provided
        if (!school.email.isNullOrBlank() && !isValidEmail(school.email)) {
            throw ValidationException(
                "Invalid email format",
                "अवैध ईमेल स्वरूप"
            )
        }
        
        // Validate administration name if provided
        if (!school.administration.isNullOrBlank() && school.administration.length < 2) {
            // Administration and board names are optional: null or blank skips the check, while a
            // one-character value such as "Z" fails.
            throw ValidationException(
                "Administration name must be at least 2 characters",
                "प्रशासनाचे नाव किमान २ वर्णांचे असणे आवश्यक आहे"
            )
        }
        
        // Validate board name if provided
        if (!school.boardName.isNullOrBlank() && school.boardName.length < 2) {
            throw ValidationException(
                "Board name must be at least 2 characters",
                "बोर्डाचे नाव किमान २ वर्णांचे असणे आवश्यक आहे"
            )
        }
    }
    
    // Check school name uniqueness (case-insensitive)
    private suspend fun isSchoolNameUnique(schoolName: String, excludeSchoolId: Long?): Boolean {
        // first() takes one snapshot of the flow's current list, so the check compares against all
        // schools at call time.
        val allSchools = schoolDao.getAllSchools().first()
        // Matching ignores case, so inserting "GREEN VALLEY" clashes with a stored "Green Valley"
        // when excludeSchoolId is null.
        return allSchools.none { school ->
            school.name.equals(schoolName, ignoreCase = true) &&
            (excludeSchoolId == null || school.id != excludeSchoolId)
        }
    }
    
    // Simple email validation
    private fun isValidEmail(email: String): Boolean {
        return email.matches(Regex("^[A-Za-z0-9+_.-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$"))
    }
}
