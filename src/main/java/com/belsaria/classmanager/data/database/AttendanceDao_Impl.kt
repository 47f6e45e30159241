/*
 * Stores and reads attendance records in the attendance_records table through Room, turning each
 * row into an AttendanceRecord and each record back into bound statement arguments. Writes go
 * through two adapters built once in init, one for insert-or-replace and one for update by id,
 * while every query prepares its own statement, binds arguments left to right, reads columns by
 * name and closes the statement in a finally block. List queries return Flows that re-run whenever
 * attendance_records changes, whereas single-record lookups and counts are suspend calls that run
 * once. Month filters use either a LIKE prefix on the date text or an exact SUBSTR comparison, and
 * several counts are limited to the 'Daily' period.
 */
package com.belsaria.classmanager.data.database

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.belsaria.classmanager.data.model.AttendanceRecord
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Implements AttendanceDao on a single RoomDatabase that every method shares, so writes made
 * through any method here invalidate the Flows returned by the others.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_ELSE_IN_WHEN")
class AttendanceDao_Impl(
  __db: RoomDatabase,
) : AttendanceDao {
  /**
   * The only database handle; each method borrows a connection from it rather than holding one.
   */
  private val __db: RoomDatabase

  /**
   * Built once and reused by both insert methods, so the single-record and batch inserts always
   * use the same SQL and binding order.
   */
  private val __insertAdapterOfAttendanceRecord: EntityInsertAdapter<AttendanceRecord>

  /**
   * Shared by updateAttendanceRecord, which is its only caller in this class.
   */
  private val __updateAdapterOfAttendanceRecord: EntityDeleteOrUpdateAdapter<AttendanceRecord>
  init {
    this.__db = __db
    this.__insertAdapterOfAttendanceRecord = object : EntityInsertAdapter<AttendanceRecord>() {
      // OR REPLACE means that if a row conflicts on a unique key, it is removed and the new values
      // are inserted. nullif turns an id of 0 into NULL, so a fresh record with id 0 has its key
      // assigned by SQLite when id is the integer primary key, while any other id is written as
      // given.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `attendance_records` (`id`,`studentId`,`classId`,`date`,`periodName`,`status`) VALUES (nullif(?, 0),?,?,?,?,?)"

      // Parameter indices are 1-based and follow the column order in the INSERT text, so adding a
      // column means shifting every later index here and in the update binder.
      protected override fun bind(statement: SQLiteStatement, entity: AttendanceRecord) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.studentId)
        statement.bindLong(3, entity.classId)
        statement.bindText(4, entity.date)
        statement.bindText(5, entity.periodName)
        statement.bindText(6, entity.status)
      }
    }
    this.__updateAdapterOfAttendanceRecord = object : EntityDeleteOrUpdateAdapter<AttendanceRecord>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `attendance_records` SET `id` = ?,`studentId` = ?,`classId` = ?,`date` = ?,`periodName` = ?,`status` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: AttendanceRecord) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.studentId)
        statement.bindLong(3, entity.classId)
        statement.bindText(4, entity.date)
        statement.bindText(5, entity.periodName)
        statement.bindText(6, entity.status)
        // The id is bound a second time for the WHERE clause, so it both locates the row and is
        // rewritten with the same value. To move a record to a new id, it has to be deleted and
        // inserted instead.
        statement.bindLong(7, entity.id)
      }
    }
  }

  /**
   * Runs on a writable connection inside a transaction; through the insert query, a record with id
   * 0 gets a new key and a record with an existing id overwrites that row.
   */
  public override suspend fun insertAttendanceRecord(attendanceRecord: AttendanceRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAttendanceRecord.insert(_connection, attendanceRecord)
  }

  /**
   * The whole list is inserted within one transaction, so a failure partway rolls back the rows
   * already written by this call. An empty list writes nothing.
   */
  public override suspend fun insertAttendanceRecords(attendanceRecords: List<AttendanceRecord>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAttendanceRecord.insert(_connection, attendanceRecords)
  }

  /**
   * Goes through the update adapter, so the row is found by attendanceRecord.id and every other
   * column is overwritten from the record.
   */
  public override suspend fun updateAttendanceRecord(attendanceRecord: AttendanceRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfAttendanceRecord.handle(_connection, attendanceRecord)
  }

  public override fun getMonthlyAttendance(classId: Long, monthYear: String): Flow<List<AttendanceRecord>> {
    // The bound value plus '%' forms a prefix match. A monthYear of the form YYYY-MM matches every
    // date text that begins with it. Since this is LIKE, any '%' or '_' inside monthYear also acts
    // as a wildcard, and matching ignores ASCII letter case.
    val _sql: String = "SELECT * FROM attendance_records WHERE classId = ? AND date LIKE ? || '%'"
    // The block re-runs, and the Flow emits a new list, each time attendance_records is
    // invalidated by a write. No ORDER BY is given, so the row order is whatever SQLite returns.
    return createFlow(__db, false, arrayOf("attendance_records")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, classId)
        _argIndex = 2
        _stmt.bindText(_argIndex, monthYear)
        // Column positions are looked up by name once per run, before stepping, so SELECT * keeps
        // working even if the table's column order differs. A missing column throws here, before
        // any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStudentId: Int = getColumnIndexOrThrow(_stmt, "studentId")
        val _columnIndexOfClassId: Int = getColumnIndexOrThrow(_stmt, "classId")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfPeriodName: Int = getColumnIndexOrThrow(_stmt, "periodName")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _result: MutableList<AttendanceRecord> = mutableListOf()
        // Each step moves to the next matching row and returns false after the last one. With no
        // matches, the loop never runs and an empty list is emitted, not null.
        while (_stmt.step()) {
          val _item: AttendanceRecord
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpStudentId: Long
          _tmpStudentId = _stmt.getLong(_columnIndexOfStudentId)
          val _tmpClassId: Long
          _tmpClassId = _stmt.getLong(_columnIndexOfClassId)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpPeriodName: String
          _tmpPeriodName = _stmt.getText(_columnIndexOfPeriodName)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          _item = AttendanceRecord(_tmpId,_tmpStudentId,_tmpClassId,_tmpDate,_tmpPeriodName,_tmpStatus)
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is closed even when binding, a column lookup or row reading throws, so a
        // failing query does not leave its statement open.
        _stmt.close()
      }
    }
  }

  public override fun getStudentAttendanceHistory(studentId: Long):
      Flow<List<AttendanceRecord>> {
    // Newest first only if the date text sorts in the same order as the dates it stands for,
    // because ORDER BY here compares the stored strings.
    val _sql: String = "SELECT * FROM attendance_records WHERE studentId = ? ORDER BY date DESC"
    return createFlow(__db, false, arrayOf("attendance_records")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, studentId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStudentId: Int = getColumnIndexOrThrow(_stmt, "studentId")
        val _columnIndexOfClassId: Int = getColumnIndexOrThrow(_stmt, "classId")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfPeriodName: Int = getColumnIndexOrThrow(_stmt, "periodName")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _result: MutableList<AttendanceRecord> = mutableListOf()
        while (_stmt.step()) {
          val _item: AttendanceRecord
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpStudentId: Long
          _tmpStudentId = _stmt.getLong(_columnIndexOfStudentId)
          val _tmpClassId: Long
          _tmpClassId = _stmt.getLong(_columnIndexOfClassId)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpPeriodName: String
          _tmpPeriodName = _stmt.getText(_columnIndexOfPeriodName)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          _item = AttendanceRecord(_tmpId,_tmpStudentId,_tmpClassId,_tmpDate,_tmpPeriodName,_tmpStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAttendanceByStudentDateType(
    studentId: Long,
    date: String,
    periodKey: String,
  ): AttendanceRecord? {
    // Requires an exact match on all three values. If several rows match, LIMIT 1 returns one of
    // them, and which one is not defined since there is no ORDER BY.
    val _sql: String =
        "SELECT * FROM attendance_records WHERE studentId = ? AND date = ? AND periodName = ? LIMIT 1"
    // This is a one-time read on a read-only connection without a transaction, so later writes do
    // not re-run it, unlike the Flow queries.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, studentId)
        _argIndex = 2
        _stmt.bindText(_argIndex, date)
        _argIndex = 3
        _stmt.bindText(_argIndex, periodKey)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStudentId: Int = getColumnIndexOrThrow(_stmt, "studentId")
        val _columnIndexOfClassId: Int = getColumnIndexOrThrow(_stmt, "classId")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfPeriodName: Int = getColumnIndexOrThrow(_stmt, "periodName")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _result: AttendanceRecord?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpStudentId: Long
          _tmpStudentId = _stmt.getLong(_columnIndexOfStudentId)
          val _tmpClassId: Long
          _tmpClassId = _stmt.getLong(_columnIndexOfClassId)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpPeriodName: String
          _tmpPeriodName = _stmt.getText(_columnIndexOfPeriodName)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          _result =
              AttendanceRecord(_tmpId,_tmpStudentId,_tmpClassId,_tmpDate,_tmpPeriodName,_tmpStatus)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getAttendanceForClassByDateAndType(
    classId: Long,
    date: String,
    periodKey: String,
  ): Flow<List<AttendanceRecord>> {
    // Exact equality on date, unlike the month queries, so the date text must match the stored
    // text character for character.
    val _sql: String =
        "SELECT * FROM attendance_records WHERE classId = ? AND date = ? AND periodName = ?"
    return createFlow(__db, false, arrayOf("attendance_records")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, classId)
        _argIndex = 2
        _stmt.bindText(_argIndex, date)
        _argIndex = 3
        _stmt.bindText(_argIndex, periodKey)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStudentId: Int = getColumnIndexOrThrow(_stmt, "studentId")
        val _columnIndexOfClassId: Int = getColumnIndexOrThrow(_stmt, "classId")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfPeriodName: Int = getColumnIndexOrThrow(_stmt, "periodName")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _result: MutableList<AttendanceRecord> = mutableListOf()
        while (_stmt.step()) {
          val _item: AttendanceRecord
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpStudentId: Long
          _tmpStudentId = _stmt.getLong(_columnIndexOfStudentId)
          val _tmpClassId: Long
          _tmpClassId = _stmt.getLong(_columnIndexOfClassId)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpPeriodName: String
          _tmpPeriodName = _stmt.getText(_columnIndexOfPeriodName)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          _item = AttendanceRecord(_tmpId,_tmpStudentId,_tmpClassId,_tmpDate,_tmpPeriodName,_tmpStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getWorkingDaysForClassInMonth(classId: Long, yearMonthPattern: String): Int {
    // Counts each distinct date string once across all students of the class, and only for rows
    // whose periodName is exactly 'Daily'. For example, three students marked on the same two
    // dates give 2, not 6. The month is a LIKE prefix, with the same wildcard behaviour as
    // getMonthlyAttendance.
    val _sql: String =
        "SELECT COUNT(DISTINCT date) FROM attendance_records WHERE classId = ? AND date LIKE ? || '%' AND periodName = 'Daily'"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, classId)
        _argIndex = 2
        _stmt.bindText(_argIndex, yearMonthPattern)
        val _result: Int
        // COUNT always yields one row, so the else branch is only a fallback. A class with no
        // matching rows returns 0 through the count itself.
        if (_stmt.step()) {
          val _tmp: Int
          // The count is read as a Long and narrowed with toInt, which would wrap only above
          // Int.MAX_VALUE.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getDailyAttendanceForStudentInMonth(
    classId: Long,
    studentId: Long,
    yearMonthPattern: String,
  ): Flow<List<AttendanceRecord>> {
    // The same filter as getAttendanceForStudentInMonthByPeriod with the period fixed to 'Daily'.
    val _sql: String =
        "SELECT * FROM attendance_records WHERE classId = ? AND studentId = ? AND date LIKE ? || '%' AND periodName = 'Daily'"
    return createFlow(__db, false, arrayOf("attendance_records")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, classId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, studentId)
        _argIndex = 3
        // Arguments bind in the order the placeholders appear: class, then student, then month
        // pattern.
        _stmt.bindText(_argIndex, yearMonthPattern)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStudentId: Int = getColumnIndexOrThrow(_stmt, "studentId")
        val _columnIndexOfClassId: Int = getColumnIndexOrThrow(_stmt, "classId")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfPeriodName: Int = getColumnIndexOrThrow(_stmt, "periodName")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _result: MutableList<AttendanceRecord> = mutableListOf()
        while (_stmt.step()) {
          val _item: AttendanceRecord
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpStudentId: Long
          _tmpStudentId = _stmt.getLong(_columnIndexOfStudentId)
          val _tmpClassId: Long
          _tmpClassId = _stmt.getLong(_columnIndexOfClassId)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpPeriodName: String
          _tmpPeriodName = _stmt.getText(_columnIndexOfPeriodName)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          _item = AttendanceRecord(_tmpId,_tmpStudentId,_tmpClassId,_tmpDate,_tmpPeriodName,_tmpStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getAttendanceForStudentInMonthByPeriod(
    classId: Long,
    studentId: Long,
    yearMonthPattern: String,
    periodKey: String,
  ): Flow<List<AttendanceRecord>> {
    // Combines class, student, month prefix and period. Records for the same student in another
    // class are excluded even when the dates and period match.
    val _sql: String =
        "SELECT * FROM attendance_records WHERE classId = ? AND studentId = ? AND date LIKE ? || '%' AND periodName = ?"
    return createFlow(__db, false, arrayOf("attendance_records")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, classId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, studentId)
        _argIndex = 3
        _stmt.bindText(_argIndex, yearMonthPattern)
        _argIndex = 4
        _stmt.bindText(_argIndex, periodKey)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStudentId: Int = getColumnIndexOrThrow(_stmt, "studentId")
        val _columnIndexOfClassId: Int = getColumnIndexOrThrow(_stmt, "classId")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfPeriodName: Int = getColumnIndexOrThrow(_stmt, "periodName")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _result: MutableList<AttendanceRecord> = mutableListOf()
        while (_stmt.step()) {
          val _item: AttendanceRecord
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpStudentId: Long
          _tmpStudentId = _stmt.getLong(_columnIndexOfStudentId)
          val _tmpClassId: Long
          _tmpClassId = _stmt.getLong(_columnIndexOfClassId)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpPeriodName: String
          _tmpPeriodName = _stmt.getText(_columnIndexOfPeriodName)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          _item = AttendanceRecord(_tmpId,_tmpStudentId,_tmpClassId,_tmpDate,_tmpPeriodName,_tmpStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getWorkingDaysForClassInMonthByPeriod(
    classId: Long,
    yearMonthPattern: String,
    periodKey: String,
  ): Int {
    // Generalises getWorkingDaysForClassInMonth to any period: passing "Daily" as periodKey gives
    // the same count.
    val _sql: String =
        "SELECT COUNT(DISTINCT date) FROM attendance_records WHERE classId = ? AND date LIKE ? || '%' AND periodName = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, classId)
        _argIndex = 2
        _stmt.bindText(_argIndex, yearMonthPattern)
        _argIndex = 3
        _stmt.bindText(_argIndex, periodKey)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getAttendanceForClassInMonthByPeriod(
    classId: Long,
    yearMonthPattern: String,
    periodKey: String,
  ): Flow<List<AttendanceRecord>> {
    // Returns every student's records for the class, month and period. Callers can group these by
    // studentId and set them against getWorkingDaysForClassInMonthByPeriod.
    val _sql: String =
        "SELECT * FROM attendance_records WHERE classId = ? AND date LIKE ? || '%' AND periodName = ?"
    return createFlow(__db, false, arrayOf("attendance_records")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, classId)
        _argIndex = 2
        _stmt.bindText(_argIndex, yearMonthPattern)
        _argIndex = 3
        _stmt.bindText(_argIndex, periodKey)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStudentId: Int = getColumnIndexOrThrow(_stmt, "studentId")
        val _columnIndexOfClassId: Int = getColumnIndexOrThrow(_stmt, "classId")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfPeriodName: Int = getColumnIndexOrThrow(_stmt, "periodName")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _result: MutableList<AttendanceRecord> = mutableListOf()
        while (_stmt.step()) {
          val _item: AttendanceRecord
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpStudentId: Long
          _tmpStudentId = _stmt.getLong(_columnIndexOfStudentId)
          val _tmpClassId: Long
          _tmpClassId = _stmt.getLong(_columnIndexOfClassId)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpPeriodName: String
          _tmpPeriodName = _stmt.getText(_columnIndexOfPeriodName)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          _item = AttendanceRecord(_tmpId,_tmpStudentId,_tmpClassId,_tmpDate,_tmpPeriodName,_tmpStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getDistinctPeriodNamesForClass(classId: Long): Flow<List<String>> {
    // Each periodName appears once, sorted by SQLite's default text ordering, which is
    // case-sensitive. Names reach this list only after at least one record uses them.
    val _sql: String =
        "SELECT DISTINCT periodName FROM attendance_records WHERE classId = ? ORDER BY periodName ASC"
    return createFlow(__db, false, arrayOf("attendance_records")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, classId)
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          // The query selects one column, so index 0 is read directly and no lookup by name is
          // needed.
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun countDistinctAttendanceDaysForClassInMonth(classId: Long, yearMonth: String): Int {
    // Differs from getWorkingDaysForClassInMonth in three ways: every period counts, the month
    // must equal the first 7 characters exactly instead of matching a LIKE prefix, and only the
    // first 10 characters count as the day. Two rows whose date texts share those 10 characters
    // but differ after them therefore count as one day.
    val _sql: String =
        "SELECT COUNT(DISTINCT SUBSTR(date, 1, 10)) FROM attendance_records WHERE classId = ? AND SUBSTR(date, 1, 7) = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, classId)
        _argIndex = 2
        // yearMonth is compared with '=' against a 7-character substring, so a value of any other
        // length matches no rows and the count is 0.
        _stmt.bindText(_argIndex, yearMonth)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getAttendanceForDate(date: String): Flow<List<AttendanceRecord>> {
    // Not limited to a class, so the list covers every class that has records on that date.
    val _sql: String = "SELECT * FROM attendance_records WHERE date = ?"
    return createFlow(__db, false, arrayOf("attendance_records")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, date)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStudentId: Int = getColumnIndexOrThrow(_stmt, "studentId")
        val _columnIndexOfClassId: Int = getColumnIndexOrThrow(_stmt, "classId")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfPeriodName: Int = getColumnIndexOrThrow(_stmt, "periodName")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _result: MutableList<AttendanceRecord> = mutableListOf()
        while (_stmt.step()) {
          val _item: AttendanceRecord
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpStudentId: Long
          _tmpStudentId = _stmt.getLong(_columnIndexOfStudentId)
          val _tmpClassId: Long
          _tmpClassId = _stmt.getLong(_columnIndexOfClassId)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpPeriodName: String
          _tmpPeriodName = _stmt.getText(_columnIndexOfPeriodName)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          _item = AttendanceRecord(_tmpId,_tmpStudentId,_tmpClassId,_tmpDate,_tmpPeriodName,_tmpStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getAttendanceForClassByDate(classId: Long, date: String):
      Flow<List<AttendanceRecord>> {
    // Covers every period for the class on that date. Use getAttendanceForClassByDateAndType to
    // narrow the list to one period.
    val _sql: String = "SELECT * FROM attendance_records WHERE classId = ? AND date = ?"
    return createFlow(__db, false, arrayOf("attendance_records")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, classId)
        _argIndex = 2
        _stmt.bindText(_argIndex, date)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStudentId: Int = getColumnIndexOrThrow(_stmt, "studentId")
        val _columnIndexOfClassId: Int = getColumnIndexOrThrow(_stmt, "classId")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfPeriodName: Int = getColumnIndexOrThrow(_stmt, "periodName")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _result: MutableList<AttendanceRecord> = mutableListOf()
        while (_stmt.step()) {
          val _item: AttendanceRecord
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpStudentId: Long
          _tmpStudentId = _stmt.getLong(_columnIndexOfStudentId)
          val _tmpClassId: Long
          _tmpClassId = _stmt.getLong(_columnIndexOfClassId)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpPeriodName: String
          _tmpPeriodName = _stmt.getText(_columnIndexOfPeriodName)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          _item = AttendanceRecord(_tmpId,_tmpStudentId,_tmpClassId,_tmpDate,_tmpPeriodName,_tmpStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes all attendance for the class in one transaction. Rows of other classes are untouched,
   * and nothing is returned to tell how many rows were deleted.
   */
  public override suspend fun deleteAttendanceByClassId(classId: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM attendance_records WHERE classId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, classId)
      // A single step runs the DELETE. No row count is read, so deleting when nothing matches
      // completes silently.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Clears one class's marks for one date and period, for example so that a fresh set can be
   * inserted afterwards. This call is its own transaction, so a later insert made through another
   * call is not atomic with it.
   */
  public override suspend fun deleteAttendanceByClassDateAndPeriod(
    classId: Long,
    date: String,
    periodName: String,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String =
        "DELETE FROM attendance_records WHERE classId = ? AND date = ? AND periodName = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, classId)
      _argIndex = 2
      _stmt.bindText(_argIndex, date)
      _argIndex = 3
      _stmt.bindText(_argIndex, periodName)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Returns an empty list because every AttendanceRecord field is a Long or a String, which the
     * statements bind and read directly.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
