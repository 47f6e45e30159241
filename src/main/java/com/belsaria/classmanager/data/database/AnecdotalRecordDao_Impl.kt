package com.belsaria.classmanager.data.database

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.belsaria.classmanager.`data`.model.AnecdotalRecord
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class AnecdotalRecordDao_Impl(
  __db: RoomDatabase,
) : AnecdotalRecordDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfAnecdotalRecord: EntityInsertAdapter<AnecdotalRecord>

  private val __deleteAdapterOfAnecdotalRecord: EntityDeleteOrUpdateAdapter<AnecdotalRecord>
  init {
    this.__db = __db
    this.__insertAdapterOfAnecdotalRecord = object : EntityInsertAdapter<AnecdotalRecord>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `anecdotal_records` (`id`,`studentId`,`classId`,`subjectId`,`subjectType`,`semester`,`recordIndex`,`text`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: AnecdotalRecord) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.studentId)
        statement.bindLong(3, entity.classId)
        statement.bindLong(4, entity.subjectId)
        statement.bindText(5, entity.subjectType)
        statement.bindText(6, entity.semester)
        statement.bindLong(7, entity.recordIndex.toLong())
        statement.bindText(8, entity.text)
        statement.bindText(9, entity.createdAt)
      }
    }
    this.__deleteAdapterOfAnecdotalRecord = object : EntityDeleteOrUpdateAdapter<AnecdotalRecord>() {
      protected override fun createQuery(): String = "DELETE FROM `anecdotal_records` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: AnecdotalRecord) {
        statement.bindLong(1, entity.id)
      }
    }
  }

  public override suspend fun insertRecord(record: AnecdotalRecord): Long {
    return performSuspending(__db, false, true) { _connection ->
      val _result: Long = __insertAdapterOfAnecdotalRecord.insertAndReturnId(_connection, record)
      _result
    }
  }

  public override suspend fun insertRecords(records: List<AnecdotalRecord>): List<Long> {
    return performSuspending(__db, false, true) { _connection ->
      val _result: List<Long> =
          __insertAdapterOfAnecdotalRecord.insertAndReturnIdsList(_connection, records)
      _result
    }
  }

  public override suspend fun deleteRecord(record: AnecdotalRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfAnecdotalRecord.handle(_connection, record)
  }

  public override fun getRecordsForClass(classId: Long): Flow<List<AnecdotalRecord>> {
    val _sql: String = "SELECT * FROM anecdotal_records WHERE classId = ?"
    return createFlow(__db, false, arrayOf("anecdotal_records")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, classId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStudentId: Int = getColumnIndexOrThrow(_stmt, "studentId")
        val _columnIndexOfClassId: Int = getColumnIndexOrThrow(_stmt, "classId")
        val _columnIndexOfSubjectId: Int = getColumnIndexOrThrow(_stmt, "subjectId")
        val _columnIndexOfSubjectType: Int = getColumnIndexOrThrow(_stmt, "subjectType")
        val _columnIndexOfSemester: Int = getColumnIndexOrThrow(_stmt, "semester")
        val _columnIndexOfRecordIndex: Int = getColumnIndexOrThrow(_stmt, "recordIndex")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<AnecdotalRecord> = mutableListOf()
        while (_stmt.step()) {
          val _item: AnecdotalRecord
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpStudentId: Long
          _tmpStudentId = _stmt.getLong(_columnIndexOfStudentId)
          val _tmpClassId: Long
          _tmpClassId = _stmt.getLong(_columnIndexOfClassId)
          val _tmpSubjectId: Long
          _tmpSubjectId = _stmt.getLong(_columnIndexOfSubjectId)
          val _tmpSubjectType: String
          _tmpSubjectType = _stmt.getText(_columnIndexOfSubjectType)
          val _tmpSemester: String
          _tmpSemester = _stmt.getText(_columnIndexOfSemester)
          val _tmpRecordIndex: Int
          _tmpRecordIndex = _stmt.getLong(_columnIndexOfRecordIndex).toInt()
          val _tmpText: String
          _tmpText = _stmt.getText(_columnIndexOfText)
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          _item =
              AnecdotalRecord(_tmpId,_tmpStudentId,_tmpClassId,_tmpSubjectId,_tmpSubjectType,_tmpSemester,_tmpRecordIndex,_tmpText,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getRecordsForSubject(
    studentId: Long,
    subjectId: Long,
    subjectType: String,
    semester: String,
  ): Flow<List<AnecdotalRecord>> {
    val _sql: String = """
        |
        |        SELECT * FROM anecdotal_records
        |        WHERE studentId = ?
        |          AND subjectId = ?
        |          AND subjectType = ?
        |          AND (semester = ? OR (? = 'SEMESTER_1' AND semester = 'First') OR (? = 'SEMESTER_2' AND semester = 'Second'))
        |        ORDER BY recordIndex ASC
        |    
        """.trimMargin()
    return createFlow(__db, false, arrayOf("anecdotal_records")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, studentId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, subjectId)
        _argIndex = 3
        _stmt.bindText(_argIndex, subjectType)
        _argIndex = 4
        _stmt.bindText(_argIndex, semester)
        _argIndex = 5
        _stmt.bindText(_argIndex, semester)
        _argIndex = 6
        _stmt.bindText(_argIndex, semester)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStudentId: Int = getColumnIndexOrThrow(_stmt, "studentId")
        val _columnIndexOfClassId: Int = getColumnIndexOrThrow(_stmt, "classId")
        val _columnIndexOfSubjectId: Int = getColumnIndexOrThrow(_stmt, "subjectId")
        val _columnIndexOfSubjectType: Int = getColumnIndexOrThrow(_stmt, "subjectType")
        val _columnIndexOfSemester: Int = getColumnIndexOrThrow(_stmt, "semester")
        val _columnIndexOfRecordIndex: Int = getColumnIndexOrThrow(_stmt, "recordIndex")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<AnecdotalRecord> = mutableListOf()
        while (_stmt.step()) {
          val _item: AnecdotalRecord
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpStudentId: Long
          _tmpStudentId = _stmt.getLong(_columnIndexOfStudentId)
          val _tmpClassId: Long
          _tmpClassId = _stmt.getLong(_columnIndexOfClassId)
          val _tmpSubjectId: Long
          _tmpSubjectId = _stmt.getLong(_columnIndexOfSubjectId)
          val _tmpSubjectType: String
          _tmpSubjectType = _stmt.getText(_columnIndexOfSubjectType)
          val _tmpSemester: String
          _tmpSemester = _stmt.getText(_columnIndexOfSemester)
          val _tmpRecordIndex: Int
          _tmpRecordIndex = _stmt.getLong(_columnIndexOfRecordIndex).toInt()
          val _tmpText: String
          _tmpText = _stmt.getText(_columnIndexOfText)
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          _item =
              AnecdotalRecord(_tmpId,_tmpStudentId,_tmpClassId,_tmpSubjectId,_tmpSubjectType,_tmpSemester,_tmpRecordIndex,_tmpText,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun countRecordsForSubject(
    studentId: Long,
    subjectId: Long,
    subjectType: String,
    semester: String,
  ): Int {
    val _sql: String = """
        |
        |        SELECT COUNT(*) FROM anecdotal_records
        |        WHERE studentId = ?
        |          AND subjectId = ?
        |          AND subjectType = ?
        |          AND (semester = ? OR (? = 'SEMESTER_1' AND semester = 'First') OR (? = 'SEMESTER_2' AND semester = 'Second'))
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, studentId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, subjectId)
        _argIndex = 3
        _stmt.bindText(_argIndex, subjectType)
        _argIndex = 4
        _stmt.bindText(_argIndex, semester)
        _argIndex = 5
        _stmt.bindText(_argIndex, semester)
        _argIndex = 6
        _stmt.bindText(_argIndex, semester)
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

  public override suspend fun nextRecordIndex(
    studentId: Long,
    subjectId: Long,
    subjectType: String,
    semester: String,
  ): Int {
    val _sql: String = """
        |
        |        SELECT COALESCE(MAX(recordIndex), 0) + 1 FROM anecdotal_records
        |        WHERE studentId = ?
        |          AND subjectId = ?
        |          AND subjectType = ?
        |          AND (semester = ? OR (? = 'SEMESTER_1' AND semester = 'First') OR (? = 'SEMESTER_2' AND semester = 'Second'))
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, studentId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, subjectId)
        _argIndex = 3
        _stmt.bindText(_argIndex, subjectType)
        _argIndex = 4
        _stmt.bindText(_argIndex, semester)
        _argIndex = 5
        _stmt.bindText(_argIndex, semester)
        _argIndex = 6
        _stmt.bindText(_argIndex, semester)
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

  public override suspend fun getRecordsForSubjectOnce(
    studentId: Long,
    subjectId: Long,
    subjectType: String,
    semester: String,
  ): List<AnecdotalRecord> {
    val _sql: String = """
        |
        |        SELECT * FROM anecdotal_records
        |        WHERE studentId = ?
        |          AND subjectId = ?
        |          AND subjectType = ?
        |          AND (semester = ? OR (? = 'SEMESTER_1' AND semester = 'First') OR (? = 'SEMESTER_2' AND semester = 'Second'))
        |        ORDER BY recordIndex ASC
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, studentId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, subjectId)
        _argIndex = 3
        _stmt.bindText(_argIndex, subjectType)
        _argIndex = 4
        _stmt.bindText(_argIndex, semester)
        _argIndex = 5
        _stmt.bindText(_argIndex, semester)
        _argIndex = 6
        _stmt.bindText(_argIndex, semester)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStudentId: Int = getColumnIndexOrThrow(_stmt, "studentId")
        val _columnIndexOfClassId: Int = getColumnIndexOrThrow(_stmt, "classId")
        val _columnIndexOfSubjectId: Int = getColumnIndexOrThrow(_stmt, "subjectId")
        val _columnIndexOfSubjectType: Int = getColumnIndexOrThrow(_stmt, "subjectType")
        val _columnIndexOfSemester: Int = getColumnIndexOrThrow(_stmt, "semester")
        val _columnIndexOfRecordIndex: Int = getColumnIndexOrThrow(_stmt, "recordIndex")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<AnecdotalRecord> = mutableListOf()
        while (_stmt.step()) {
          val _item: AnecdotalRecord
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpStudentId: Long
          _tmpStudentId = _stmt.getLong(_columnIndexOfStudentId)
          val _tmpClassId: Long
          _tmpClassId = _stmt.getLong(_columnIndexOfClassId)
          val _tmpSubjectId: Long
          _tmpSubjectId = _stmt.getLong(_columnIndexOfSubjectId)
          val _tmpSubjectType: String
          _tmpSubjectType = _stmt.getText(_columnIndexOfSubjectType)
          val _tmpSemester: String
          _tmpSemester = _stmt.getText(_columnIndexOfSemester)
          val _tmpRecordIndex: Int
          _tmpRecordIndex = _stmt.getLong(_columnIndexOfRecordIndex).toInt()
          val _tmpText: String
          _tmpText = _stmt.getText(_columnIndexOfText)
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          _item =
              AnecdotalRecord(_tmpId,_tmpStudentId,_tmpClassId,_tmpSubjectId,_tmpSubjectType,_tmpSemester,_tmpRecordIndex,_tmpText,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getAllForStudentAndSemester(studentId: Long, semester: String):
      Flow<List<AnecdotalRecord>> {
    val _sql: String = """
        |
        |        SELECT * FROM anecdotal_records
        |        WHERE studentId = ?
        |          AND (semester = ? OR (? = 'SEMESTER_1' AND semester = 'First') OR (? = 'SEMESTER_2' AND semester = 'Second'))
        |        ORDER BY subjectType ASC, subjectId ASC, recordIndex ASC
        |    
        """.trimMargin()
    return createFlow(__db, false, arrayOf("anecdotal_records")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, studentId)
        _argIndex = 2
        _stmt.bindText(_argIndex, semester)
        _argIndex = 3
        _stmt.bindText(_argIndex, semester)
        _argIndex = 4
        _stmt.bindText(_argIndex, semester)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStudentId: Int = getColumnIndexOrThrow(_stmt, "studentId")
        val _columnIndexOfClassId: Int = getColumnIndexOrThrow(_stmt, "classId")
        val _columnIndexOfSubjectId: Int = getColumnIndexOrThrow(_stmt, "subjectId")
        val _columnIndexOfSubjectType: Int = getColumnIndexOrThrow(_stmt, "subjectType")
        val _columnIndexOfSemester: Int = getColumnIndexOrThrow(_stmt, "semester")
        val _columnIndexOfRecordIndex: Int = getColumnIndexOrThrow(_stmt, "recordIndex")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<AnecdotalRecord> = mutableListOf()
        while (_stmt.step()) {
          val _item: AnecdotalRecord
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpStudentId: Long
          _tmpStudentId = _stmt.getLong(_columnIndexOfStudentId)
          val _tmpClassId: Long
          _tmpClassId = _stmt.getLong(_columnIndexOfClassId)
          val _tmpSubjectId: Long
          _tmpSubjectId = _stmt.getLong(_columnIndexOfSubjectId)
          val _tmpSubjectType: String
          _tmpSubjectType = _stmt.getText(_columnIndexOfSubjectType)
          val _tmpSemester: String
          _tmpSemester = _stmt.getText(_columnIndexOfSemester)
          val _tmpRecordIndex: Int
          _tmpRecordIndex = _stmt.getLong(_columnIndexOfRecordIndex).toInt()
          val _tmpText: String
          _tmpText = _stmt.getText(_columnIndexOfText)
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          _item =
              AnecdotalRecord(_tmpId,_tmpStudentId,_tmpClassId,_tmpSubjectId,_tmpSubjectType,_tmpSemester,_tmpRecordIndex,_tmpText,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAllForStudentAndSemesterOnce(studentId: Long, semester: String):
      List<AnecdotalRecord> {
    val _sql: String = """
        |
        |        SELECT * FROM anecdotal_records
        |        WHERE studentId = ?
        |          AND (semester = ? OR (? = 'SEMESTER_1' AND semester = 'First') OR (? = 'SEMESTER_2' AND semester = 'Second'))
        |        ORDER BY subjectType ASC, subjectId ASC, recordIndex ASC
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, studentId)
        _argIndex = 2
        _stmt.bindText(_argIndex, semester)
        _argIndex = 3
        _stmt.bindText(_argIndex, semester)
        _argIndex = 4
        _stmt.bindText(_argIndex, semester)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStudentId: Int = getColumnIndexOrThrow(_stmt, "studentId")
        val _columnIndexOfClassId: Int = getColumnIndexOrThrow(_stmt, "classId")
        val _columnIndexOfSubjectId: Int = getColumnIndexOrThrow(_stmt, "subjectId")
        val _columnIndexOfSubjectType: Int = getColumnIndexOrThrow(_stmt, "subjectType")
        val _columnIndexOfSemester: Int = getColumnIndexOrThrow(_stmt, "semester")
        val _columnIndexOfRecordIndex: Int = getColumnIndexOrThrow(_stmt, "recordIndex")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<AnecdotalRecord> = mutableListOf()
        while (_stmt.step()) {
          val _item: AnecdotalRecord
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpStudentId: Long
          _tmpStudentId = _stmt.getLong(_columnIndexOfStudentId)
          val _tmpClassId: Long
          _tmpClassId = _stmt.getLong(_columnIndexOfClassId)
          val _tmpSubjectId: Long
          _tmpSubjectId = _stmt.getLong(_columnIndexOfSubjectId)
          val _tmpSubjectType: String
          _tmpSubjectType = _stmt.getText(_columnIndexOfSubjectType)
          val _tmpSemester: String
          _tmpSemester = _stmt.getText(_columnIndexOfSemester)
          val _tmpRecordIndex: Int
          _tmpRecordIndex = _stmt.getLong(_columnIndexOfRecordIndex).toInt()
          val _tmpText: String
          _tmpText = _stmt.getText(_columnIndexOfText)
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          _item =
              AnecdotalRecord(_tmpId,_tmpStudentId,_tmpClassId,_tmpSubjectId,_tmpSubjectType,_tmpSemester,_tmpRecordIndex,_tmpText,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteById(id: Long) {
    val _sql: String = "DELETE FROM anecdotal_records WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteRecordsForStudents(studentIds: List<Long>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM anecdotal_records WHERE studentId IN (")
    val _inputSize: Int = studentIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: Long in studentIds) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
