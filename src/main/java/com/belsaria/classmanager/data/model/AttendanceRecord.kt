/*
 * Room entity for one student's attendance in one named period on one date, deleted when either
 * its student or its class is deleted. Status is stored as an AttendanceStatus dbValue string. The
 * create factory maps a boolean to PRESENT or ABSENT only.
 */
package com.belsaria.classmanager.data.model

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey

// Attendance record for individual students
@Entity(
    tableName = "attendance_records",
    indices = [
        Index(value = ["studentId"]),
        Index(value = ["classId"]),
        Index(value = ["classId", "date"]),
        Index(value = ["studentId", "date"])
    ],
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
    ]
)
/**
 * The indices on (classId, date) and (studentId, date) serve per-day queries by class and by
 * student.
 */
data class AttendanceRecord(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val studentId: Long,
    val classId: Long,
    val date: String,
    val periodName: String,
    val status: String = AttendanceStatus.PRESENT.dbValue
) {
    /**
     * Everything except ABSENT counts as present here, so LATE returns true.
     */
    @Ignore
    fun isPresent(): Boolean = status != AttendanceStatus.ABSENT.dbValue

    companion object {
        /**
         * This factory can never produce LATE: true gives PRESENT and false gives ABSENT.
         */
        fun create(
            studentId: Long,
            classId: Long,
            date: String,
            periodName: String,
            isPresent: Boolean
        ): AttendanceRecord =
            AttendanceRecord(
                studentId = studentId,
                classId = classId,
                date = date,
                periodName = periodName,
                status = AttendanceStatus.fromBoolean(isPresent).dbValue
            )
    }
}
