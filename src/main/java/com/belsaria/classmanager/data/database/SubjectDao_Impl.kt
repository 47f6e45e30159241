/*
 * Carries out SubjectDao against the subjects table. Inserts and updates go through adapters built
 * from ClassDaoImplClosure2 and ClassDaoImplClosure5, and deletes through a local adapter keyed on
 * id; each write runs inside a write transaction. Both Flow reads feed the same row mapper, which
 * turns nullable integer and text columns into null. The max display order is a one-shot read-only
 * query that yields null for a class with no subjects.
 */
package com.belsaria.classmanager.data.database

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.belsaria.classmanager.data.model.Subject
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * The insert and update adapters are the ones ClassDao_Impl uses for the same table.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class SubjectDao_Impl(
  __db: RoomDatabase,
) : SubjectDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfSubject: EntityInsertAdapter<Subject>

  private val __deleteAdapterOfSubject: EntityDeleteOrUpdateAdapter<Subject>

  private val __updateAdapterOfSubject: EntityDeleteOrUpdateAdapter<Subject>
  init {
    this.__db = __db
    // Any change to the insert SQL or binding in ClassDaoImplClosure2 also changes insert and
    // insertAll here.
    this.__insertAdapterOfSubject = ClassDaoImplClosure2()
    this.__deleteAdapterOfSubject = object : EntityDeleteOrUpdateAdapter<Subject>() {
      protected override fun createQuery(): String = "DELETE FROM `subjects` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Subject) {
        // Only the id decides which subject is deleted.
        statement.bindLong(1, entity.id)
      }
    }
    // The same holds for ClassDaoImplClosure5, which drives update and updateSubjects.
    this.__updateAdapterOfSubject = ClassDaoImplClosure5()
  }

  public override suspend fun insert(subject: Subject): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSubject.insertAndReturnId(_connection, subject)
  }

  /**
   * The whole list is written in one transaction.
   */
  public override suspend fun insertAll(subjects: List<Subject>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSubject.insert(_connection, subjects)
  }

  public override suspend fun delete(subject: Subject): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfSubject.handle(_connection, subject)
  }

  public override suspend fun update(subject: Subject): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfSubject.handle(_connection, subject)
  }

  /**
   * handleMultiple applies the update to each subject in turn within the one transaction.
   */
  public override suspend fun updateSubjects(subjects: List<Subject>): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfSubject.handleMultiple(_connection, subjects)
  }

  public override fun getSubjectsForClass(classId: Long): Flow<List<Subject>> {
    val _sql: String = "SELECT * FROM subjects WHERE classId = ? ORDER BY displayOrder ASC"
    // Re-runs on any change to the subjects table, not only on changes to rows of this class.
    return createFlow(__db, false, arrayOf("subjects")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, classId)
        readSubjects(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getSubjectById(subjectId: Long): Flow<Subject?> {
    val _sql: String = "SELECT * FROM subjects WHERE id = ?"
    return createFlow(__db, false, arrayOf("subjects")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, subjectId)
        // Reuses the list mapper and keeps the first row, giving null when no subject has that id.
        readSubjects(_stmt).firstOrNull()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getMaxDisplayOrder(classId: Long): Int? {
    val _sql: String = "SELECT MAX(displayOrder) FROM subjects WHERE classId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, classId)
        // MAX over no rows still returns one row holding NULL, which the isNull check turns into
        // null. For display orders 1, 2 and 5 the result is 5.
        if (_stmt.step() && !_stmt.isNull(0)) _stmt.getLong(0).toInt() else null
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteSubjectsByClassId(classId: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM subjects WHERE classId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, classId)
      // Removes every subject of the class in one statement.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Maps every row of a `SELECT *` on subjects; nullable columns read NULL as null.
   */
  private fun readSubjects(_stmt: SQLiteStatement): List<Subject> {
    // Column indexes are resolved once before stepping and reused for every row.
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
    val _columnIndexOfClassId: Int = getColumnIndexOrThrow(_stmt, "classId")
    val _columnIndexOfDisplayOrder: Int = getColumnIndexOrThrow(_stmt, "displayOrder")
    val _columnIndexOfWeeklyPeriods: Int = getColumnIndexOrThrow(_stmt, "weeklyPeriods")
    val _columnIndexOfTeacher: Int = getColumnIndexOrThrow(_stmt, "teacher")
    val _columnIndexOfMaxMarks: Int = getColumnIndexOrThrow(_stmt, "maxMarks")
    val _columnIndexOfSubjectType: Int = getColumnIndexOrThrow(_stmt, "subjectType")
    val _columnIndexOfGovtDefaultPeriods: Int = getColumnIndexOrThrow(_stmt, "govtDefaultPeriods")
    // Narrows a nullable integer column to Int: NULL gives null and a stored 6 gives 6.
    val _int: (Int) -> Int? = { _index -> if (_stmt.isNull(_index)) null else _stmt.getLong(_index).toInt() }
    val _result: MutableList<Subject> = mutableListOf()
    while (_stmt.step()) {
      val _tmpTeacher: String? = if (_stmt.isNull(_columnIndexOfTeacher)) null else _stmt.getText(_columnIndexOfTeacher)
      // displayOrder is read as a required Int, and name and subjectType as required text. The
      // nullable weeklyPeriods, teacher, maxMarks and govtDefaultPeriods follow in constructor
      // order.
      _result.add(Subject(_stmt.getLong(_columnIndexOfId), _stmt.getText(_columnIndexOfName), _stmt.getLong(_columnIndexOfClassId), _stmt.getLong(_columnIndexOfDisplayOrder).toInt(), _int(_columnIndexOfWeeklyPeriods), _tmpTeacher, _int(_columnIndexOfMaxMarks), _stmt.getText(_columnIndexOfSubjectType), _int(_columnIndexOfGovtDefaultPeriods)))
    }
    // Returns an empty list when no row matches.
    return _result
  }

  public companion object {
    /**
     * Empty because every column is read as a long or text, with no type converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
