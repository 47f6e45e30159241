/*
 * Room entity for one student's result in one test; deleting the test or the student deletes the
 * row by cascade.
 */
package com.belsaria.classmanager.data.model

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * One student's marks in one test (unique per pair); attendanceStatus true means present.
 */
@Entity(
    tableName = "test_marks",
    foreignKeys = [
        ForeignKey(
            entity = Test::class,
            parentColumns = ["id"],
            childColumns = ["testId"],
            onDelete = ForeignKey.CASCADE
        ),
        ForeignKey(
            entity = Student::class,
            parentColumns = ["id"],
            childColumns = ["studentId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [
        Index("testId"),
        Index("studentId"),
        Index(value = ["testId", "studentId"], unique = true)
    ]
)
/**
 * The unique index on testId and studentId rejects a second row for the same pair, unless the
 * DAO's conflict strategy replaces it. marksObtained is non-null, so a value is stored even for an
 * absent student.
 */
data class TestMarks(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val testId: Long,
    val studentId: Long,
    val attendanceStatus: Boolean,
    val marksObtained: Double,
    val remarks: String? = null
)
