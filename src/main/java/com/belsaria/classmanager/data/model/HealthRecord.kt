/*
 * Room entity storing one named parameter reading per row, so a student can have many rows.
 */
package com.belsaria.classmanager.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "health_records",

)
/**
 * Values and dates are stored as text.
 */
data class HealthRecord(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val studentId: Long,
    val parameterName: String,
    val parameterValue: String,
    val recordDate: String
)
