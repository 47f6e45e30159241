/*
 * Defines the Room table row for one student, linked to its class through classId, with identity,
 * family, contact and leaving details stored mostly as plain strings. The isActive flag defaults
 * to true, and the deletion and leaving fields stay null unless set.
 */
package com.belsaria.classmanager.data.model

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Because of the CASCADE, deleting a class row also removes every student whose classId matches
 * it. The paired index covers lookups filtered by class and active state together.
 */
@Entity(
    tableName = "students",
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
        Index(value = ["classId", "isActive"])
    ]
)
/**
 * With autoGenerate, an id left at 0 makes Room assign a new key on insert. Date fields are
 * free-form strings with no enforced format.
 */
data class Student(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val classId: Long,
    val genRegiNo: String,
    val rollNo: String,
    val firstName: String,
    val fathersName: String,
    val surname: String,
    val sex: String,
    val dob: String,
    val religion: String,
    val caste: String,
    val subCaste: String,
    val casteCategory: String,
    val minority: Boolean? = null,
    val photo: String?,
    val birthPlace: String,
    val birthPlaceAddress: String,
    val adharNo: String?,
    val studentId: String?,
    val apaarNo: String? = null,
    val nationality: String,
    val motherTongue: String,
    val fathersProfession: String,
    val mothersProfession: String,
    val mothersName: String,
    val bloodGroup: String? = null,
    val classAdmissionDate: String? = null,
    val address: String,
    val fathersContact: String,
    val mothersContact: String? = null,
    val email: String? = null,
    val location: String? = null,
    val isActive: Boolean = true,
    val deletedAt: String? = null,
    val deletedBy: String? = null,
    val deletionReason: String? = null,
    val leftClass: String? = null,
    val remark: String? = null,
    val leftAcademicYear: String? = null,
    val character: String? = null,
    val academicProgress: String? = null
)
