/*
 * Builds and stores class timetables through a DAO, reading classes and subjects from two other
 * repositories. Config reads go through getOrCreateDefaultConfig, which also rewrites older stored
 * configs, and both generators call it before placing any periods. The single-class generator
 * keeps filled slots, counts them against each subject's weekly quota, and fills the rest day by
 * day. The multi-class generator ignores quotas and instead rotates subjects so that classes
 * differ within a period. Both generators build the full entry list in memory, then delete the
 * class's stored entries and write the new list, so their output replaces what was there.
 */
package com.belsaria.classmanager.data.repository

import com.belsaria.classmanager.data.database.TimetableDao
import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.Subject
import com.belsaria.classmanager.data.model.TimetableConfig
import com.belsaria.classmanager.data.model.TimetableEntry
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

/**
 * Repository for timetable operations.
 */
class TimetableRepository(
    private val timetableDao: TimetableDao,
    private val subjectRepository: SubjectRepository,
    private val classRepository: ClassRepository
) {

    // ─── Timetable Config ────────────────────────────────────

    fun observeConfig(classId: Long): Flow<TimetableConfig?> =
        timetableDao.observeConfigForClass(classId)

    suspend fun getConfig(classId: Long): TimetableConfig? =
        timetableDao.getConfigForClass(classId)

    suspend fun saveConfig(config: TimetableConfig): Long =
        timetableDao.upsertConfig(config)

    /**
     * Create or get default timetable config for a class.
     */
    suspend fun getOrCreateDefaultConfig(classId: Long, academicYear: String = ""): TimetableConfig {
        // Returns the stored config if there is one, upgrading it first; otherwise inserts the
        // default built below.
        var config = getConfig(classId)
        if (config != null) {
            // Migrate old defaults:
            // First period: 40 -> 35, Regular period: 40 -> 35, Saturday periods: 6
            var migrated = config
            // Migration runs when Saturday has fewer than 6 periods or regular periods are 40
            // minutes. Example: regular 40, first 40 and Saturday 4 become 35, 35 and 6. A config
            // with regular 40 and Saturday 8 also ends with Saturday 6, because the copy always
            // sets 6.
            if (migrated.saturdayPeriodsPerDay < 6 || migrated.regularPeriodMinutes == 40) {
                val regularMinutes = if (migrated.regularPeriodMinutes == 40) 35 else migrated.regularPeriodMinutes
                val firstPeriodMinutes = if (migrated.firstPeriodMinutes == 40) 35 else migrated.firstPeriodMinutes
                migrated = migrated.copy(
                    regularPeriodMinutes = regularMinutes,
                    firstPeriodMinutes = firstPeriodMinutes,
                    saturdayPeriodsPerDay = 6
                )
                // The upgraded row is written back, and after it neither trigger holds, so a
                // stored config is migrated at most once.
                timetableDao.upsertConfig(migrated)
            }
            return migrated
        }

        // Default schedule: 9 periods of 35 minutes, 6 periods on Saturday
        config = TimetableConfig(
            0, classId, 9, 35, 35, 600, 20, 10, "2:10:false,4:30:true", 6,
            workingDays = "MON,TUE,WED,THU,FRI,SAT",
            academicYear = academicYear
        )
        // The DAO's returned id is copied in because the config was constructed with id 0.
        val id = timetableDao.upsertConfig(config)
        return config.copy(id = id)
    }

    // ─── Timetable Entries ───────────────────────────────────

    fun observeEntries(classId: Long): Flow<List<TimetableEntry>> =
        timetableDao.observeEntriesForClass(classId)

    suspend fun getEntries(classId: Long): List<TimetableEntry> =
        timetableDao.getEntriesForClass(classId)

    suspend fun saveEntry(entry: TimetableEntry): Long =
        timetableDao.upsertEntry(entry)

    suspend fun saveEntries(entries: List<TimetableEntry>) =
        timetableDao.upsertEntries(entries)

    suspend fun clearEntries(classId: Long) =
        timetableDao.deleteAllEntriesForClass(classId)

    suspend fun getMultiClassEntries(classIds: List<Long>): List<TimetableEntry> =
        timetableDao.getEntriesForClasses(classIds)

    /**
     * Swap two period slots within the same class (manual edit).
     */
    suspend fun swapPeriodSlots(
        classId: Long,
        day1: String, period1: Int,
        day2: String, period2: Int
    ): Result<Unit> {
        return try {
            // Reads the whole class and takes the first entry at each slot; either entry may be
            // absent.
            val entries = timetableDao.getEntriesForClass(classId)
            val entry1 = entries.find { it.dayOfWeek == day1 && it.periodNumber == period1 }
            val entry2 = entries.find { it.dayOfWeek == day2 && it.periodNumber == period2 }

            // Each slot receives the other slot's subject and teacher but keeps its own id and
            // position. An absent slot gets id 0, and an absent source gives null subject and
            // teacher, so swapping a filled slot with an empty one moves the lesson and empties
            // the original.
            val updated1 = TimetableEntry(
                id = entry1?.id ?: 0,
                classId = classId,
                dayOfWeek = day1,
                periodNumber = period1,
                subjectName = entry2?.subjectName,
                teacherName = entry2?.teacherName
            )
            val updated2 = TimetableEntry(
                id = entry2?.id ?: 0,
                classId = classId,
                dayOfWeek = day2,
                periodNumber = period2,
                subjectName = entry1?.subjectName,
                teacherName = entry1?.teacherName
            )
            // Both rows go in one upsert call; any exception is returned as a failure instead of
            // being thrown.
            timetableDao.upsertEntries(listOf(updated1, updated2))
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // ─── Timetable Generation ────────────────────────────────

    /**
     * Generate timetable for a single class based on subject periods.
     *
     * Strategy:
     * 1. Retrieve existing manual/auto-populated entries and respect them.
     * 2. Subtract existing usage from the required weekly periods for each subject.
     * 3. Fill the remaining empty slots.
     * 4. Fill the last two periods on each day with Activity subjects where available.
     */
    suspend fun generateSingleClassTimetable(
        classId: Long,
        preferredFirstSubject: String? = null,
        overrideConfig: TimetableConfig? = null
    ): Result<List<TimetableEntry>> {
        return try {
            // first() takes the current value of the class Flow; a missing class fails before
            // anything is written.
            val cls = classRepository.getClassById(classId).first()
                ?: return Result.failure(IllegalArgumentException("Class not found: $classId"))

            // An override is used as given and persisted. Otherwise the stored or default config
            // is loaded, which may itself write to the database.
            val config = overrideConfig ?: getOrCreateDefaultConfig(classId, cls.academicYear)
            if (overrideConfig != null) {
                saveConfig(config)
            }
            var subjects = subjectRepository.getSubjectsForClass(classId).first()
            // When the class has no subjects, defaults for its grade are created and the list is
            // read again; if it is still empty, generation stops.
            if (subjects.isEmpty()) {
                subjectRepository.ensureDefaultSubjectsAndPeriodsForClass(classId, cls.grade)
                subjects = subjectRepository.getSubjectsForClass(classId).first()
            }

            if (subjects.isEmpty()) {
                return Result.failure(IllegalStateException("No subjects configured for class $classId"))
            }

            // Blank items are dropped, so a trailing comma in workingDays adds no day.
            val workingDays = config.workingDays.split(",").map { it.trim() }.filter { it.isNotEmpty() }
            val periodsPerDay = config.periodsPerDay
            val saturdayPeriods = config.saturdayPeriodsPerDay

            // Any subject whose subjectType is not exactly ACTIVITY counts as academic.
            val academicSubjects = subjects.filter { it.subjectType != "ACTIVITY" }
            val activitySubjects = subjects.filter { it.subjectType == "ACTIVITY" }

            // Fetch existing manual/auto entries
            val existingEntries = timetableDao.getEntriesForClass(classId)
            // Only entries with a non-blank subject count as occupied, keyed as DAY_period, for
            // example MON_3. Blank entries are treated as empty and regenerated.
            val occupiedSlots = existingEntries
                .filter { !it.subjectName.isNullOrBlank() }
                .associateBy { "${it.dayOfWeek}_${it.periodNumber}" }

            // Track absolute required weekly limits
            val requiredPeriods = subjects.associateWith { it.weeklyPeriods ?: (it.govtDefaultPeriods ?: 5) }

            // Subtract existing occurrences from the quotas
            val currentQuota = requiredPeriods.mapKeys { it.key.name }.toMutableMap()
            // Quotas come from weeklyPeriods, then govtDefaultPeriods, then 5, keyed by subject
            // name. Each occupied slot takes one off its subject, floored at 0: Maths at 6 with
            // two fixed Maths slots leaves 4. Subjects named in entries but not configured do not
            // change any quota.
            for (entry in occupiedSlots.values) {
                val sName = entry.subjectName
                if (sName != null && currentQuota.containsKey(sName)) {
                    currentQuota[sName] = maxOf(0, (currentQuota[sName] ?: 0) - 1)
                }
            }

            val entries = mutableListOf<TimetableEntry>()
            val classTeacherName = cls.classTeacherName
            // Subjects without their own teacher fall back to the class teacher.
            val subjectTeacherMap = subjects.associate { it.name to (it.teacher ?: classTeacherName) }

            for (day in workingDays) {
                // Only the exact token SAT uses the Saturday count; every other day uses
                // periodsPerDay.
                val maxPeriods = if (day == "SAT") saturdayPeriods else periodsPerDay
                val usedSubjectsThisDay = mutableSetOf<String>()
                
                // Prime the daily set with existing occupied slots for the current day
                for (p in 1..maxPeriods) {
                    // The day's fixed subjects are marked first, so picks in earlier periods also
                    // avoid repeating them.
                    occupiedSlots["${day}_$p"]?.subjectName?.let { usedSubjectsThisDay.add(it) }
                }

                for (period in 1..maxPeriods) {
                    val existingEntry = occupiedSlots["${day}_$period"]
                    // Occupied slots are copied through unchanged, keeping their ids and using no
                    // further quota. Stored entries on days or periods outside this loop are not
                    // re-added, so the later delete removes them.
                    if (existingEntry != null) {
                        entries.add(existingEntry)
                        continue
                    }

                    var chosenSubjectName: String? = null

                    // Try First Period preference
                    if (period == 1 && preferredFirstSubject != null && (currentQuota[preferredFirstSubject] ?: 0) > 0) {
                        // The preferred subject takes period 1 only while it has quota left; it is
                        // not checked against subjects already used that day.
                        chosenSubjectName = preferredFirstSubject
                    } 
                    // Fill the bottom line (period index >= maxPeriods - 1) with activities
                    else if (period >= maxPeriods - 1 && activitySubjects.isNotEmpty()) {
                        // The activity band is the last two periods: with 9 periods that is 8 and
                        // 9, with Saturday at 6 it is 5 and 6. An activity not yet used today is
                        // preferred, then any activity with quota. If none has quota, an academic
                        // pick is tried, and that pick can leave the slot empty.
                        val availableActivity = activitySubjects.firstOrNull { (currentQuota[it.name] ?: 0) > 0 && !usedSubjectsThisDay.contains(it.name) }
                            ?: activitySubjects.firstOrNull { (currentQuota[it.name] ?: 0) > 0 }
                        chosenSubjectName = availableActivity?.name ?: pickNextAcademicSubject(academicSubjects, currentQuota, usedSubjectsThisDay)
                    } 
                    // Core rows assignment
                    else {
                        // Other periods take the academic subject with the most remaining quota
                        // that is not yet used today. Failing that, any subject with quota is
                        // taken, activities included and repeats allowed. Null means every quota
                        // is spent, and the slot is saved with no subject.
                        chosenSubjectName = pickNextAcademicSubject(academicSubjects, currentQuota, usedSubjectsThisDay)
                            ?: pickAnyRemainingSubject(subjects, currentQuota)
                    }

                    if (chosenSubjectName != null) {
                        // Quota drops by one, floored at zero; the ?: 1 makes a name missing from
                        // the map end at 0.
                        currentQuota[chosenSubjectName] = maxOf(0, (currentQuota[chosenSubjectName] ?: 1) - 1)
                        usedSubjectsThisDay.add(chosenSubjectName)
                    }

                    val chosenTeacher = if (chosenSubjectName != null) subjectTeacherMap[chosenSubjectName] else null
                    entries.add(
                        TimetableEntry(
                            classId = classId,
                            dayOfWeek = day,
                            periodNumber = period,
                            subjectName = chosenSubjectName,
                            teacherName = chosenTeacher
                        )
                    )
                }
            }

            // Delete then insert replaces every stored entry of the class, including the kept
            // ones, in two separate calls.
            timetableDao.deleteAllEntriesForClass(classId)
            timetableDao.upsertEntries(entries)

            Result.success(entries)
        } catch (e: Exception) {
            // Any exception, from the lookups or the DAO, is returned as a failure.
            Result.failure(e)
        }
    }

    /**
     * Generate multi-class timetables.
     *
     * Strategy:
     * - One day at a time
     * - Within each day, assign subjects per period
     * - Track subjects used in each period to avoid the same subject in several classes at once
     * - Fill the last two periods with activity subjects where available, core/elective subjects otherwise
     */
    suspend fun generateMultiClassTimetables(
        selectedClassIds: List<Long>
    ): Result<Map<Long, List<TimetableEntry>>> {
        return try {
            // An empty selection fails before any database access.
            if (selectedClassIds.isEmpty()) {
                return Result.failure(IllegalArgumentException("No classes selected"))
            }

            // Gather data for all classes
            data class ClassInfo(
                val cls: Class,
                val cfg: TimetableConfig,
                val subjs: List<Subject>
            )

            // Ids whose class is not found are dropped here. Each found class gets its config,
            // which may be created or migrated, and a snapshot of its subjects.
            val classData = selectedClassIds.mapNotNull { id ->
                val cls = classRepository.getClassById(id).first() ?: return@mapNotNull null
                val cfg = getOrCreateDefaultConfig(id, cls.academicYear)
                val subjs = subjectRepository.getSubjectsForClass(id).first()
                ClassInfo(cls, cfg, subjs)
            }

            if (classData.isEmpty()) {
                return Result.failure(IllegalStateException("No valid classes found"))
            }

            // The day list and the 9 periods below are fixed here rather than read from each
            // class's config; from the config, only saturdayPeriodsPerDay is used.
            val workingDays = listOf("MON", "TUE", "WED", "THU", "FRI", "SAT")
            val result = mutableMapOf<Long, MutableList<TimetableEntry>>()

            // Every selected id gets a list, including ids dropped above, so the save loop also
            // clears entries for those ids.
            selectedClassIds.forEach { result[it] = mutableListOf() }

            // Priority order for core subjects
            val standardCoreOrder = listOf(
                "\u00e0\u00a4\u00ae\u00e0\u00a4\u00b0\u00e0\u00a4\u00be\u00e0\u00a4\u00a0\u00e0\u00a5\u20ac",
                "\u00e0\u00a4\u2014\u00e0\u00a4\u00a3\u00e0\u00a4\u00bf\u00e0\u00a4\u00a4",
                "\u00e0\u00a4\u2021\u00e0\u00a4\u201a\u00e0\u00a4\u2014\u00e0\u00a5\u008d\u00e0\u00a4\u00b0\u00e0\u00a4\u0153\u00e0\u00a5\u20ac",
                "\u00e0\u00a4\u00b5\u00e0\u00a4\u00bf\u00e0\u00a4\u0153\u00e0\u00a5\u008d\u00e0\u00a4\u017e\u00e0\u00a4\u00be\u00e0\u00a4\u00a8",
                "\u00e0\u00a4\u00b8\u00e0\u00a4\u00be\u00e0\u00a4\u00ae\u00e0\u00a4\u00be\u00e0\u00a4\u0153\u00e0\u00a4\u00bf\u00e0\u00a4\u2022 \u00e0\u00a4\u00b6\u00e0\u00a4\u00be\u00e0\u00a4\u00b8\u00e0\u00a5\u008d\u00e0\u00a4\u00a4\u00e0\u00a5\u008d\u00e0\u00a4\u00b0\u00e0\u00a5\u2021",
                "\u00e0\u00a4\u00b9\u00e0\u00a4\u00bf\u00e0\u00a4\u201a\u00e0\u00a4\u00a6\u00e0\u00a5\u20ac"
            )

            // Fixed number of periods per day
            val maxPeriods = 9

            // The loop runs by day, then period, then class, so classes earlier in classData
            // choose first in each period. classIdx is a position in classData, not in
            // selectedClassIds.
            workingDays.forEachIndexed { dayIndex, day ->
                for (period in 1..maxPeriods) {
                    // Track subjects used in this period across classes
                    val usedSubjectsThisPeriod = mutableSetOf<String>()

                    // The used set is new for each period and shared by name across all classes in
                    // that period.
                    classData.forEachIndexed { classIdx, info ->
                        val cls = info.cls
                        val cfg = info.cfg
                        val subjs = info.subjs
                        val satMax = cfg.saturdayPeriodsPerDay

                        // Saturday periods beyond this class's own Saturday count are skipped for
                        // this class only; the return ends just this lambda call.
                        if (day == "SAT" && period > satMax) {
                            return@forEachIndexed
                        }

                        // Full pool of subjects for this class
                        val academicSubjs = subjs.filter { it.subjectType != "ACTIVITY" }
                        val activitySubjs = subjs.filter { it.subjectType == "ACTIVITY" }

                        val subjectName: String?
                        val teacherName: String?

                        subjectName = if (period >= maxPeriods - 1 && activitySubjs.isNotEmpty()) {
                            // Place Activity/Free in penultimate and last periods
                            val actIdx = (dayIndex + classIdx) % activitySubjs.size
                            // Periods 8 and 9 rotate through the class's activity subjects by day
                            // and class position. With 3 activities, TUE (index 1) for the second
                            // class (index 1) gives index 2. No quotas or same-day repeats are
                            // tracked here.
                            activitySubjs.getOrNull(actIdx)?.name ?: academicSubjs.firstOrNull()?.name
                        } else {
                            // Core/Elective order for this class, day and period
                            val shiftedOrder = academicSubjs.sortedWith(
                                TimetableRepositoryGenerateMultiClassTimetablesLambdaInlinedSortedByClosure2x0x1(
                                    standardCoreOrder, classIdx, dayIndex, period
                                )
                            )

                            // Prioritize matching subjects not taken by other classes during the same period
                            val chosen = shiftedOrder.firstOrNull { !usedSubjectsThisPeriod.contains(it.name) }
                                ?: shiftedOrder.firstOrNull()

                            // The academic list is ordered by the named comparator, built from the
                            // core order list, class position, day index and period. The first
                            // subject no other class holds this period is taken, otherwise the
                            // first in order even if it is shared. A class with no academic
                            // subjects gets null.
                            chosen?.name
                        }

                        if (subjectName != null) {
                            // Recording the name makes later classes in the same period avoid it
                            // where they can.
                            usedSubjectsThisPeriod.add(subjectName)
                        }
                        // The teacher is the subject's teacher, else the class teacher; the class
                        // teacher also applies when subjectName is null.
                        teacherName = subjs.firstOrNull { it.name == subjectName }?.teacher ?: cls.classTeacherName

                        result[cls.id]?.add(
                            TimetableEntry(
                                classId = cls.id,
                                dayOfWeek = day,
                                periodNumber = period,
                                subjectName = subjectName,
                                teacherName = teacherName
                            )
                        )
                    }
                }
            }

            // Save all generated timetables
            for ((classId, entries) in result) {
                // Each class's entries are replaced in turn, so an exception partway leaves
                // earlier classes already rewritten.
                timetableDao.deleteAllEntriesForClass(classId)
                timetableDao.upsertEntries(entries)
            }

            Result.success(result)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Returns the subject with the largest remaining quota among those not used today. maxByOrNull
     * keeps the first on ties, so quotas A=3, B=5, C=5 give B. Returns null when none qualifies.
     */
    private fun pickNextAcademicSubject(
        subjects: List<Subject>,
        quotaMap: Map<String, Int>,
        assignedToday: Set<String>
    ): String? {
        return subjects
            .filter { (quotaMap[it.name] ?: 0) > 0 && !assignedToday.contains(it.name) }
            .maxByOrNull { quotaMap[it.name] ?: 0 }
            ?.name
    }

    /**
     * Makes the same choice as pickNextAcademicSubject without the same-day check, so a subject
     * may repeat within a day.
     */
    private fun pickAnyRemainingSubject(subjects: List<Subject>, quotaMap: Map<String, Int>): String? {
        return subjects
            .filter { (quotaMap[it.name] ?: 0) > 0 }
            .maxByOrNull { quotaMap[it.name] ?: 0 }
            ?.name
    }

    /**
     * Delete all timetable entries for a class.
     */
    suspend fun deleteTimetableEntries(classId: Long): Result<Unit> {
        // Errors from the delete are returned as a failure rather than thrown.
        return try {
            timetableDao.deleteAllEntriesForClass(classId)
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
