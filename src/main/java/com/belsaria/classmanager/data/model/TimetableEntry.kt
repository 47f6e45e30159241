/*
 * Room entity for one cell of a class's weekly timetable; deleting the class deletes its entries
 * by cascade.
 */
package com.belsaria.classmanager.data.model

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The subject and teacher of one period of one day ("MON".."SAT") of a class.
 */
@Entity(
    tableName = "timetable_entries",
    foreignKeys = [
        ForeignKey(
            entity = Class::class,
            parentColumns = ["id"],
            childColumns = ["classId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [
        Index("classId"),
        Index(value = ["classId", "dayOfWeek", "periodNumber"], unique = true)
    ]
)
/**
 * The unique index on classId, dayOfWeek and periodNumber allows only one entry per period of a
 * day; subjectName and teacherName may both be null.
 */
data class TimetableEntry(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val classId: Long,
    val dayOfWeek: String,
    val periodNumber: Int,
    val subjectName: String? = null,
    val teacherName: String? = null
)
