/*
 * Declares Room operations on health_records: single-record insert, update and delete by entity, a
 * Flow of one student's records with the latest recordDate first, a bulk delete by studentId, and
 * a list insert.
 */
package com.belsaria.classmanager.data.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.belsaria.classmanager.data.model.HealthRecord
import kotlinx.coroutines.flow.Flow

@Dao
interface HealthRecordDao {
    // Returns the new row's ID.
    @Insert
    suspend fun insertHealthRecord(healthRecord: HealthRecord): Long

    @Update
    suspend fun updateHealthRecord(healthRecord: HealthRecord)

    @Delete
    suspend fun deleteHealthRecord(healthRecord: HealthRecord)

    @Query("SELECT * FROM health_records WHERE studentId = :studentId ORDER BY recordDate DESC")
    fun getHealthRecords(studentId: Long): Flow<List<HealthRecord>>

    @Query("DELETE FROM health_records WHERE studentId = :studentId")
    suspend fun deleteHealthRecordsByStudentId(studentId: Long)

    /**
     * Conflicting rows are overwritten here. insertHealthRecord uses Room's default ABORT
     * strategy, so a conflict there throws instead.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertHealthRecords(healthRecords: List<HealthRecord>)
}
