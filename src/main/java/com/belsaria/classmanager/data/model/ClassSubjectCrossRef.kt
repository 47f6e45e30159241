/*
 * Join table that links a class to a subject by their ids; the composite primary key lets each
 * pair be stored only once.
 */
package com.belsaria.classmanager.data.model

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

/**
 * Deleting either the class or the subject removes the link, and both columns are indexed for
 * lookups from either side.
 */
@Entity(
    tableName = "class_subjects",
    primaryKeys = ["classId", "subjectId"],
    foreignKeys = [
        ForeignKey(
            entity = Class::class,
            parentColumns = ["id"],
            childColumns = ["classId"],
            onDelete = ForeignKey.CASCADE
        ),
        ForeignKey(
            entity = Subject::class,
            parentColumns = ["id"],
            childColumns = ["subjectId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [Index("classId"), Index("subjectId")]
)
data class ClassSubjectCrossRef(
    val classId: Long,
    val subjectId: Long
)
