package com.belsaria.classmanager.data.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.belsaria.classmanager.data.model.ActivityLog

import kotlinx.coroutines.flow.Flow

/**
 * Room DAO for the audit trail; rows are read newest first by loggedAt.
 */
@Dao
interface ActivityLogDao {
    /**
     * REPLACE means a log carrying an existing nonzero id overwrites that row rather than failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLog(log: ActivityLog)

    /** Returns the most recent logs, newest first. */
    @Query("SELECT * FROM activity_log ORDER BY loggedAt DESC LIMIT :limit")
    fun getRecentLogs(limit: Int): Flow<List<ActivityLog>>

    /** Returns logs for a specific entity type, newest first. */
    @Query("SELECT * FROM activity_log WHERE entityType = :entityType ORDER BY loggedAt DESC LIMIT :limit")
    fun getLogsByEntityType(entityType: String, limit: Int = 50): Flow<List<ActivityLog>>

    /** Deletes all but the 500 most recent entries. */
    @Query("DELETE FROM activity_log WHERE id NOT IN (SELECT id FROM activity_log ORDER BY loggedAt DESC LIMIT 500)")
    suspend fun pruneOldLogs()
}
