/*
 * Stores FamilyInfo rows in the family_info table through Room; each row has its own id and a
 * studentId linking it to a student. Inserts, updates and deletes by entity match on id, while the
 * read and the bulk delete filter on studentId, so one student can have several rows. Writes run
 * inside a write transaction through adapters that init builds once. The read is a Flow that
 * re-queries whenever family_info changes.
 */
package com.belsaria.classmanager.data.database

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.belsaria.classmanager.data.model.FamilyInfo
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class FamilyInfoDao_Impl(
  __db: RoomDatabase,
) : FamilyInfoDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfFamilyInfo: EntityInsertAdapter<FamilyInfo>

  private val __deleteAdapterOfFamilyInfo: EntityDeleteOrUpdateAdapter<FamilyInfo>

  private val __updateAdapterOfFamilyInfo: EntityDeleteOrUpdateAdapter<FamilyInfo>
  init {
    this.__db = __db
    this.__insertAdapterOfFamilyInfo = object : EntityInsertAdapter<FamilyInfo>() {
      // nullif turns a bound id of 0 into NULL so SQLite picks a fresh id. An entity with id 0
      // inserts a new row, while one with id 5 overwrites the existing row 5 under OR REPLACE.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `family_info` (`id`,`studentId`,`fathersNameFamily`,`mothersNameFamily`,`guardianName`,`siblingName1`,`siblingName2`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: FamilyInfo) {
        bindFamilyInfo(statement, entity)
      }
    }
    this.__deleteAdapterOfFamilyInfo = object : EntityDeleteOrUpdateAdapter<FamilyInfo>() {
      protected override fun createQuery(): String = "DELETE FROM `family_info` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: FamilyInfo) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfFamilyInfo = object : EntityDeleteOrUpdateAdapter<FamilyInfo>() {
      protected override fun createQuery(): String = "UPDATE OR ABORT `family_info` SET `id` = ?,`studentId` = ?,`fathersNameFamily` = ?,`mothersNameFamily` = ?,`guardianName` = ?,`siblingName1` = ?,`siblingName2` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: FamilyInfo) {
        bindFamilyInfo(statement, entity)
        // Parameter 8 is the WHERE key; an entity whose id matches no row updates nothing.
        statement.bindLong(8, entity.id)
      }
    }
  }

  private fun bindFamilyInfo(statement: SQLiteStatement, entity: FamilyInfo) {
    statement.bindLong(1, entity.id)
    statement.bindLong(2, entity.studentId)
    statement.bindText(3, entity.fathersNameFamily)
    statement.bindText(4, entity.mothersNameFamily)
    // The three optional names map to indexes 5, 6 and 7 in this order: guardianName goes to 5 and
    // siblingName2 to 7. Each null is stored as SQL NULL rather than as text.
    val _nullable: List<String?> = listOf(entity.guardianName, entity.siblingName1, entity.siblingName2)
    for ((_index, _value) in _nullable.withIndex()) {
      if (_value == null) {
        statement.bindNull(5 + _index)
      } else {
        statement.bindText(5 + _index, _value)
      }
    }
  }

  /**
   * Returns the row id of the written row; for an entity with id 0 this is the newly assigned id.
   */
  public override suspend fun insertFamilyInfo(familyInfo: FamilyInfo): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFamilyInfo.insertAndReturnId(_connection, familyInfo)
  }

  public override suspend fun deleteFamilyInfo(familyInfo: FamilyInfo): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfFamilyInfo.handle(_connection, familyInfo)
  }

  public override suspend fun updateFamilyInfo(familyInfo: FamilyInfo): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfFamilyInfo.handle(_connection, familyInfo)
  }

  public override fun getFamilyInfoByStudentId(studentId: Long): Flow<FamilyInfo?> {
    val _sql: String = "SELECT * FROM family_info WHERE studentId = ?"
    return createFlow(__db, false, arrayOf("family_info")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, studentId)
        // Reads SQL NULL as Kotlin null, and looks up the index by name on every call.
        val _text: (String) -> String? = { _name ->
          val _index: Int = getColumnIndexOrThrow(_stmt, _name)
          if (_stmt.isNull(_index)) null else _stmt.getText(_index)
        }
        // Only the first matching row is emitted, even if the student has several; the Flow emits
        // null when there are none.
        if (_stmt.step()) {
          // The two parent-name columns must hold text and are asserted non-null, while the
          // guardian and sibling names stay nullable.
          FamilyInfo(_stmt.getLong(getColumnIndexOrThrow(_stmt, "id")), _stmt.getLong(getColumnIndexOrThrow(_stmt, "studentId")), _text("fathersNameFamily")!!, _text("mothersNameFamily")!!, _text("guardianName"), _text("siblingName1"), _text("siblingName2"))
        } else {
          null
        }
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteFamilyInfoByStudentId(studentId: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM family_info WHERE studentId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, studentId)
      // Removes every family_info row of the student, unlike deleteFamilyInfo, which removes only
      // the row whose id matches.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Empty because every field is bound as a long, text or NULL, with no type converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
