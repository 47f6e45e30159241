/*
 * Wraps ActivityLogDao so callers read recent log entries as Flows and record actions through
 * logAction. logAction stamps the current date-time string, inserts one ActivityLog, then asks the
 * DAO to prune. The companion constants are the action and entity type strings used when logging.
 */
package com.belsaria.classmanager.data.repository

import com.belsaria.classmanager.data.database.ActivityLogDao
import com.belsaria.classmanager.data.model.ActivityLog
import com.belsaria.classmanager.util.getCurrentDateTimeString
import kotlinx.coroutines.flow.Flow

class ActivityLogRepository(private val activityLogDao: ActivityLogDao) {

    fun getRecentLogs(limit: Int = 50): Flow<List<ActivityLog>> {
        return activityLogDao.getRecentLogs(limit)
    }

    fun getLogsByEntityType(entityType: String, limit: Int = 50): Flow<List<ActivityLog>> {
        return activityLogDao.getLogsByEntityType(entityType, limit)
    }

    suspend fun logAction(
        actionType: String,
        entityType: String,
        entityId: Long,
        entityLabel: String,
        classId: Long? = null,
        operatorHint: String? = null
    ) {
        // The timestamp is taken here rather than passed in, so loggedAt records when logAction
        // ran.
        val timestamp = getCurrentDateTimeString()
        // The insert is awaited before pruning, so pruneOldLogs runs with the new entry already
        // stored.
        activityLogDao.insertLog(
            ActivityLog(
                actionType = actionType,
                entityType = entityType,
                entityId = entityId,
                entityLabel = entityLabel,
                classId = classId,
                loggedAt = timestamp,
                operatorHint = operatorHint
            )
        )
        // Remove old entries after each insert
        activityLogDao.pruneOldLogs()
    }

    companion object {
        const val ACTION_ADD = "ADD"
        const val ACTION_EDIT = "EDIT"
        const val ACTION_DELETE = "DELETE"
        const val ACTION_ATTENDANCE = "RECORD_ATTENDANCE"

        const val ENTITY_STUDENT = "STUDENT"
        const val ENTITY_CLASS = "CLASS"
        const val ENTITY_ATTENDANCE = "ATTENDANCE"
    }
}
