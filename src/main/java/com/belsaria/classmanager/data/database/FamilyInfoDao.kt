/*
 * Declares Room access to family_info by studentId. Inserts replace on conflict and return the row
 * id, reads are a Flow that emits null when the student has no row, and rows can be deleted as an
 * entity or by studentId.
 */
package com.belsaria.classmanager.data.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.belsaria.classmanager.data.model.FamilyInfo
import kotlinx.coroutines.flow.Flow

@Dao
interface FamilyInfoDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFamilyInfo(familyInfo: FamilyInfo): Long

    @Update
    suspend fun updateFamilyInfo(familyInfo: FamilyInfo)

    @Query("SELECT * FROM family_info WHERE studentId = :studentId")
    fun getFamilyInfoByStudentId(studentId: Long): Flow<FamilyInfo?>

    @Delete
    suspend fun deleteFamilyInfo(familyInfo: FamilyInfo)

    @Query("DELETE FROM family_info WHERE studentId = :studentId")
    suspend fun deleteFamilyInfoByStudentId(studentId: Long)
}
