/*
 * Room-style implementation of ActivityLogDao that reads and writes the activity_log table over
 * prepared SQLite statements. One insert adapter, built once in init, binds an ActivityLog's eight
 * fields to an INSERT OR REPLACE statement. The two read methods return Flows whose query block
 * prepares, binds, steps and closes a statement and rebuilds ActivityLog objects column by column.
 * pruneOldLogs runs one DELETE that keeps the 500 newest rows. Writes go through performSuspending
 * on the shared __db.
 */
package com.belsaria.classmanager.data.database

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.belsaria.classmanager.data.model.ActivityLog

import kotlinx.coroutines.flow.Flow

import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
public class ActivityLogDao_Impl(
  __db: RoomDatabase,
) : ActivityLogDao {
  private val __db: RoomDatabase

  /**
   * Created once in init and reused for every insertLog call.
   */
  private val __insertAdapterOfActivityLog: EntityInsertAdapter<ActivityLog>
  init {
    this.__db = __db
    this.__insertAdapterOfActivityLog = object : EntityInsertAdapter<ActivityLog>() {
      // Binding 0 for id turns into NULL through nullif, so the table assigns the key; any other
      // id is written as given, and OR REPLACE overwrites a row that already has that key.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `activity_log` (`id`,`actionType`,`entityType`,`entityId`,`entityLabel`,`classId`,`loggedAt`,`operatorHint`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

      // Parameter positions 1 to 8 follow the column list in createQuery, so changing the column
      // order means changing these indexes too.
      protected override fun bind(statement: SQLiteStatement, entity: ActivityLog) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.actionType)
        statement.bindText(3, entity.entityType)
        statement.bindLong(4, entity.entityId)
        statement.bindText(5, entity.entityLabel)
        // classId and operatorHint are the only nullable fields, so they are the only ones bound
        // with bindNull; the others are bound directly.
        val _tmpClassId: Long? = entity.classId
        if (_tmpClassId == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpClassId)
        }
        statement.bindText(7, entity.loggedAt)
        val _tmpOperatorHint: String? = entity.operatorHint
        if (_tmpOperatorHint == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpOperatorHint)
        }
      }
    }
  }

  /**
   * Runs as a write inside a transaction on the database held in __db.
   */
  public override suspend fun insertLog(log: ActivityLog): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfActivityLog.insert(_connection, log)
  }

  /**
   * Because loggedAt is text, newest first means the largest string first.
   */
  public override fun getRecentLogs(limit: Int): Flow<List<ActivityLog>> {
    val _sql: String = "SELECT * FROM activity_log ORDER BY loggedAt DESC LIMIT ?"
    // The Flow watches the activity_log table and runs this block again after writes to it, each
    // time returning a fresh list.
    return createFlow(__db, false, arrayOf("activity_log")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // LIMIT is the only placeholder, so it is parameter 1.
        _stmt.bindLong(_argIndex, limit.toLong())
        // Column indexes are looked up once per run, before the row loop, and an exception is
        // thrown if the result has no column with that name.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfActionType: Int = getColumnIndexOrThrow(_stmt, "actionType")
        val _columnIndexOfEntityType: Int = getColumnIndexOrThrow(_stmt, "entityType")
        val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "entityId")
        val _columnIndexOfEntityLabel: Int = getColumnIndexOrThrow(_stmt, "entityLabel")
        val _columnIndexOfClassId: Int = getColumnIndexOrThrow(_stmt, "classId")
        val _columnIndexOfLoggedAt: Int = getColumnIndexOrThrow(_stmt, "loggedAt")
        val _columnIndexOfOperatorHint: Int = getColumnIndexOrThrow(_stmt, "operatorHint")
        val _result: MutableList<ActivityLog> = mutableListOf()
        // step returns false after the last row, so an empty table yields an empty list rather
        // than null.
        while (_stmt.step()) {
          val _item: ActivityLog
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpActionType: String
          _tmpActionType = _stmt.getText(_columnIndexOfActionType)
          val _tmpEntityType: String
          _tmpEntityType = _stmt.getText(_columnIndexOfEntityType)
          val _tmpEntityId: Long
          _tmpEntityId = _stmt.getLong(_columnIndexOfEntityId)
          val _tmpEntityLabel: String
          _tmpEntityLabel = _stmt.getText(_columnIndexOfEntityLabel)
          // SQL NULL comes back as a Kotlin null, but only these two columns are checked; the rest
          // are read as non-null values.
          val _tmpClassId: Long?
          if (_stmt.isNull(_columnIndexOfClassId)) {
            _tmpClassId = null
          } else {
            _tmpClassId = _stmt.getLong(_columnIndexOfClassId)
          }
          val _tmpLoggedAt: String
          _tmpLoggedAt = _stmt.getText(_columnIndexOfLoggedAt)
          val _tmpOperatorHint: String?
          if (_stmt.isNull(_columnIndexOfOperatorHint)) {
            _tmpOperatorHint = null
          } else {
            _tmpOperatorHint = _stmt.getText(_columnIndexOfOperatorHint)
          }
          // Constructor arguments are passed by position, in the same order as the insert's
          // columns.
          _item =
              ActivityLog(_tmpId,_tmpActionType,_tmpEntityType,_tmpEntityId,_tmpEntityLabel,_tmpClassId,_tmpLoggedAt,_tmpOperatorHint)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * limit has no default here; a call through the interface gets 50 from ActivityLogDao.
   */
  public override fun getLogsByEntityType(entityType: String, limit: Int): Flow<List<ActivityLog>> {
    val _sql: String =
        "SELECT * FROM activity_log WHERE entityType = ? ORDER BY loggedAt DESC LIMIT ?"
    return createFlow(__db, false, arrayOf("activity_log")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, entityType)
        // entityType fills the first placeholder and limit the second, matching their order in
        // _sql.
        _argIndex = 2
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfActionType: Int = getColumnIndexOrThrow(_stmt, "actionType")
        val _columnIndexOfEntityType: Int = getColumnIndexOrThrow(_stmt, "entityType")
        val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "entityId")
        val _columnIndexOfEntityLabel: Int = getColumnIndexOrThrow(_stmt, "entityLabel")
        val _columnIndexOfClassId: Int = getColumnIndexOrThrow(_stmt, "classId")
        val _columnIndexOfLoggedAt: Int = getColumnIndexOrThrow(_stmt, "loggedAt")
        val _columnIndexOfOperatorHint: Int = getColumnIndexOrThrow(_stmt, "operatorHint")
        val _result: MutableList<ActivityLog> = mutableListOf()
        while (_stmt.step()) {
          val _item: ActivityLog
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpActionType: String
          _tmpActionType = _stmt.getText(_columnIndexOfActionType)
          val _tmpEntityType: String
          _tmpEntityType = _stmt.getText(_columnIndexOfEntityType)
          val _tmpEntityId: Long
          _tmpEntityId = _stmt.getLong(_columnIndexOfEntityId)
          val _tmpEntityLabel: String
          _tmpEntityLabel = _stmt.getText(_columnIndexOfEntityLabel)
          val _tmpClassId: Long?
          if (_stmt.isNull(_columnIndexOfClassId)) {
            _tmpClassId = null
          } else {
            _tmpClassId = _stmt.getLong(_columnIndexOfClassId)
          }
          val _tmpLoggedAt: String
          _tmpLoggedAt = _stmt.getText(_columnIndexOfLoggedAt)
          val _tmpOperatorHint: String?
          if (_stmt.isNull(_columnIndexOfOperatorHint)) {
            _tmpOperatorHint = null
          } else {
            _tmpOperatorHint = _stmt.getText(_columnIndexOfOperatorHint)
          }
          _item =
              ActivityLog(_tmpId,_tmpActionType,_tmpEntityType,_tmpEntityId,_tmpEntityLabel,_tmpClassId,_tmpLoggedAt,_tmpOperatorHint)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * With 620 rows, the subquery picks the 500 newest ids and the other 120 are deleted; with 500
   * or fewer, nothing is deleted.
   */
  public override suspend fun pruneOldLogs(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String =
        "DELETE FROM activity_log WHERE id NOT IN (SELECT id FROM activity_log ORDER BY loggedAt DESC LIMIT 500)"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // A DELETE returns no rows, so one step runs the whole statement.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * The list is empty, so none of these queries needs a type converter.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = listOf()
  }
}
