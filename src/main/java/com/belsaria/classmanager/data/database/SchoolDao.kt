/*
 * Declares Room operations on schools: entity insert, update and delete, plus observable reads of
 * all schools or one school by id.
 */
package com.belsaria.classmanager.data.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.belsaria.classmanager.data.model.School
import kotlinx.coroutines.flow.Flow

@Dao
interface SchoolDao {
    @Insert
    suspend fun insertSchool(school: School): Long

    @Update
    suspend fun updateSchool(school: School)

    @Delete
    suspend fun deleteSchool(school: School)

    @Query("SELECT * FROM schools")
    fun getAllSchools(): Flow<List<School>>

    /**
     * Emits null while no school has this id. It emits again whenever the schools table changes.
     */
    @Query("SELECT * FROM schools WHERE id = :schoolId")
    fun getSchoolById(schoolId: Long): Flow<School?>
}
