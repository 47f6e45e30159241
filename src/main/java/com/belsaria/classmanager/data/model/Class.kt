/*
 * Room entity for the classes table: each row belongs to one school through schoolId, and deleting
 * that school removes its classes by cascade, which then cascades to every table whose foreign key
 * points at classes.
 */
package com.belsaria.classmanager.data.model

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * A class (grade + division name) of a school for one academic year.
 */
@Entity(
    tableName = "classes",
    foreignKeys = [
        ForeignKey(
            entity = School::class,
            parentColumns = ["id"],
            childColumns = ["schoolId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [Index("schoolId")]
)
/**
 * An id of 0 lets Room assign the key on insert.
 */
data class Class(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val schoolId: Long,
    val grade: Int,
    val name: String,
    val academicYear: String,
    val classTeacherName: String? = null,
    val isSingleTeacher: Boolean = true
)
