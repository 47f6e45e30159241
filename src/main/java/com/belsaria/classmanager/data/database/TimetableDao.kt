/*
 * Reads and writes a class's timetable configuration and its period entries through Room, with
 * every lookup keyed by classId. Suspend methods do one-shot reads and writes, while the Flow
 * methods emit again whenever Room sees the queried table change. Inserts use REPLACE, so writing
 * a row whose primary key already exists overwrites that row instead of failing.
 */
package com.belsaria.classmanager.data.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.belsaria.classmanager.data.model.TimetableConfig
import com.belsaria.classmanager.data.model.TimetableEntry

import kotlinx.coroutines.flow.Flow

@Dao
interface TimetableDao {

    // ── Config ────────────────────────────────────────────────────────────────

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertConfig(config: TimetableConfig): Long

    /**
     * LIMIT 1 yields a single config even if several rows share a classId, and null when none
     * exists.
     */
    @Query("SELECT * FROM timetable_configs WHERE classId = :classId LIMIT 1")
    suspend fun getConfigForClass(classId: Long): TimetableConfig?

    @Query("SELECT * FROM timetable_configs WHERE classId = :classId LIMIT 1")
    fun observeConfigForClass(classId: Long): Flow<TimetableConfig?>

    /**
     * Room picks the row to delete by the passed config's primary key.
     */
    @Delete
    suspend fun deleteConfig(config: TimetableConfig)

    @Query("DELETE FROM timetable_configs WHERE classId = :classId")
    suspend fun deleteConfigForClass(classId: Long)

    // ── Entries ───────────────────────────────────────────────────────────────

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertEntry(entry: TimetableEntry): Long

    /**
     * REPLACE applies to each entry in the list separately.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertEntries(entries: List<TimetableEntry>)

    @Query("SELECT * FROM timetable_entries WHERE classId = :classId ORDER BY dayOfWeek, periodNumber")
    suspend fun getEntriesForClass(classId: Long): List<TimetableEntry>

    @Query("SELECT * FROM timetable_entries WHERE classId = :classId ORDER BY dayOfWeek, periodNumber")
    fun observeEntriesForClass(classId: Long): Flow<List<TimetableEntry>>

    /**
     * The day argument must equal the stored dayOfWeek value exactly to match.
     */
    @Query("SELECT * FROM timetable_entries WHERE classId = :classId AND dayOfWeek = :day ORDER BY periodNumber")
    suspend fun getEntriesForClassAndDay(classId: Long, day: String): List<TimetableEntry>

    @Query("DELETE FROM timetable_entries WHERE classId = :classId")
    suspend fun deleteAllEntriesForClass(classId: Long)

    @Delete
    suspend fun deleteEntry(entry: TimetableEntry)

    // ── Multi-class helpers ───────────────────────────────────────────────────

    @Query("SELECT * FROM timetable_entries WHERE classId IN (:classIds) ORDER BY classId, dayOfWeek, periodNumber")
    suspend fun getEntriesForClasses(classIds: List<Long>): List<TimetableEntry>

    /**
     * Only rows in this class whose subjectName exactly equals oldSubjectName are renamed; other
     * classes keep the old name.
     */
    @Query("UPDATE timetable_entries SET subjectName = :newSubjectName WHERE classId = :classId AND subjectName = :oldSubjectName")
    suspend fun updateSubjectName(classId: Long, oldSubjectName: String, newSubjectName: String)
}
