/*
 * Records which class each student belonged to in each academic year, in student_class_history,
 * through Room. The only write is an insert, for one record or a list, that silently skips
 * conflicting rows. Flow reads, which re-query whenever the table changes, give a class's past
 * years and a student's full history. One-shot suspend queries, run read-only outside a
 * transaction, give the students, rows or row count of a class in a given year.
 */
package com.belsaria.classmanager.data.database

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.belsaria.classmanager.data.model.StudentClassHistory
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class StudentClassHistoryDao_Impl(
  __db: RoomDatabase,
) : StudentClassHistoryDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfStudentClassHistory: EntityInsertAdapter<StudentClassHistory>
  init {
    this.__db = __db
    this.__insertAdapterOfStudentClassHistory = object : EntityInsertAdapter<StudentClassHistory>() {
      // OR IGNORE drops a row that breaks a constraint without raising an error, and nullif maps
      // id 0 to NULL so SQLite assigns a new id.
      protected override fun createQuery(): String = "INSERT OR IGNORE INTO `student_class_history` (`id`,`studentId`,`classId`,`academicYear`,`promotedAt`) VALUES (nullif(?, 0),?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: StudentClassHistory) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.studentId)
        statement.bindLong(3, entity.classId)
        statement.bindText(4, entity.academicYear)
        statement.bindText(5, entity.promotedAt)
      }
    }
  }

  /**
   * Returns the new id, or -1 when the row was ignored because of a conflict.
   */
  public override suspend fun insert(history: StudentClassHistory): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfStudentClassHistory.insertAndReturnId(_connection, history)
  }

  /**
   * The list goes in within one transaction; conflicting rows are skipped while the rest are kept.
   */
  public override suspend fun insertAll(historyList: List<StudentClassHistory>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfStudentClassHistory.insert(_connection, historyList)
  }

  public override fun getHistoricalAcademicYearsForClass(classId: Long): Flow<List<String>> {
    // DISTINCT lists each year once even when many students share it. DESC sorts the text, so the
    // latest year comes first only when the years are written in a form that sorts.
    val _sql: String = "SELECT DISTINCT academicYear FROM student_class_history WHERE classId = ? ORDER BY academicYear DESC"
    return createFlow(__db, false, arrayOf("student_class_history")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, classId)
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          // Index 0 is the only column the query selects.
          _result.add(_stmt.getText(0))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getStudentIdsForClassHistory(classId: Long, academicYear: String): List<Long> {
    val _sql: String = "SELECT DISTINCT studentId FROM student_class_history WHERE classId = ? AND academicYear = ?"
    // The flags true, false run the block read-only without a transaction, and the result is a
    // single snapshot rather than a Flow.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, classId)
        _argIndex = 2
        _stmt.bindText(_argIndex, academicYear)
        val _result: MutableList<Long> = mutableListOf()
        while (_stmt.step()) {
          // DISTINCT keeps each student once even if duplicate history rows exist.
          _result.add(_stmt.getLong(0))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getHistoryRecordsForClass(classId: Long, academicYear: String): List<StudentClassHistory> {
    val _sql: String = "SELECT * FROM student_class_history WHERE classId = ? AND academicYear = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, classId)
        _argIndex = 2
        _stmt.bindText(_argIndex, academicYear)
        // There is no ORDER BY, so row order is not guaranteed.
        readHistory(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns a count rather than a flag: 0 when absent, 1 for one matching record, and more when
   * duplicates exist.
   */
  public override suspend fun historyExists(studentId: Long, classId: Long, academicYear: String): Int {
    val _sql: String = "SELECT COUNT(*) FROM student_class_history WHERE studentId = ? AND classId = ? AND academicYear = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, studentId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, classId)
        _argIndex = 3
        _stmt.bindText(_argIndex, academicYear)
        // COUNT(*) always yields one row, so the 0 fallback only covers a step that returns no
        // row.
        if (_stmt.step()) _stmt.getLong(0).toInt() else 0
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getHistoryForStudent(studentId: Long): Flow<List<StudentClassHistory>> {
    // Sorted by academicYear as text, oldest first, under the same string ordering as the year
    // list.
    val _sql: String = "SELECT * FROM student_class_history WHERE studentId = ? ORDER BY academicYear ASC"
    return createFlow(__db, false, arrayOf("student_class_history")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, studentId)
        readHistory(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Maps every row of a `SELECT *` on student_class_history.
   */
  private fun readHistory(_stmt: SQLiteStatement): List<StudentClassHistory> {
    // Resolves the column indexes once and then steps the statement to the end, so it must receive
    // a statement that has not been stepped yet.
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfStudentId: Int = getColumnIndexOrThrow(_stmt, "studentId")
    val _columnIndexOfClassId: Int = getColumnIndexOrThrow(_stmt, "classId")
    val _columnIndexOfAcademicYear: Int = getColumnIndexOrThrow(_stmt, "academicYear")
    val _columnIndexOfPromotedAt: Int = getColumnIndexOrThrow(_stmt, "promotedAt")
    val _result: MutableList<StudentClassHistory> = mutableListOf()
    while (_stmt.step()) {
      _result.add(StudentClassHistory(_stmt.getLong(_columnIndexOfId), _stmt.getLong(_columnIndexOfStudentId), _stmt.getLong(_columnIndexOfClassId), _stmt.getText(_columnIndexOfAcademicYear), _stmt.getText(_columnIndexOfPromotedAt)))
    }
    return _result
  }

  public companion object {
    /**
     * Empty because every field is bound as a long or text.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
