/*
 * Room entity for the subjects of a class; deleting the class deletes its subjects, and deleting a
 * subject deletes its class_subjects links.
 */
package com.belsaria.classmanager.data.model

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * A subject of one class, listed in displayOrder. subjectType tells subjects from other areas.
 */
@Entity(
    tableName = "subjects",
    foreignKeys = [
        ForeignKey(
            entity = Class::class,
            parentColumns = ["id"],
            childColumns = ["classId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [Index("classId")]
)
/**
 * subjectType defaults to "SUBJECT"; weeklyPeriods, teacher, maxMarks and govtDefaultPeriods are
 * optional and stay null when unset.
 */
data class Subject(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val classId: Long,
    val displayOrder: Int,
    val weeklyPeriods: Int? = null,
    val teacher: String? = null,
    val maxMarks: Int? = null,
    val subjectType: String = "SUBJECT",
    val govtDefaultPeriods: Int? = null
)
