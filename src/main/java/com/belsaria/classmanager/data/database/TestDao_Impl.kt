/*
 * Implements the test DAO on a Room database, mapping rows of the tests and test_marks tables to
 * Test, TestMarks and TestSummary objects, and writing Test and TestMarks objects back. Each query
 * method prepares SQL on a connection that Room supplies, binds arguments by 1-based position,
 * steps through the rows, and closes the statement in a finally block. Writes and one-shot reads
 * are suspending calls through performSuspending. Observed lookups come back as Flows from
 * createFlow, which re-run their query whenever one of the named tables changes. The two cascading
 * deletes run in a transaction and call back into the interface's default bodies through the super
 * helpers.
 */
package com.belsaria.classmanager.data.database

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.belsaria.classmanager.data.model.Test
import com.belsaria.classmanager.data.model.TestMarks
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class TestDao_Impl(
  __db: RoomDatabase,
) : TestDao {
  /**
   * The database that every query and adapter call runs against; it is set once in init and shared
   * by all methods.
   */
  private val __db: RoomDatabase

  /**
   * Only insertTest uses this adapter, and it asks it for the new row id.
   */
  private val __insertAdapterOfTest: EntityInsertAdapter<Test>

  /**
   * Only insertTestMarks uses this adapter, and no row id is returned to the caller.
   */
  private val __insertAdapterOfTestMarks: EntityInsertAdapter<TestMarks>

  /**
   * Only updateTest uses this adapter, and handle writes the given Test through it.
   */
  private val __updateAdapterOfTest: EntityDeleteOrUpdateAdapter<Test>
  /**
   * The three adapters are built once per DAO instance, so every insert or update call reuses the
   * same adapter objects.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfTest = TestDaoImplClosure()
    this.__insertAdapterOfTestMarks = TestDaoImplClosure2()
    this.__updateAdapterOfTest = TestDaoImplClosure3()
  }

  /**
   * The flags false then true mean the call is not read-only and runs inside a transaction; the
   * returned Long is the rowid that SQLite assigned to the inserted row.
   */
  public override suspend fun insertTest(test: Test): Long = performSuspending(__db, false, true) {
      _connection ->
    val _result: Long = __insertAdapterOfTest.insertAndReturnId(_connection, test)
    _result
  }

  /**
   * Takes the same write path as insertTest (not read-only, inside a transaction), but the caller
   * gets no id back.
   */
  public override suspend fun insertTestMarks(testMarks: TestMarks): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfTestMarks.insert(_connection, testMarks)
  }

  public override suspend fun updateTest(test: Test): Unit = performSuspending(__db, false, true) {
      _connection ->
    __updateAdapterOfTest.handle(_connection, test)
  }

  /**
   * The interface's default body runs inside one transaction, so if any statement in it throws,
   * the statements it already ran are rolled back together.
   */
  public override suspend fun deleteTestsAndMarksByClassId(classId: Long): Unit =
      performInTransactionSuspending(__db, TestDaoImplDeleteTestsAndMarksByClassIdClosure2(this, classId))

  /**
   * Uses the same transaction wrapping as the class-wide delete, keyed by a single test id instead
   * of a class id.
   */
  public override suspend fun deleteTestAndAssociatedMarks(testId: Long): Unit =
      performInTransactionSuspending(__db, TestDaoImplDeleteTestAndAssociatedMarksClosure2(this, testId))

  /**
   * The interface's default bodies, run by the two transaction closures above.
   */
  internal suspend fun superDeleteTestsAndMarksByClassId(classId: Long): Unit = super.deleteTestsAndMarksByClassId(classId)

  internal suspend fun superDeleteTestAndAssociatedMarks(testId: Long): Unit = super.deleteTestAndAssociatedMarks(testId)

  /**
   * The returned Flow emits a fresh list each time the tests table is invalidated, not just once;
   * the list is empty when the class has no tests.
   */
  public override fun getTestsForClass(classId: Long): Flow<List<Test>> {
    val _sql: String = "SELECT * FROM tests WHERE classId = ?"
    // The false here means no transaction is used, and the array names the tables whose changes
    // trigger a new query run.
    return createFlow(__db, false, arrayOf("tests")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, classId)
        // Column positions are looked up by name once per run, before the row loop, and
        // getColumnIndexOrThrow throws if the SELECT * result lacks any of these columns.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClassId: Int = getColumnIndexOrThrow(_stmt, "classId")
        val _columnIndexOfTestName: Int = getColumnIndexOrThrow(_stmt, "testName")
        val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "subject")
        val _columnIndexOfEvalType: Int = getColumnIndexOrThrow(_stmt, "evalType")
        val _columnIndexOfEvalTool: Int = getColumnIndexOrThrow(_stmt, "evalTool")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfSemester: Int = getColumnIndexOrThrow(_stmt, "semester")
        val _columnIndexOfMaxMarks: Int = getColumnIndexOrThrow(_stmt, "maxMarks")
        val _result: MutableList<Test> = mutableListOf()
        // Each step() moves to the next row and returns false after the last one, so the loop
        // collects every matching row in whatever order SQLite yields, since there is no ORDER BY.
        while (_stmt.step()) {
          val _item: Test
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpClassId: Long
          _tmpClassId = _stmt.getLong(_columnIndexOfClassId)
          val _tmpTestName: String
          _tmpTestName = _stmt.getText(_columnIndexOfTestName)
          val _tmpSubject: String
          _tmpSubject = _stmt.getText(_columnIndexOfSubject)
          val _tmpEvalType: String
          _tmpEvalType = _stmt.getText(_columnIndexOfEvalType)
          val _tmpEvalTool: String
          _tmpEvalTool = _stmt.getText(_columnIndexOfEvalTool)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          // duration is the only nullable column of Test read here, and checking isNull before
          // getText turns a NULL into a Kotlin null.
          val _tmpDuration: String?
          if (_stmt.isNull(_columnIndexOfDuration)) {
            _tmpDuration = null
          } else {
            _tmpDuration = _stmt.getText(_columnIndexOfDuration)
          }
          val _tmpSemester: String
          _tmpSemester = _stmt.getText(_columnIndexOfSemester)
          val _tmpMaxMarks: Double
          _tmpMaxMarks = _stmt.getDouble(_columnIndexOfMaxMarks)
          // The arguments must stay in the Test constructor's parameter order, because they are
          // passed by position and most of them share the type String.
          _item =
              Test(_tmpId,_tmpClassId,_tmpTestName,_tmpSubject,_tmpEvalType,_tmpEvalTool,_tmpDate,_tmpDuration,_tmpSemester,_tmpMaxMarks)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when a column lookup or read
        // throws partway through.
        _stmt.close()
      }
    }
  }

  /**
   * The row mapping is the same as in getTestsForClass, with an added filter on semester.
   */
  public override fun getTestsForClassBySemester(classId: Long, semester: String): Flow<List<Test>> {
    val _sql: String = "SELECT * FROM tests WHERE classId = ? AND semester = ?"
    return createFlow(__db, false, arrayOf("tests")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, classId)
        // Bind indices follow the order of the ? placeholders: classId fills position 1 and
        // semester fills position 2.
        _argIndex = 2
        _stmt.bindText(_argIndex, semester)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClassId: Int = getColumnIndexOrThrow(_stmt, "classId")
        val _columnIndexOfTestName: Int = getColumnIndexOrThrow(_stmt, "testName")
        val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "subject")
        val _columnIndexOfEvalType: Int = getColumnIndexOrThrow(_stmt, "evalType")
        val _columnIndexOfEvalTool: Int = getColumnIndexOrThrow(_stmt, "evalTool")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfSemester: Int = getColumnIndexOrThrow(_stmt, "semester")
        val _columnIndexOfMaxMarks: Int = getColumnIndexOrThrow(_stmt, "maxMarks")
        val _result: MutableList<Test> = mutableListOf()
        while (_stmt.step()) {
          val _item: Test
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpClassId: Long
          _tmpClassId = _stmt.getLong(_columnIndexOfClassId)
          val _tmpTestName: String
          _tmpTestName = _stmt.getText(_columnIndexOfTestName)
          val _tmpSubject: String
          _tmpSubject = _stmt.getText(_columnIndexOfSubject)
          val _tmpEvalType: String
          _tmpEvalType = _stmt.getText(_columnIndexOfEvalType)
          val _tmpEvalTool: String
          _tmpEvalTool = _stmt.getText(_columnIndexOfEvalTool)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpDuration: String?
          if (_stmt.isNull(_columnIndexOfDuration)) {
            _tmpDuration = null
          } else {
            _tmpDuration = _stmt.getText(_columnIndexOfDuration)
          }
          val _tmpSemester: String
          _tmpSemester = _stmt.getText(_columnIndexOfSemester)
          val _tmpMaxMarks: Double
          _tmpMaxMarks = _stmt.getDouble(_columnIndexOfMaxMarks)
          _item =
              Test(_tmpId,_tmpClassId,_tmpTestName,_tmpSubject,_tmpEvalType,_tmpEvalTool,_tmpDate,_tmpDuration,_tmpSemester,_tmpMaxMarks)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * This is a one-shot lookup, not a Flow; LIMIT 1 with no ORDER BY means that when several tests
   * share all five values, which one is returned is not fixed.
   */
  public override suspend fun findTest(
    classId: Long,
    subject: String,
    evalType: String,
    evalTool: String,
    semester: String,
  ): Test? {
    val _sql: String =
        "SELECT * FROM tests WHERE classId = ? AND subject = ? AND evalType = ? AND evalTool = ? AND semester = ? LIMIT 1"
    // The flags true then false mean a read-only call with no transaction, which is enough for a
    // single SELECT.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, classId)
        _argIndex = 2
        _stmt.bindText(_argIndex, subject)
        _argIndex = 3
        _stmt.bindText(_argIndex, evalType)
        _argIndex = 4
        _stmt.bindText(_argIndex, evalTool)
        _argIndex = 5
        _stmt.bindText(_argIndex, semester)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClassId: Int = getColumnIndexOrThrow(_stmt, "classId")
        val _columnIndexOfTestName: Int = getColumnIndexOrThrow(_stmt, "testName")
        val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "subject")
        val _columnIndexOfEvalType: Int = getColumnIndexOrThrow(_stmt, "evalType")
        val _columnIndexOfEvalTool: Int = getColumnIndexOrThrow(_stmt, "evalTool")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfSemester: Int = getColumnIndexOrThrow(_stmt, "semester")
        val _columnIndexOfMaxMarks: Int = getColumnIndexOrThrow(_stmt, "maxMarks")
        val _result: Test?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpClassId: Long
          _tmpClassId = _stmt.getLong(_columnIndexOfClassId)
          val _tmpTestName: String
          _tmpTestName = _stmt.getText(_columnIndexOfTestName)
          val _tmpSubject: String
          _tmpSubject = _stmt.getText(_columnIndexOfSubject)
          val _tmpEvalType: String
          _tmpEvalType = _stmt.getText(_columnIndexOfEvalType)
          val _tmpEvalTool: String
          _tmpEvalTool = _stmt.getText(_columnIndexOfEvalTool)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpDuration: String?
          if (_stmt.isNull(_columnIndexOfDuration)) {
            _tmpDuration = null
          } else {
            _tmpDuration = _stmt.getText(_columnIndexOfDuration)
          }
          val _tmpSemester: String
          _tmpSemester = _stmt.getText(_columnIndexOfSemester)
          val _tmpMaxMarks: Double
          _tmpMaxMarks = _stmt.getDouble(_columnIndexOfMaxMarks)
          _result =
              Test(_tmpId,_tmpClassId,_tmpTestName,_tmpSubject,_tmpEvalType,_tmpEvalTool,_tmpDate,_tmpDuration,_tmpSemester,_tmpMaxMarks)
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
   * The Flow watches only test_marks, so changes to the tests table do not re-run this query.
   */
  public override fun getTestMarks(testId: Long): Flow<List<TestMarks>> {
    val _sql: String = "SELECT * FROM test_marks WHERE testId = ?"
    return createFlow(__db, false, arrayOf("test_marks")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, testId)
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
          // attendanceStatus is stored as an integer and any nonzero value becomes true, so 1 maps
          // to true and 0 maps to false.
          _tmp = _stmt.getLong(_columnIndexOfAttendanceStatus).toInt()
          _tmpAttendanceStatus = _tmp != 0
          val _tmpMarksObtained: Double
          _tmpMarksObtained = _stmt.getDouble(_columnIndexOfMarksObtained)
          // remarks may be NULL, so it is checked with isNull before being read as text, the same
          // way duration is handled for tests.
          val _tmpRemarks: String?
          if (_stmt.isNull(_columnIndexOfRemarks)) {
            _tmpRemarks = null
          } else {
            _tmpRemarks = _stmt.getText(_columnIndexOfRemarks)
          }
          _item =
              TestMarks(_tmpId,_tmpTestId,_tmpStudentId,_tmpAttendanceStatus,_tmpMarksObtained,_tmpRemarks)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The Flow emits null while no test with this id exists and emits again whenever tests changes,
   * so a collector sees the row appear, change or disappear.
   */
  public override fun getTestById(testId: Long): Flow<Test?> {
    val _sql: String = "SELECT * FROM tests WHERE id = ?"
    return createFlow(__db, false, arrayOf("tests")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, testId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClassId: Int = getColumnIndexOrThrow(_stmt, "classId")
        val _columnIndexOfTestName: Int = getColumnIndexOrThrow(_stmt, "testName")
        val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "subject")
        val _columnIndexOfEvalType: Int = getColumnIndexOrThrow(_stmt, "evalType")
        val _columnIndexOfEvalTool: Int = getColumnIndexOrThrow(_stmt, "evalTool")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfSemester: Int = getColumnIndexOrThrow(_stmt, "semester")
        val _columnIndexOfMaxMarks: Int = getColumnIndexOrThrow(_stmt, "maxMarks")
        val _result: Test?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpClassId: Long
          _tmpClassId = _stmt.getLong(_columnIndexOfClassId)
          val _tmpTestName: String
          _tmpTestName = _stmt.getText(_columnIndexOfTestName)
          val _tmpSubject: String
          _tmpSubject = _stmt.getText(_columnIndexOfSubject)
          val _tmpEvalType: String
          _tmpEvalType = _stmt.getText(_columnIndexOfEvalType)
          val _tmpEvalTool: String
          _tmpEvalTool = _stmt.getText(_columnIndexOfEvalTool)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpDuration: String?
          if (_stmt.isNull(_columnIndexOfDuration)) {
            _tmpDuration = null
          } else {
            _tmpDuration = _stmt.getText(_columnIndexOfDuration)
          }
          val _tmpSemester: String
          _tmpSemester = _stmt.getText(_columnIndexOfSemester)
          val _tmpMaxMarks: Double
          _tmpMaxMarks = _stmt.getDouble(_columnIndexOfMaxMarks)
          _result =
              Test(_tmpId,_tmpClassId,_tmpTestName,_tmpSubject,_tmpEvalType,_tmpEvalTool,_tmpDate,_tmpDuration,_tmpSemester,_tmpMaxMarks)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getTestSummary(testId: Long): Flow<List<TestSummary>> {
    // trimMargin strips each line up to and including its leading '|'. The 100.0 forces
    // floating-point division even if both columns hold integers: 45 marks on a 60-mark test gives
    // 45 * 100.0 / 60 = 75.0. For maxMarks of 0, SQLite evaluates the division to NULL.
    val _sql: String = """
        |
        |        SELECT s.firstName || ' ' || s.surname as studentName,
        |               tm.marksObtained as obtainedMarks,
        |               (tm.marksObtained * 100.0 / t.maxMarks) as percentage
        |        FROM students s
        |        INNER JOIN test_marks tm ON s.id = tm.studentId
        |        INNER JOIN tests t ON tm.testId = t.id
        |        WHERE t.id = ?
        |        ORDER BY tm.marksObtained DESC
        |    
        """.trimMargin()
    // Passing true runs the query in a transaction. Because all three tables are listed, a change
    // to a student's name, a mark or a test row re-emits the summary. The inner joins drop marks
    // whose student or test row is missing.
    return createFlow(__db, true, arrayOf(
        "students",
        "test_marks",
        "tests")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, testId)
        // These indices are fixed at 0, 1 and 2 because they follow the order of the SELECT list,
        // so reordering the selected columns means changing them too.
        val _columnIndexOfStudentName: Int = 0
        val _columnIndexOfObtainedMarks: Int = 1
        val _columnIndexOfPercentage: Int = 2
        val _result: MutableList<TestSummary> = mutableListOf()
        while (_stmt.step()) {
          val _item: TestSummary
          val _tmpStudentName: String
          _tmpStudentName = _stmt.getText(_columnIndexOfStudentName)
          val _tmpObtainedMarks: Double
          _tmpObtainedMarks = _stmt.getDouble(_columnIndexOfObtainedMarks)
          val _tmpPercentage: Float
          // The percentage is narrowed from Double to Float, so a mark at two thirds of the
          // maximum becomes about 66.666664f.
          _tmpPercentage = _stmt.getDouble(_columnIndexOfPercentage).toFloat()
          _item = TestSummary(_tmpStudentName,_tmpObtainedMarks,_tmpPercentage)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Only the id column is selected, so getLong(0) reads that single column; the result is an empty
   * list for a class with no tests.
   */
  public override suspend fun getTestIdsByClassId(classId: Long): List<Long> {
    val _sql: String = "SELECT id FROM tests WHERE classId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, classId)
        val _result: MutableList<Long> = mutableListOf()
        while (_stmt.step()) {
          val _item: Long
          _item = _stmt.getLong(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The SQL is built on each call because the length of the IN list depends on how many ids are
   * passed.
   */
  public override suspend fun deleteTestMarksByTestIds(testIds: List<Long>): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM test_marks WHERE testId IN (")
    val _inputSize: Int = testIds.size
    // One ? is appended per id, separated by commas, so three ids give "DELETE FROM test_marks
    // WHERE testId IN (?,?,?)"; an empty list appends no placeholders.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // The ids are bound in list order to positions 1 through n, matching the placeholders just
      // appended; a duplicate id simply binds the same value twice.
      var _argIndex: Int = 1
      for (_item: Long in testIds) {
        _stmt.bindLong(_argIndex, _item)
        _argIndex++
      }
      // A DELETE produces no rows, so one step() executes the whole statement.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * This touches only the tests table; the marks that reference the deleted tests are not removed
   * here.
   */
  public override suspend fun deleteTestsByClassId(classId: Long): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String = "DELETE FROM tests WHERE classId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, classId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Like deleteTestsByClassId, this deletes only from tests and leaves that test's rows in
   * test_marks alone.
   */
  public override suspend fun deleteTestById(testId: Long): Unit = performSuspending(__db, false,
      true) { _connection ->
    val _sql: String = "DELETE FROM tests WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, testId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes every mark row for one test; if there are none, the statement changes nothing.
   */
  public override suspend fun deleteTestMarksByTestId(testId: Long): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String = "DELETE FROM test_marks WHERE testId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, testId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Renames a subject across every test of one class; tests in other classes with the same subject
   * name are left unchanged.
   */
  public override suspend fun updateSubjectName(
    classId: Long,
    oldSubjectName: String,
    newSubjectName: String,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE tests SET subject = ? WHERE classId = ? AND subject = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // The bind order follows the SQL: the new name fills SET at position 1, then classId and the
      // old name fill WHERE at positions 2 and 3. Swapping the two texts would rename in the
      // opposite direction.
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, newSubjectName)
      _argIndex = 2
      _stmt.bindLong(_argIndex, classId)
      _argIndex = 3
      _stmt.bindText(_argIndex, oldSubjectName)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * The list is empty because no column here needs a type converter: every value is read as
     * Long, Double or String, and the Boolean is built from an integer.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
