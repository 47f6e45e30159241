/*
 * Stores and reads rows of the test_marks table through Room, giving each row back as a TestMarks
 * with the id, testId, studentId, attendance flag, marks and optional remarks. The constructor
 * builds one insert adapter bound to the database, and insertOrUpdateMarks reuses it for every
 * batch. Each read prepares its statement on a connection that Room supplies, either through
 * performSuspending for one-shot calls or through createFlow for observed queries, and closes it
 * in a finally block. Every query maps a row the same way, looking up columns by name. The
 * attendance flag is kept as an integer 0 or 1, and remarks may be NULL.
 */
package com.belsaria.classmanager.data.database

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.belsaria.classmanager.data.model.TestMarks
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class TestMarksDao_Impl(
  __db: RoomDatabase,
) : TestMarksDao {
  private val __db: RoomDatabase

  /**
   * Created once in init and shared by every call to insertOrUpdateMarks, so the INSERT text and
   * its binding rules are defined in a single place.
   */
  private val __insertAdapterOfTestMarks: EntityInsertAdapter<TestMarks>
  init {
    this.__db = __db
    this.__insertAdapterOfTestMarks = object : EntityInsertAdapter<TestMarks>() {
      // An id of 0 is turned into NULL so SQLite assigns a new row id.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `test_marks` (`id`,`testId`,`studentId`,`attendanceStatus`,`marksObtained`,`remarks`) VALUES (nullif(?, 0),?,?,?,?,?)"

      // Binding positions follow the column list of the INSERT in createQuery, so position 1 is id
      // and position 6 is remarks. Reordering either side without the other would put values into
      // the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: TestMarks) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.testId)
        statement.bindLong(3, entity.studentId)
        // SQLite has no boolean type, so true is written as 1 and false as 0. The readers below
        // turn any nonzero value back into true.
        val _tmp: Int = if (entity.attendanceStatus) 1 else 0
        statement.bindLong(4, _tmp.toLong())
        statement.bindDouble(5, entity.marksObtained)
        // Remarks is the only nullable field, so it needs an explicit bindNull rather than a text
        // bind.
        val _tmpRemarks: String? = entity.remarks
        if (_tmpRemarks == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpRemarks)
        }
      }
    }
  }

  /**
   * Runs as a write (isReadOnly false) inside one transaction (inTransaction true), so a failure
   * partway through the list leaves none of the batch applied. Because the statement is INSERT OR
   * REPLACE, a row that collides with an existing key replaces that row instead of failing. An
   * empty list writes nothing.
   */
  public override suspend fun insertOrUpdateMarks(marks: List<TestMarks>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfTestMarks.insert(_connection, marks)
  }

  /**
   * Returns a Flow that runs the query on collection and runs it again whenever Room reports a
   * change to test_marks, so each emission is the full current list for testId.
   */
  public override fun getMarksForTest(testId: Long): Flow<List<TestMarks>> {
    val _sql: String = "SELECT * FROM test_marks WHERE testId = ?"
    return createFlow(__db, false, arrayOf("test_marks")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, testId)
        // Indices are looked up by column name so the mapping does not depend on the column order
        // that SELECT * returns. getColumnIndexOrThrow fails if a column is absent.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTestId: Int = getColumnIndexOrThrow(_stmt, "testId")
        val _columnIndexOfStudentId: Int = getColumnIndexOrThrow(_stmt, "studentId")
        val _columnIndexOfAttendanceStatus: Int = getColumnIndexOrThrow(_stmt, "attendanceStatus")
        val _columnIndexOfMarksObtained: Int = getColumnIndexOrThrow(_stmt, "marksObtained")
        val _columnIndexOfRemarks: Int = getColumnIndexOrThrow(_stmt, "remarks")
        val _result: MutableList<TestMarks> = mutableListOf()
        while (_stmt.step()) {
          val _item: TestMarks
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTestId: Long
          _tmpTestId = _stmt.getLong(_columnIndexOfTestId)
          val _tmpStudentId: Long
          _tmpStudentId = _stmt.getLong(_columnIndexOfStudentId)
          val _tmpAttendanceStatus: Boolean
          val _tmp: Int
          // The stored integer is read as a Long and compared with zero. For example, 1 maps to
          // true and 0 maps to false.
          _tmp = _stmt.getLong(_columnIndexOfAttendanceStatus).toInt()
          _tmpAttendanceStatus = _tmp != 0
          val _tmpMarksObtained: Double
          _tmpMarksObtained = _stmt.getDouble(_columnIndexOfMarksObtained)
          val _tmpRemarks: String?
          if (_stmt.isNull(_columnIndexOfRemarks)) {
            _tmpRemarks = null
          } else {
            _tmpRemarks = _stmt.getText(_columnIndexOfRemarks)
          }
          _item = TestMarks(_tmpId,_tmpTestId,_tmpStudentId,_tmpAttendanceStatus,_tmpMarksObtained,_tmpRemarks)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs as a one-shot read (isReadOnly true) without a transaction.
   */
  public override suspend fun getMarkForStudent(testId: Long, studentId: Long): TestMarks? {
    val _sql: String = "SELECT * FROM test_marks WHERE testId = ? AND studentId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, testId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, studentId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTestId: Int = getColumnIndexOrThrow(_stmt, "testId")
        val _columnIndexOfStudentId: Int = getColumnIndexOrThrow(_stmt, "studentId")
        val _columnIndexOfAttendanceStatus: Int = getColumnIndexOrThrow(_stmt, "attendanceStatus")
        val _columnIndexOfMarksObtained: Int = getColumnIndexOrThrow(_stmt, "marksObtained")
        val _columnIndexOfRemarks: Int = getColumnIndexOrThrow(_stmt, "remarks")
        // Only the first row is stepped. If several rows share this testId and studentId, the
        // others are ignored, and when no row matches the result is null.
        val _result: TestMarks?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTestId: Long
          _tmpTestId = _stmt.getLong(_columnIndexOfTestId)
          val _tmpStudentId: Long
          _tmpStudentId = _stmt.getLong(_columnIndexOfStudentId)
          val _tmpAttendanceStatus: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfAttendanceStatus).toInt()
          _tmpAttendanceStatus = _tmp != 0
          val _tmpMarksObtained: Double
          _tmpMarksObtained = _stmt.getDouble(_columnIndexOfMarksObtained)
          val _tmpRemarks: String?
          if (_stmt.isNull(_columnIndexOfRemarks)) {
            _tmpRemarks = null
          } else {
            _tmpRemarks = _stmt.getText(_columnIndexOfRemarks)
          }
          _result = TestMarks(_tmpId,_tmpTestId,_tmpStudentId,_tmpAttendanceStatus,_tmpMarksObtained,_tmpRemarks)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The SQL is built once, when the method is called, with one placeholder per element. For
   * example, three ids give "IN (?,?,?)". An empty list appends no placeholders.
   */
  public override fun getMarksByTestIds(testIds: List<Long>): Flow<List<TestMarks>> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM test_marks WHERE testId IN (")
    val _inputSize: Int = testIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return createFlow(__db, false, arrayOf("test_marks")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Values are bound in list order, starting at index 1, to match the placeholders appended
        // above.
        for (_item_1: Long in testIds) {
          _stmt.bindLong(_argIndex, _item_1)
          _argIndex++
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTestId: Int = getColumnIndexOrThrow(_stmt, "testId")
        val _columnIndexOfStudentId: Int = getColumnIndexOrThrow(_stmt, "studentId")
        val _columnIndexOfAttendanceStatus: Int = getColumnIndexOrThrow(_stmt, "attendanceStatus")
        val _columnIndexOfMarksObtained: Int = getColumnIndexOrThrow(_stmt, "marksObtained")
        val _columnIndexOfRemarks: Int = getColumnIndexOrThrow(_stmt, "remarks")
        val _result: MutableList<TestMarks> = mutableListOf()
        while (_stmt.step()) {
          val _item: TestMarks
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTestId: Long
          _tmpTestId = _stmt.getLong(_columnIndexOfTestId)
          val _tmpStudentId: Long
          _tmpStudentId = _stmt.getLong(_columnIndexOfStudentId)
          val _tmpAttendanceStatus: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfAttendanceStatus).toInt()
          _tmpAttendanceStatus = _tmp != 0
          val _tmpMarksObtained: Double
          _tmpMarksObtained = _stmt.getDouble(_columnIndexOfMarksObtained)
          val _tmpRemarks: String?
          if (_stmt.isNull(_columnIndexOfRemarks)) {
            _tmpRemarks = null
          } else {
            _tmpRemarks = _stmt.getText(_columnIndexOfRemarks)
          }
          _item = TestMarks(_tmpId,_tmpTestId,_tmpStudentId,_tmpAttendanceStatus,_tmpMarksObtained,_tmpRemarks)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Selects only tm.*, so the result columns carry test_marks names and the same name-based
   * mapping works. The inner join leaves out any mark whose testId has no row in tests.
   */
  public override fun getMarksForClass(classId: Long): Flow<List<TestMarks>> {
    val _sql: String = "SELECT tm.* FROM test_marks tm INNER JOIN tests t ON tm.testId = t.id WHERE t.classId = ?"
    // Both tables are watched, so the Flow emits again when marks change and also when a test's
    // classId changes.
    return createFlow(__db, false, arrayOf("test_marks", "tests")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, classId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTestId: Int = getColumnIndexOrThrow(_stmt, "testId")
        val _columnIndexOfStudentId: Int = getColumnIndexOrThrow(_stmt, "studentId")
        val _columnIndexOfAttendanceStatus: Int = getColumnIndexOrThrow(_stmt, "attendanceStatus")
        val _columnIndexOfMarksObtained: Int = getColumnIndexOrThrow(_stmt, "marksObtained")
        val _columnIndexOfRemarks: Int = getColumnIndexOrThrow(_stmt, "remarks")
        val _result: MutableList<TestMarks> = mutableListOf()
        while (_stmt.step()) {
          val _item: TestMarks
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTestId: Long
          _tmpTestId = _stmt.getLong(_columnIndexOfTestId)
          val _tmpStudentId: Long
          _tmpStudentId = _stmt.getLong(_columnIndexOfStudentId)
          val _tmpAttendanceStatus: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfAttendanceStatus).toInt()
          _tmpAttendanceStatus = _tmp != 0
          val _tmpMarksObtained: Double
          _tmpMarksObtained = _stmt.getDouble(_columnIndexOfMarksObtained)
          val _tmpRemarks: String?
          if (_stmt.isNull(_columnIndexOfRemarks)) {
            _tmpRemarks = null
          } else {
            _tmpRemarks = _stmt.getText(_columnIndexOfRemarks)
          }
          _item = TestMarks(_tmpId,_tmpTestId,_tmpStudentId,_tmpAttendanceStatus,_tmpMarksObtained,_tmpRemarks)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs as a write inside a transaction. If no row has this testId, nothing is deleted and no
   * error is raised.
   */
  public override suspend fun deleteMarksForTest(testId: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM test_marks WHERE testId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, testId)
      // A single step executes the DELETE. Its return value is ignored because a DELETE produces
      // no result rows.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes every mark of this student across all tests, inside a write transaction.
   */
  public override suspend fun deleteMarksForStudent(studentId: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM test_marks WHERE studentId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, studentId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Both conditions must hold, so this deletes only the rows for this one student on this one
   * test.
   */
  public override suspend fun deleteMark(testId: Long, studentId: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM test_marks WHERE testId = ? AND studentId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, testId)
      _argIndex = 2
      _stmt.bindLong(_argIndex, studentId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Empty because every TestMarks field binds directly as a long, double, integer or text, so no
     * type converter is needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
