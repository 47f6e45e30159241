package com.belsaria.classmanager.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Root of the cascade chain: deleting a school deletes its classes and everything under them.
 * logo holds a file path (remapped by DatabaseBuilder.remapPhotoPaths).
 */
@Entity(tableName = "schools")
data class School(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val udise: String,
    val address: String,
    val administration: String? = null,
    val email: String? = null,
    val boardName: String? = null,
    val affiliationNo: String? = null,
    val phoneNo: String? = null,
    val approvalNo: String? = null,
    val logo: String? = null,
    val headMasterName: String? = null
)
