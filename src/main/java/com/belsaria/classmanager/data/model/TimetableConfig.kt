/*
 * Room entity that holds the timetable settings of a class; the unique classId index allows one
 * row per class, and deleting the class removes it.
 */
package com.belsaria.classmanager.data.model

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * A class's timetable settings (one row per class). Times are minutes after midnight; the
 * defaults are the ones the schema migrations give existing rows.
 */
@Entity(
    tableName = "timetable_configs",
    foreignKeys = [
        ForeignKey(
            entity = Class::class,
            parentColumns = ["id"],
            childColumns = ["classId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [Index(value = ["classId"], unique = true)]
)
/**
 * Weekday and Saturday settings are stored separately. By default school starts at 660 minutes
 * (11:00) on weekdays and at 450 minutes (07:30) on Saturday, with 9 and 8 periods.
 * recessConfigJson holds a JSON array that is empty by default. workingDays is a comma-separated
 * list of day codes. academicYear, createdAt and updatedAt default to empty strings.
 */
data class TimetableConfig(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val classId: Long,
    val periodsPerDay: Int = 9,
    val firstPeriodMinutes: Int = 35,
    val regularPeriodMinutes: Int = 35,
    val schoolStartMinutes: Int = 660,
    val assemblyMinutes: Int = 20,
    val cleaningMinutes: Int = 10,
    val recessConfigJson: String = "[]",
    val saturdayPeriodsPerDay: Int = 8,
    val saturdaySchoolStartMinutes: Int = 450,
    val saturdayFirstPeriodMinutes: Int = 35,
    val saturdayRegularPeriodMinutes: Int = 35,
    val saturdayAssemblyMinutes: Int = 20,
    val saturdayCleaningMinutes: Int = 10,
    val workingDays: String = "MON,TUE,WED,THU,FRI,SAT",
    val academicYear: String = "",
    val createdAt: String = "",
    val updatedAt: String = ""
)
