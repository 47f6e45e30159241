/*
 * Declares Room access to financial_info by studentId. An insert replaces any conflicting row, the
 * read is a Flow that emits null when no row exists, and one query deletes by studentId.
 */
package com.belsaria.classmanager.data.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.belsaria.classmanager.data.model.FinancialInfo
import kotlinx.coroutines.flow.Flow

@Dao
interface FinancialInfoDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFinancialInfo(financialInfo: FinancialInfo)

    @Query("SELECT * FROM financial_info WHERE studentId = :studentId")
    fun getFinancialInfo(studentId: Long): Flow<FinancialInfo?>

    @Query("DELETE FROM financial_info WHERE studentId = :studentId")
    suspend fun deleteFinancialInfoByStudentId(studentId: Long)
}
