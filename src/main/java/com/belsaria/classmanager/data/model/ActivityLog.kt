package com.belsaria.classmanager.data.model

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * One recorded activity entry, indexed by time and entity type.
 */
@Entity(
    tableName = "activity_log",
    indices = [Index("loggedAt"), Index("entityType")]
)
/**
 * Stored in activity_log; id 0 lets Room assign the key on insert. loggedAt is a plain string and
 * indexed, so ordering by it sorts as text.
 */
data class ActivityLog(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val actionType: String,
    val entityType: String,
    val entityId: Long = 0,
    val entityLabel: String,       // human-readable detail of the affected entity
    val classId: Long? = null,
    val loggedAt: String,
    val operatorHint: String? = null  // optional operator label
)
