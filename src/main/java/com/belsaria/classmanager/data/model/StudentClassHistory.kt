/*
 * Room entity that records which class a student belonged to in an academic year; deleting either
 * the student or the class deletes the row by cascade.
 */
package com.belsaria.classmanager.data.model

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * A student's membership of a class in an academic year; promotedAt starts with "yyyy-MM".
 */
@Entity(
    tableName = "student_class_history",
    foreignKeys = [
        ForeignKey(
            entity = Student::class,
            parentColumns = ["id"],
            childColumns = ["studentId"],
            onDelete = ForeignKey.CASCADE
        ),
        ForeignKey(
            entity = Class::class,
            parentColumns = ["id"],
            childColumns = ["classId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [
        Index("studentId"),
        Index(value = ["classId", "academicYear"])
    ]
)
/**
 * No unique index covers studentId and academicYear, so the schema allows several rows for one
 * student in one year. The composite index serves lookups by class and year together, and an id of
 * 0 lets Room assign the key.
 */
data class StudentClassHistory(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val studentId: Long,
    val classId: Long,
    val academicYear: String,
    val promotedAt: String
)
