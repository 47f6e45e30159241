/*
 * Room entity that keeps a student's roll number per class and month; only the student foreign key
 * cascades, so classId is not checked and rows stay when their class is deleted.
 */
package com.belsaria.classmanager.data.model

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The roll number a student held in a class for one month (monthYear "yyyy-MM").
 */
@Entity(
    tableName = "student_roll_history",
    foreignKeys = [
        ForeignKey(
            entity = Student::class,
            parentColumns = ["id"],
            childColumns = ["studentId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [
        Index("studentId"),
        Index(value = ["classId", "monthYear"]),
        Index(value = ["studentId", "monthYear"])
    ]
)
/**
 * The indexes serve lookups by class and month and by student and month; neither is unique, so the
 * schema accepts two rows for the same month.
 */
data class StudentRollHistory(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val studentId: Long,
    val classId: Long,
    val rollNo: String,
    val monthYear: String,
    val recordedAt: String
)
