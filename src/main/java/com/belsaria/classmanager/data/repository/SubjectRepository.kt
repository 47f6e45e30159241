package com.belsaria.classmanager.data.repository

import com.belsaria.classmanager.data.database.SubjectDao
import com.belsaria.classmanager.data.database.TestDao
import com.belsaria.classmanager.data.database.TimetableDao
import com.belsaria.classmanager.data.excel.SubjectMatcher
import com.belsaria.classmanager.data.model.Subject
import com.belsaria.classmanager.data.presets.SubjectPresets
import com.belsaria.classmanager.domain.CceSubject
import com.belsaria.classmanager.util.LocaleHelper
import com.belsaria.classmanager.util.isMarathi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Repository for Subject entity operations with business rule enforcement.
 * 
 * This repository acts as the intermediary between callers and the SubjectDao,
 * providing additional validation and business logic layers. It enforces:
 * - Subject name uniqueness within a class
 * - A positive class ID
 * - Weekly periods and maximum marks limits
 */
class SubjectRepository(
    private val subjectDao: SubjectDao,
    private val testDao: TestDao? = null,
    private val timetableDao: TimetableDao? = null
) {

    /**
     * Get all subjects for a specific class as a Flow.
     * 
     * @param classId The ID of the class
     * @return Flow of list of subjects
     */
    fun getSubjectsForClass(classId: Long): Flow<List<Subject>> {
        return subjectDao.getSubjectsForClass(classId)
    }

    /**
     * Map the subjects of a class to CCE subjects.
     * 
     * @param classId The ID of the class
     * @param grade The grade level
     * @param twauMode The TWAU mode
     * @param isMarathi Whether the locale is Marathi
     * @return Flow of list of CCE subjects
     */
    fun getCceSubjectsForClass(
        classId: Long,
        grade: Int,
        twauMode: String = "UNIFIED",
        isMarathi: Boolean = true
    ): Flow<List<CceSubject>> {
        return CceSubjectsFlow(subjectDao.getSubjectsForClass(classId), grade, twauMode, isMarathi)
    }

    /**
     * Get a specific subject by its ID.
     * 
     * @param subjectId The ID of the subject to retrieve
     * @return Flow emitting the subject, or null if not found
     */
    suspend fun getSubjectById(subjectId: Long): Flow<Subject?> {
        return subjectDao.getSubjectById(subjectId)
    }

    /**
     * Insert a new subject into the database with comprehensive validation.
     * 
     * Business Rules Enforced:
     * - Subject name must not be empty
     * - Subject name must be unique within the class
     * - Weekly periods and maximum marks must be within limits if provided
     * - Class ID must be positive
     * 
     * @param subjectName The name of the subject (must be unique within class)
     * @param classId The class ID to associate the subject with (must be positive)
     * @param maxMarks The maximum marks for tests in this subject (optional, must be positive)
     * @return Result containing the new subject ID if successful, or an exception if validation fails
     */
    suspend fun insertSubject(
        subjectName: String,
        classId: Long,
        weeklyPeriods: Int? = null,
        teacher: String? = null,
        maxMarks: Int? = null,
        subjectType: String = "SUBJECT"
    ): Result<Long> {
        return try {
            // Validate input data
            validateSubjectData(subjectName, classId, weeklyPeriods, maxMarks, null)
            
            // Check subject name uniqueness within the class
            val isUnique = isSubjectNameUnique(subjectName, classId, excludeSubjectId = null)
            if (!isUnique) {
                throw ValidationException(
                    messageEn = "Subject name already exists in this class",
                    messageMr = "या वर्गात विषयाचे नाव आधीपासून अस्तित्वात आहे"
                )
            }
            
            // Calculate next display order
            val maxOrder = subjectDao.getMaxDisplayOrder(classId) ?: -1
            val newDisplayOrder = maxOrder + 1
            
            val newSubject = Subject(
                name = subjectName,
                classId = classId,
                displayOrder = newDisplayOrder,
                weeklyPeriods = weeklyPeriods,
                teacher = teacher,
                maxMarks = maxMarks,
                subjectType = subjectType
            )
            
            val id = subjectDao.insert(newSubject)
            Result.success(id)
        } catch (e: ValidationException) {
            Result.failure(e)
        } catch (e: Exception) {
            Result.failure(DatabaseException(
                message = "Failed to save subject / विषय जतन करण्यात अयशस्वी",
                cause = e
            ))
        }
    }

    /**
     * Update an existing subject with comprehensive validation.
     * 
     * Business Rules Enforced:
     * - Subject name must not be empty
     * - Subject name must be unique within the class (excluding this subject)
     * - Weekly periods and maximum marks must be within limits if provided
     * - Class ID must be positive
     * 
     * @param subject The subject to update
     * @return Result indicating success or containing validation error
     */
    suspend fun updateSubject(subject: Subject): Result<Unit> {
        return try {
            // Validate input data
            validateSubjectData(subject.name, subject.classId, subject.weeklyPeriods, subject.maxMarks, subject.id)
            
            // Check subject name uniqueness within the class, excluding current subject
            val isUnique = isSubjectNameUnique(subject.name, subject.classId, excludeSubjectId = subject.id)
            if (!isUnique) {
                throw ValidationException(
                    messageEn = "Subject name already exists in this class",
                    messageMr = "या वर्गात विषयाचे नाव आधीपासून अस्तित्वात आहे"
                )
            }
            
            subjectDao.update(subject)
            Result.success(Unit)
        } catch (e: ValidationException) {
            Result.failure(e)
        } catch (e: Exception) {
            Result.failure(DatabaseException(
                message = "Failed to update subject / विषय अद्यतनित करण्यात अयशस्वी",
                cause = e
            ))
        }
    }

    /**
     * Delete a subject from the database.
     * 
     * @param subject The subject to delete
     */
    suspend fun deleteSubject(subject: Subject) {
        subjectDao.delete(subject)
    }

    /**
     * Update display order of subjects.
     * 
     * @param subjects List of subjects with updated display_order values
     */
    suspend fun updateSubjectOrder(subjects: List<Subject>) {
        subjectDao.updateSubjects(subjects)
    }

    /**
     * Update display orders for all given subjects.
     * 
     * Each subject's displayOrder is re-assigned to its index in the given list.
     * 
     * @param classId The ID of the class
     * @param orderedSubjects List of subjects in their new visual order
     */
    suspend fun updateSubjectDisplayOrders(classId: Long, orderedSubjects: List<Subject>) {
        // Orders become 0..n-1 from list position, ignoring any displayOrder already held; classId
        // is not used in the update.
        val subjectsToUpdate = orderedSubjects.mapIndexed { index, subject ->
            subject.copy(displayOrder = index)
        }
        subjectDao.updateSubjects(subjectsToUpdate)
    }

    /**
     * Get the maximum display order for subjects in a class.
     * 
     * @param classId The ID of the class
     * @return The maximum display order, or null if no subjects exist
     */
    suspend fun getMaxDisplayOrder(classId: Long): Int? {
        return subjectDao.getMaxDisplayOrder(classId)
    }

    /**
     * Delete all subjects for a specific class.
     * 
     * @param classId The ID of the class
     */
    suspend fun deleteSubjectsByClassId(classId: Long) {
        subjectDao.deleteSubjectsByClassId(classId)
    }

    /**
     * Validate subject data before insertion or update.
     * 
     * Validates:
     * - Subject name: must not be empty, reasonable length
     * - Class ID: must be positive
     * - Weekly periods: must be between 1 and 50 if provided
     * - Maximum marks: must be between 1 and 1000 if provided
     * 
     * @param subjectName The subject name to validate
     * @param classId The class ID to validate
     * @param weeklyPeriods The weekly periods to validate (optional)
     * @param maxMarks The maximum marks to validate (optional)
     * @param excludeSubjectId Subject ID of the subject being updated (not used by the checks)
     * @throws ValidationException if validation fails
     */
    private fun validateSubjectData(subjectName: String, classId: Long, weeklyPeriods: Int?, maxMarks: Int?, excludeSubjectId: Long?) {
        // Validate subject name
        if (subjectName.isBlank()) {
            throw ValidationException(
                messageEn = "Subject name is required",
                messageMr = "विषयाचे नाव आवश्यक आहे"
            )
        }
        
        // Length counts UTF-16 chars of the untrimmed name, so surrounding spaces count toward the
        // 2 and 100 limits.
        if (subjectName.length < 2) {
            throw ValidationException(
                messageEn = "Subject name must be at least 2 characters",
                messageMr = "विषयाचे नाव किमान २ वर्णांचे असणे आवश्यक आहे"
            )
        }
        
        if (subjectName.length > 100) {
            throw ValidationException(
                messageEn = "Subject name is too long (max 100 characters)",
                messageMr = "विषयाचे नाव खूप लांब आहे (कमाल १०० वर्ण)"
            )
        }
        
        // Validate class ID
        if (classId <= 0) {
            throw ValidationException(
                messageEn = "Invalid class ID",
                messageMr = "अवैध वर्ग आयडी"
            )
        }
        
        // Validate weekly periods
        if (weeklyPeriods != null && weeklyPeriods <= 0) {
            throw ValidationException(
                messageEn = "Weekly periods must be positive",
                messageMr = "साप्ताहिक कालावधी धनात्मक असणे आवश्यक आहे"
            )
        }
        
        if (weeklyPeriods != null && weeklyPeriods > 50) {
            throw ValidationException(
                messageEn = "Weekly periods cannot exceed 50",
                messageMr = "साप्ताहिक कालावधी ५० पेक्षा जास्त असू शकत नाही"
            )
        }
        
        if (maxMarks != null && maxMarks <= 0) {
            throw ValidationException(
                messageEn = "Maximum marks must be positive",
                messageMr = "कमाल गुण धनात्मक असणे आवश्यक आहे"
            )
        }
        
        if (maxMarks != null && maxMarks > 1000) {
            throw ValidationException(
                messageEn = "Maximum marks cannot exceed 1000",
                messageMr = "कमाल गुण १००० पेक्षा जास्त असू शकत नाही"
            )
        }
    }

    /**
     * Check if a subject name is unique within a class.
     * 
     * @param subjectName The subject name to check
     * @param classId The class ID to check within
     * @param excludeSubjectId Subject ID to exclude from check (for updates)
     * @return true if the name is unique, false otherwise
     */
    private suspend fun isSubjectNameUnique(
        subjectName: String, 
        classId: Long, 
        excludeSubjectId: Long?
    ): Boolean {
        // Get all subjects for the class using the Flow's first() value
        val subjects = subjectDao.getSubjectsForClass(classId).first()
        
        // Check if any subject has the same name (case-insensitive, excluding the current subject)
        return !subjects.any { subject ->
            subject.name.equals(subjectName, ignoreCase = true) && 
            (excludeSubjectId == null || subject.id != excludeSubjectId)
        }
    }

    /**
     * Insert preset subjects for a class.
     *
     * This populates the subjects table with the preset subject list
     * for the given grade and locale.
     *
     * @param classId The ID of the class
     * @param grade The grade level
     * @return Result containing the count of subjects inserted
     */
    suspend fun insertPresetsForClass(
        classId: Long,
        grade: Int
    ): Result<Int> {
        return try {
            // Locale is read at call time, so the language of inserted names follows the app
            // locale when this runs.
            val isMarathi = LocaleHelper.isMarathi()
            val presets = SubjectPresets.getPresetsForGrade(grade, isMarathi)
            var insertedCount = 0

            // Presets are inserted one by one without the name or limit checks used by
            // insertSubject. A failure partway leaves the earlier rows inserted while the Result
            // reports failure and no count.
            for (preset in presets) {
                val subject = Subject(
                    name = preset.name,
                    classId = classId,
                    displayOrder = preset.displayOrder,
                    weeklyPeriods = preset.weeklyPeriods,
                    subjectType = preset.subjectType,
                    govtDefaultPeriods = preset.weeklyPeriods
                )
                subjectDao.insert(subject)
                insertedCount++
            }

            Result.success(insertedCount)
        } catch (e: Exception) {
            Result.failure(
                DatabaseException(
                    message = "Failed to insert preset subjects",
                    cause = e
                )
            )
        }
    }

    /**
     * Ensure default subjects and weekly periods for a class.
     * Existing subjects are kept; missing presets are added.
     */
    suspend fun ensureDefaultSubjectsAndPeriodsForClass(classId: Long, grade: Int) {
        val existingSubjects = subjectDao.getSubjectsForClass(classId).first()
        val isMarathi = LocaleHelper.isMarathi()
        val presets = SubjectPresets.getPresetsForGrade(grade, isMarathi)

        // A class with no subjects gets the full preset list with preset display orders, and no
        // matching is needed.
        if (existingSubjects.isEmpty()) {
            insertPresetsForClass(classId, grade)
            return
        }

        // Matching runs against the list read before the loop; a subject already matched by an
        // earlier preset is skipped, as in the reset path.
        val processedSubjectIds = mutableSetOf<Long>()
        for (preset in presets) {
            val matchingSubject = existingSubjects.find { existing ->
                if (processedSubjectIds.contains(existing.id)) return@find false
                val nameMatches = existing.name.trim().equals(preset.name.trim(), ignoreCase = true) ||
                                  SubjectMatcher.isSynonymMatch(preset.name, existing.name)
                // Slot match applies only when the preset name maps to a slot; two unslotted names
                // both give null and must not count as a match. The digit checks keep a "1" preset
                // (ASCII or Devanagari) from pairing with a "2" subject and the reverse, so
                // numbered papers sharing a slot stay distinct.
                val slotMatches = SubjectMatcher.getSlotForSubjectName(preset.name) != null &&
                                  SubjectMatcher.getSlotForSubjectName(preset.name) == SubjectMatcher.getSlotForSubjectName(existing.name) &&
                                  !((preset.name.contains("१") || preset.name.contains("1")) && (existing.name.contains("२") || existing.name.contains("2"))) &&
                                  !((preset.name.contains("२") || preset.name.contains("2")) && (existing.name.contains("१") || existing.name.contains("1")))
                nameMatches || slotMatches
            }

            if (matchingSubject == null) {
                // New presets are placed after every existing subject, offset by the preset's own
                // order to keep preset order among them. Example: max existing order 7, preset
                // order 2 gives 10. Inserted subjects are not added to existingSubjects, so later
                // presets in this loop compute from the same max.
                val nextOrder = (existingSubjects.maxOfOrNull { it.displayOrder } ?: 0) + preset.displayOrder + 1
                subjectDao.insert(
                    Subject(
                        classId = classId,
                        name = preset.name,
                        displayOrder = nextOrder,
                        weeklyPeriods = preset.weeklyPeriods,
                        subjectType = preset.subjectType,
                        govtDefaultPeriods = preset.weeklyPeriods
                    )
                )
            } else {
                processedSubjectIds.add(matchingSubject.id)
                val trimmedName = matchingSubject.name.trim()
                // Renaming is limited to known older names per grade band; other matched subjects
                // keep the teacher's own name.
                val shouldRename = (grade in 1..5 && (matchingSubject.name.contains("परिसर अभ्यास") || matchingSubject.name.contains("EVS"))) ||
                  (grade in 1..8 && trimmedName == "कला") ||
                  (grade in 1..5 && trimmedName == "कार्यानुभव") ||
                  (grade in 6..8 && (trimmedName == "कार्यानुभव" || trimmedName == "कार्यशिक्षण")) ||
                  (grade in 1..8 && trimmedName == "शारीरिक शिक्षण")

                val finalName = if (shouldRename) preset.name else matchingSubject.name
                // A positive period count is kept only when it differs from the recorded default,
                // meaning the teacher changed it. Example: weeklyPeriods 6, govtDefaultPeriods 5
                // keeps 6; weeklyPeriods 5, govtDefaultPeriods 5 takes the preset value; null, 0
                // or a null default also take the preset.
                val finalWeeklyPeriods = if (matchingSubject.weeklyPeriods != null &&
                    matchingSubject.weeklyPeriods != 0 &&
                    matchingSubject.govtDefaultPeriods != null &&
                    matchingSubject.weeklyPeriods != matchingSubject.govtDefaultPeriods
                ) {
                    matchingSubject.weeklyPeriods
                } else {
                    preset.weeklyPeriods
                }
                // The default always follows the current preset, so a later preset change is
                // picked up next run while a custom count survives.
                val finalGovtDefault = preset.weeklyPeriods
                // Only the generic "SUBJECT" or a blank type is replaced by the preset type; any
                // other stored type is kept.
                val finalSubjectType = if (matchingSubject.subjectType.isBlank() || matchingSubject.subjectType == "SUBJECT") {
                    preset.subjectType
                } else {
                    matchingSubject.subjectType
                }

                val needsUpdate = finalName != matchingSubject.name ||
                                  matchingSubject.weeklyPeriods != finalWeeklyPeriods ||
                                  matchingSubject.govtDefaultPeriods != finalGovtDefault ||
                                  finalSubjectType != matchingSubject.subjectType

                if (needsUpdate) {
                    // Tests and timetable rows refer to subjects by name within the class, so they
                    // are renamed first; otherwise they would point to a name that no longer
                    // exists. When a DAO is null this step is skipped.
                    if (finalName != matchingSubject.name) {
                        testDao?.updateSubjectName(classId, matchingSubject.name, finalName)
                        timetableDao?.updateSubjectName(classId, matchingSubject.name, finalName)
                    }
                    subjectDao.update(
                        matchingSubject.copy(
                            name = finalName,
                            weeklyPeriods = finalWeeklyPeriods,
                            subjectType = finalSubjectType,
                            govtDefaultPeriods = finalGovtDefault
                        )
                    )
                }
            }
        }
    }

    /**
     * Overwrite subject names, types, and weekly periods with the preset values.
     * Existing subjects are matched by name, synonym or slot. Custom subjects are moved after the presets.
     */
    suspend fun resetToDefaultSubjectsAndPeriods(
        classId: Long,
        grade: Int
    ): Result<Unit> {
        return try {
            val existingSubjects = subjectDao.getSubjectsForClass(classId).first()
            val isMarathi = LocaleHelper.isMarathi()
            val presets = SubjectPresets.getPresetsForGrade(grade, isMarathi)

            // On an empty class the Result of insertPresetsForClass is ignored, so a failed preset
            // insert still returns success here.
            if (existingSubjects.isEmpty()) {
                insertPresetsForClass(classId, grade)
            } else {
                val processedSubjectIds = mutableSetOf<Long>()
                for (preset in presets) {
                    val matchingSubject = existingSubjects.find { existing ->
                        if (processedSubjectIds.contains(existing.id)) return@find false
                        val nameMatches = existing.name.trim().equals(preset.name.trim(), ignoreCase = true) ||
                                          SubjectMatcher.isSynonymMatch(preset.name, existing.name)
                        val slotMatches = SubjectMatcher.getSlotForSubjectName(preset.name) != null &&
                                          SubjectMatcher.getSlotForSubjectName(preset.name) == SubjectMatcher.getSlotForSubjectName(existing.name) &&
                                          !((preset.name.contains("१") || preset.name.contains("1")) && (existing.name.contains("२") || existing.name.contains("2"))) &&
                                          !((preset.name.contains("२") || preset.name.contains("2")) && (existing.name.contains("१") || existing.name.contains("1")))
                        nameMatches || slotMatches
                    }

                    if (matchingSubject != null) {
                        processedSubjectIds.add(matchingSubject.id)
                        val oldName = matchingSubject.name
                        val newName = preset.name

                        // Names are compared exactly here, so even a case-only change renames
                        // tests and timetable rows.
                        if (oldName != newName) {
                            testDao?.updateSubjectName(classId, oldName, newName)
                            timetableDao?.updateSubjectName(classId, oldName, newName)
                        }

                        // Reset overwrites display order, periods and type with preset values,
                        // discarding custom counts.
                        subjectDao.update(
                            matchingSubject.copy(
                                name = newName,
                                displayOrder = preset.displayOrder,
                                weeklyPeriods = preset.weeklyPeriods,
                                subjectType = preset.subjectType,
                                govtDefaultPeriods = preset.weeklyPeriods
                            )
                        )
                    } else {
                        subjectDao.insert(
                            Subject(
                                classId = classId,
                                name = preset.name,
                                displayOrder = preset.displayOrder,
                                weeklyPeriods = preset.weeklyPeriods,
                                subjectType = preset.subjectType,
                                govtDefaultPeriods = preset.weeklyPeriods
                            )
                        )
                    }
                }

                // Unclaimed subjects are custom ones; they keep their relative order from
                // existingSubjects and are renumbered from presets.size so they sort after the
                // presets. Example: 9 presets and 2 custom subjects give orders 9 and 10.
                val customSubjects = existingSubjects.filter { !processedSubjectIds.contains(it.id) }
                customSubjects.forEachIndexed { index, customSubject ->
                    val targetOrder = presets.size + index
                    // Rows already at their target order are left unwritten.
                    if (customSubject.displayOrder != targetOrder) {
                        subjectDao.update(customSubject.copy(displayOrder = targetOrder))
                    }
                }
            }

            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(
                DatabaseException(
                    message = "Failed to reset subjects to defaults / डीफॉल्ट विषय लागू करण्यात अयशस्वी",
                    cause = e
                )
            )
        }
    }

    /**
     * Get subjects split by type for the class.
     */
    fun getSubjectsByType(classId: Long): Flow<Pair<List<Subject>, List<Subject>>> {
        // First list holds type "SUBJECT", second holds every other type, including blank.
        return subjectDao.getSubjectsForClass(classId)
            .map { subjects -> subjects.partition { it.subjectType == "SUBJECT" } }
    }

    /**
     * Calculate total weekly periods across the class's subjects.
     */
    fun totalWeeklyPeriodsFlow(classId: Long): Flow<Int> {
        // Subjects with no period count add 0 to the total.
        return subjectDao.getSubjectsForClass(classId)
            .map { subjects -> subjects.sumOf { it.weeklyPeriods ?: 0 } }
    }

    /**
     * Update weekly periods for a subject.
     */
    suspend fun updateWeeklyPeriods(
        subject: Subject,
        newCount: Int
    ): Result<Unit> {
        return try {
            // The new count is stored without the 1..50 check applied on insert and update.
            subjectDao.update(subject.copy(weeklyPeriods = newCount))
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(
                DatabaseException(
                    message = "Failed to update weekly periods",
                    cause = e
                )
            )
        }
    }
}
