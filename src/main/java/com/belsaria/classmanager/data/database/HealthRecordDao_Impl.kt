/*
 * Stores dated HealthRecord entries in health_records through Room; each row has its own id, a
 * studentId and one parameter name and value. A single insert aborts on a conflict while a list
 * insert replaces, so the two insert paths behave differently for an entity whose id already
 * exists. Delete and update by entity match on id. The read is a Flow of one student's records,
 * newest recordDate first, that re-queries whenever health_records changes.
 */
package com.belsaria.classmanager.data.database

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.belsaria.classmanager.data.model.HealthRecord
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class HealthRecordDao_Impl(
  __db: RoomDatabase,
) : HealthRecordDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfHealthRecord: EntityInsertAdapter<HealthRecord>

  private val __insertAdapterOfHealthRecord_1: EntityInsertAdapter<HealthRecord>

  private val __deleteAdapterOfHealthRecord: EntityDeleteOrUpdateAdapter<HealthRecord>

  private val __updateAdapterOfHealthRecord: EntityDeleteOrUpdateAdapter<HealthRecord>
  init {
    this.__db = __db
    this.__insertAdapterOfHealthRecord = object : EntityInsertAdapter<HealthRecord>() {
      // OR ABORT makes an insert whose non-zero id already exists fail instead of overwriting the
      // stored row.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `health_records` (`id`,`studentId`,`parameterName`,`parameterValue`,`recordDate`) VALUES (nullif(?, 0),?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: HealthRecord) {
        bindHealthRecord(statement, entity)
      }
    }
    // A second adapter for the same table that differs only by using OR REPLACE; the list insert
    // uses it.
    this.__insertAdapterOfHealthRecord_1 = object : EntityInsertAdapter<HealthRecord>() {
      // nullif maps id 0 to NULL so SQLite assigns a new id, while a record carrying an existing
      // id replaces that row.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `health_records` (`id`,`studentId`,`parameterName`,`parameterValue`,`recordDate`) VALUES (nullif(?, 0),?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: HealthRecord) {
        bindHealthRecord(statement, entity)
      }
    }
    this.__deleteAdapterOfHealthRecord = object : EntityDeleteOrUpdateAdapter<HealthRecord>() {
      protected override fun createQuery(): String = "DELETE FROM `health_records` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: HealthRecord) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfHealthRecord = object : EntityDeleteOrUpdateAdapter<HealthRecord>() {
      protected override fun createQuery(): String = "UPDATE OR ABORT `health_records` SET `id` = ?,`studentId` = ?,`parameterName` = ?,`parameterValue` = ?,`recordDate` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: HealthRecord) {
        bindHealthRecord(statement, entity)
        // Parameter 6 is the WHERE key, bound after the five SET values.
        statement.bindLong(6, entity.id)
      }
    }
  }

  /**
   * Indexes 1 to 5 follow the column order of all three SQL strings that call this helper.
   */
  private fun bindHealthRecord(statement: SQLiteStatement, entity: HealthRecord) {
    statement.bindLong(1, entity.id)
    statement.bindLong(2, entity.studentId)
    statement.bindText(3, entity.parameterName)
    statement.bindText(4, entity.parameterValue)
    statement.bindText(5, entity.recordDate)
  }

  /**
   * Returns the newly assigned id when the record's id is 0.
   */
  public override suspend fun insertHealthRecord(healthRecord: HealthRecord): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfHealthRecord.insertAndReturnId(_connection, healthRecord)
  }

  /**
   * All records are written in one transaction. Under OR REPLACE, a clash on id overwrites the
   * stored row rather than stopping the batch.
   */
  public override suspend fun insertHealthRecords(healthRecords: List<HealthRecord>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfHealthRecord_1.insert(_connection, healthRecords)
  }

  public override suspend fun deleteHealthRecord(healthRecord: HealthRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfHealthRecord.handle(_connection, healthRecord)
  }

  public override suspend fun updateHealthRecord(healthRecord: HealthRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfHealthRecord.handle(_connection, healthRecord)
  }

  public override fun getHealthRecords(studentId: Long): Flow<List<HealthRecord>> {
    // recordDate is compared as text, so newest-first holds only as far as the stored strings sort
    // in date order.
    val _sql: String = "SELECT * FROM health_records WHERE studentId = ? ORDER BY recordDate DESC"
    return createFlow(__db, false, arrayOf("health_records")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, studentId)
        // Column indexes are resolved once before the loop and reused for every row.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStudentId: Int = getColumnIndexOrThrow(_stmt, "studentId")
        val _columnIndexOfParameterName: Int = getColumnIndexOrThrow(_stmt, "parameterName")
        val _columnIndexOfParameterValue: Int = getColumnIndexOrThrow(_stmt, "parameterValue")
        val _columnIndexOfRecordDate: Int = getColumnIndexOrThrow(_stmt, "recordDate")
        val _result: MutableList<HealthRecord> = mutableListOf()
        while (_stmt.step()) {
          _result.add(HealthRecord(_stmt.getLong(_columnIndexOfId), _stmt.getLong(_columnIndexOfStudentId), _stmt.getText(_columnIndexOfParameterName), _stmt.getText(_columnIndexOfParameterValue), _stmt.getText(_columnIndexOfRecordDate)))
        }
        // Returns an empty list, not null, when the student has no records.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteHealthRecordsByStudentId(studentId: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM health_records WHERE studentId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, studentId)
      // Removes every health record of the student in one statement.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Empty because every field is bound as a long or text.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
