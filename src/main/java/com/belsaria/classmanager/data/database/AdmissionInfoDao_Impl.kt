/*
 * Stores one AdmissionInfo per student in the admission_info table through Room, keyed by
 * studentId. Writes go through three statement adapters that init builds once, and each write runs
 * inside a write transaction. The single read is a Flow that Room re-runs whenever admission_info
 * changes. The shared bind helper fills eight columns in the order the insert and update SQL list
 * them, and the update binds the key once more for its WHERE clause.
 */
package com.belsaria.classmanager.data.database

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.belsaria.classmanager.data.model.AdmissionInfo
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class AdmissionInfoDao_Impl(
  __db: RoomDatabase,
) : AdmissionInfoDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfAdmissionInfo: EntityInsertAdapter<AdmissionInfo>

  private val __deleteAdapterOfAdmissionInfo: EntityDeleteOrUpdateAdapter<AdmissionInfo>

  private val __updateAdapterOfAdmissionInfo: EntityDeleteOrUpdateAdapter<AdmissionInfo>
  init {
    this.__db = __db
    this.__insertAdapterOfAdmissionInfo = object : EntityInsertAdapter<AdmissionInfo>() {
      // The delete and update adapters match rows on studentId, so that column is the key here. OR
      // REPLACE therefore makes a second insert for the same student overwrite the earlier row
      // instead of failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `admission_info` (`studentId`,`preSchoolName`,`preSchoolUdise`,`preSchoolClass`,`preSchoolMedium`,`admissionDate`,`admissionClass`,`admissionMedium`) VALUES (?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: AdmissionInfo) {
        bindAdmissionInfo(statement, entity)
      }
    }
    this.__deleteAdapterOfAdmissionInfo = object : EntityDeleteOrUpdateAdapter<AdmissionInfo>() {
      protected override fun createQuery(): String = "DELETE FROM `admission_info` WHERE `studentId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: AdmissionInfo) {
        // Only the key is bound, so the other fields of the passed entity play no part in which
        // row is removed.
        statement.bindLong(1, entity.studentId)
      }
    }
    this.__updateAdapterOfAdmissionInfo = object : EntityDeleteOrUpdateAdapter<AdmissionInfo>() {
      protected override fun createQuery(): String = "UPDATE OR ABORT `admission_info` SET `studentId` = ?,`preSchoolName` = ?,`preSchoolUdise` = ?,`preSchoolClass` = ?,`preSchoolMedium` = ?,`admissionDate` = ?,`admissionClass` = ?,`admissionMedium` = ? WHERE `studentId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: AdmissionInfo) {
        bindAdmissionInfo(statement, entity)
        // Placeholder 9 is the WHERE key. The same studentId goes into both SET and WHERE, so an
        // update rewrites that student's row in place, and it changes nothing if no row has that
        // studentId.
        statement.bindLong(9, entity.studentId)
      }
    }
  }

  /**
   * Indexes 1 to 8 must follow the column order written in the insert and update SQL. Swapping two
   * lines here stores values in the wrong columns without any error.
   */
  private fun bindAdmissionInfo(statement: SQLiteStatement, entity: AdmissionInfo) {
    statement.bindLong(1, entity.studentId)
    statement.bindText(2, entity.preSchoolName)
    statement.bindText(3, entity.preSchoolUdise)
    statement.bindText(4, entity.preSchoolClass)
    statement.bindText(5, entity.preSchoolMedium)
    statement.bindText(6, entity.admissionDate)
    statement.bindText(7, entity.admissionClass)
    statement.bindText(8, entity.admissionMedium)
  }

  /**
   * Returns the row id SQLite reports for the row just written, whether it was newly added or
   * replaced an older one.
   */
  public override suspend fun insertAdmissionInfo(admissionInfo: AdmissionInfo): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAdmissionInfo.insertAndReturnId(_connection, admissionInfo)
  }

  public override suspend fun deleteAdmissionInfo(admissionInfo: AdmissionInfo): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfAdmissionInfo.handle(_connection, admissionInfo)
  }

  public override suspend fun updateAdmissionInfo(admissionInfo: AdmissionInfo): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfAdmissionInfo.handle(_connection, admissionInfo)
  }

  public override fun getAdmissionInfoByStudentId(studentId: Long): Flow<AdmissionInfo?> {
    val _sql: String = "SELECT * FROM admission_info WHERE studentId = ?"
    // The lambda runs again on every change to admission_info, preparing and closing a fresh
    // statement each time.
    return createFlow(__db, false, arrayOf("admission_info")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, studentId)
        // Resolves the column index by name on each call instead of caching it.
        val _text: (String) -> String = { _name -> _stmt.getText(getColumnIndexOrThrow(_stmt, _name)) }
        if (_stmt.step()) {
          AdmissionInfo(_stmt.getLong(getColumnIndexOrThrow(_stmt, "studentId")), _text("preSchoolName"), _text("preSchoolUdise"), _text("preSchoolClass"), _text("preSchoolMedium"), _text("admissionDate"), _text("admissionClass"), _text("admissionMedium"))
        } else {
          // Emits null when the student has no admission row yet.
          null
        }
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteAdmissionInfoByStudentId(studentId: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM admission_info WHERE studentId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, studentId)
      // One step runs the DELETE; when no row matches, nothing is removed and no error is raised.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Empty because every field is bound as a plain long or text, with no type converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
