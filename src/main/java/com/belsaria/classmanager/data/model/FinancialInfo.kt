/*
 * Room entity for a student's bank details, with studentId as the primary key, so each student has
 * at most one row.
 */
package com.belsaria.classmanager.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "financial_info")
data class FinancialInfo(
    @PrimaryKey val studentId: Long,
    val accountNo: String,
    val ifscCode: String,
    val bankName: String,
    val bankBranch: String,
    val accountHolderName: String,
    val relaion: String
)
