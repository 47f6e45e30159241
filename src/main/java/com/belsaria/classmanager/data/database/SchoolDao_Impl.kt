/*
 * Stores School rows in the schools table through Room, each identified by an auto-assigned id.
 * The insert and update adapters share one bind helper that sends three required text columns and
 * eight optional ones. Both reads share a row mapper that turns SQL NULL back into null for the
 * optional fields. Writes run in a write transaction, and the reads are Flows that re-query
 * whenever schools changes.
 */
package com.belsaria.classmanager.data.database

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.belsaria.classmanager.data.model.School
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class SchoolDao_Impl(
  __db: RoomDatabase,
) : SchoolDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfSchool: EntityInsertAdapter<School>

  private val __deleteAdapterOfSchool: EntityDeleteOrUpdateAdapter<School>

  private val __updateAdapterOfSchool: EntityDeleteOrUpdateAdapter<School>
  init {
    this.__db = __db
    this.__insertAdapterOfSchool = object : EntityInsertAdapter<School>() {
      // nullif maps id 0 to NULL so SQLite assigns a fresh id, and OR ABORT makes an insert with
      // an id already in use fail.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `schools` (`id`,`name`,`udise`,`address`,`administration`,`email`,`boardName`,`affiliationNo`,`phoneNo`,`approvalNo`,`logo`,`headMasterName`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: School) {
        bindSchool(statement, entity)
      }
    }
    this.__deleteAdapterOfSchool = object : EntityDeleteOrUpdateAdapter<School>() {
      protected override fun createQuery(): String = "DELETE FROM `schools` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: School) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfSchool = object : EntityDeleteOrUpdateAdapter<School>() {
      protected override fun createQuery(): String = "UPDATE OR ABORT `schools` SET `id` = ?,`name` = ?,`udise` = ?,`address` = ?,`administration` = ?,`email` = ?,`boardName` = ?,`affiliationNo` = ?,`phoneNo` = ?,`approvalNo` = ?,`logo` = ?,`headMasterName` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: School) {
        bindSchool(statement, entity)
        // Parameter 13 is the WHERE key, placed after the 12 SET values the helper binds.
        statement.bindLong(13, entity.id)
      }
    }
  }

  /**
   * Binds the 12 columns of a School at indexes 1 to 12, nullable ones as NULL when unset.
   */
  private fun bindSchool(statement: SQLiteStatement, entity: School) {
    statement.bindLong(1, entity.id)
    statement.bindText(2, entity.name)
    statement.bindText(3, entity.udise)
    statement.bindText(4, entity.address)
    // Index 5 plus the list position gives the column: administration lands at 5, email at 6 and
    // headMasterName at 12. This list must therefore keep the order of the SQL column list.
    val _nullable: List<String?> = listOf(entity.administration, entity.email, entity.boardName, entity.affiliationNo, entity.phoneNo, entity.approvalNo, entity.logo, entity.headMasterName)
    for ((_index, _value) in _nullable.withIndex()) {
      if (_value == null) {
        statement.bindNull(5 + _index)
      } else {
        statement.bindText(5 + _index, _value)
      }
    }
  }

  /**
   * Returns the id SQLite assigned when the school was inserted with id 0.
   */
  public override suspend fun insertSchool(school: School): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSchool.insertAndReturnId(_connection, school)
  }

  /**
   * Only the id of the passed school decides which row is deleted.
   */
  public override suspend fun deleteSchool(school: School): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfSchool.handle(_connection, school)
  }

  public override suspend fun updateSchool(school: School): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfSchool.handle(_connection, school)
  }

  public override fun getAllSchools(): Flow<List<School>> {
    // There is no ORDER BY, so the list comes in whatever order SQLite returns and that order is
    // not guaranteed.
    val _sql: String = "SELECT * FROM schools"
    return createFlow(__db, false, arrayOf("schools")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<School> = mutableListOf()
        while (_stmt.step()) {
          // readSchool resolves each column index again for every row.
          _result.add(readSchool(_stmt))
        }
        // Returns an empty list when there are no schools.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getSchoolById(schoolId: Long): Flow<School?> {
    val _sql: String = "SELECT * FROM schools WHERE id = ?"
    return createFlow(__db, false, arrayOf("schools")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, schoolId)
        // One step suffices because id is the key; the Flow emits null when no school has that id.
        if (_stmt.step()) readSchool(_stmt) else null
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Maps the current row of a `SELECT *` on schools to a School.
   */
  private fun readSchool(_stmt: SQLiteStatement): School {
    // Maps SQL NULL to null so the optional fields can be passed straight through.
    val _text: (String) -> String? = { _name ->
      val _index: Int = getColumnIndexOrThrow(_stmt, _name)
      if (_stmt.isNull(_index)) null else _stmt.getText(_index)
    }
    // name, udise and address are asserted non-null, matching the helper, which binds them as
    // text; the remaining eight are passed as read and may be null.
    return School(_stmt.getLong(getColumnIndexOrThrow(_stmt, "id")), _text("name")!!, _text("udise")!!, _text("address")!!, _text("administration"), _text("email"), _text("boardName"), _text("affiliationNo"), _text("phoneNo"), _text("approvalNo"), _text("logo"), _text("headMasterName"))
  }

  public companion object {
    /**
     * Empty because every field is bound as a long, text or NULL, with no type converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
