/*
 * Room DAO for admission_info, keyed in practice by studentId for reads and bulk deletes. Insert
 * replaces on conflict and returns the row id.
 */
package com.belsaria.classmanager.data.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.belsaria.classmanager.data.model.AdmissionInfo

import kotlinx.coroutines.flow.Flow

@Dao
interface AdmissionInfoDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAdmissionInfo(admissionInfo: AdmissionInfo): Long

    @Update
    suspend fun updateAdmissionInfo(admissionInfo: AdmissionInfo)

    @Delete
    suspend fun deleteAdmissionInfo(admissionInfo: AdmissionInfo)

    /**
     * Emits null while the student has no matching row and emits again when the table changes.
     */
    @Query("SELECT * FROM admission_info WHERE studentId = :studentId")
    fun getAdmissionInfoByStudentId(studentId: Long): Flow<AdmissionInfo?>

    /**
     * Removes every row with this studentId, and does nothing when none matches.
     */
    @Query("DELETE FROM admission_info WHERE studentId = :studentId")
    suspend fun deleteAdmissionInfoByStudentId(studentId: Long)
}
