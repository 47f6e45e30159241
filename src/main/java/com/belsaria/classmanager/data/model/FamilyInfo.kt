/*
 * Room entity holding one family record per student, keyed by its own generated id. The foreign
 * key ties studentId to Student.id, and deleting a student deletes its row. The unique index on
 * studentId permits at most one row per student. Guardian and sibling names are nullable and
 * default to null.
 */
package com.belsaria.classmanager.data.model

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "family_info",
    foreignKeys = [ForeignKey(
        entity = Student::class,
        parentColumns = ["id"],
        childColumns = ["studentId"],
        onDelete = ForeignKey.CASCADE
    )],
    indices = [Index(value = ["studentId"], unique = true)]
)
data class FamilyInfo(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val studentId: Long,
    val fathersNameFamily: String,
    val mothersNameFamily: String,
    val guardianName: String? = null,
    val siblingName1: String? = null,
    val siblingName2: String? = null
)
