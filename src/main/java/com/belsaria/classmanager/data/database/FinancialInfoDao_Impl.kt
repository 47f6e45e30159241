/*
 * Implements FinancialInfoDao on a Room database, storing one FinancialInfo row per student in
 * financial_info. The constructor keeps the RoomDatabase and builds the insert adapter once, and
 * every call reuses them. Both suspending writes run through performSuspending with the read-only
 * flag false and the transaction flag true. The read is a createFlow registered on financial_info,
 * so it runs its query again and emits a fresh value whenever that table changes. Each
 * hand-prepared statement is closed in a finally block, even when binding or reading throws.
 */
package com.belsaria.classmanager.data.database

import androidx.compose.runtime.internal.StabilityInferred
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.belsaria.classmanager.data.model.FinancialInfo
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(
  "NAME_SHADOWING",
  "UNCHECKED_CAST",
  "DEPRECATION",
  "REDUNDANT_PROJECTION",
  "REMOVAL"
)
@StabilityInferred(parameters = 0)
public class FinancialInfoDao_Impl(
  __db: RoomDatabase,
) : FinancialInfoDao {
  /**
   * The database that supplies connections for the insert, the query and the delete.
   */
  private val __db: RoomDatabase

  private val __insertAdapterOfFinancialInfo: EntityInsertAdapter<FinancialInfo>
  init {
    this.__db = __db
    this.__insertAdapterOfFinancialInfo = object : EntityInsertAdapter<FinancialInfo>() {
      // With INSERT OR REPLACE, when the new row conflicts with a primary key or unique
      // constraint, SQLite deletes the conflicting row and inserts this one instead of failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `financial_info` (`studentId`,`accountNo`,`ifscCode`,`bankName`,`bankBranch`,`accountHolderName`,`relaion`) VALUES (?,?,?,?,?,?,?)"

      // Bind positions 1 to 7 follow the column order in createQuery. Reordering one without the
      // other would write each value into the wrong column.
      protected override fun bind(statement: SQLiteStatement, entity: FinancialInfo) {
        statement.bindLong(1, entity.studentId)
        statement.bindText(2, entity.accountNo)
        statement.bindText(3, entity.ifscCode)
        statement.bindText(4, entity.bankName)
        statement.bindText(5, entity.bankBranch)
        statement.bindText(6, entity.accountHolderName)
        statement.bindText(7, entity.relaion)
      }
    }
  }

  /**
   * The adapter builds and runs its INSERT OR REPLACE on the connection that performSuspending
   * supplies.
   */
  public override suspend fun insertFinancialInfo(financialInfo: FinancialInfo): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFinancialInfo.insert(_connection, financialInfo)
  }

  public override fun getFinancialInfo(studentId: Long): Flow<FinancialInfo?> {
    val _sql: String = "SELECT * FROM financial_info WHERE studentId = ?"
    // Passing financial_info as the observed table makes the flow run the query again after any
    // write to that table, including the insert and delete in this class.
    return createFlow(__db, false, arrayOf("financial_info")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, studentId)
        // Column positions are looked up by name, so the SELECT * column order does not matter. A
        // missing column throws instead of reading the wrong field.
        val _columnIndexOfStudentId: Int = getColumnIndexOrThrow(_stmt, "studentId")
        val _columnIndexOfAccountNo: Int = getColumnIndexOrThrow(_stmt, "accountNo")
        val _columnIndexOfIfscCode: Int = getColumnIndexOrThrow(_stmt, "ifscCode")
        val _columnIndexOfBankName: Int = getColumnIndexOrThrow(_stmt, "bankName")
        val _columnIndexOfBankBranch: Int = getColumnIndexOrThrow(_stmt, "bankBranch")
        val _columnIndexOfAccountHolderName: Int = getColumnIndexOrThrow(_stmt, "accountHolderName")
        val _columnIndexOfRelaion: Int = getColumnIndexOrThrow(_stmt, "relaion")
        val _result: FinancialInfo?
        if (_stmt.step()) {
          val _tmpStudentId: Long
          _tmpStudentId = _stmt.getLong(_columnIndexOfStudentId)
          val _tmpAccountNo: String
          _tmpAccountNo = _stmt.getText(_columnIndexOfAccountNo)
          val _tmpIfscCode: String
          _tmpIfscCode = _stmt.getText(_columnIndexOfIfscCode)
          val _tmpBankName: String
          _tmpBankName = _stmt.getText(_columnIndexOfBankName)
          val _tmpBankBranch: String
          _tmpBankBranch = _stmt.getText(_columnIndexOfBankBranch)
          val _tmpAccountHolderName: String
          _tmpAccountHolderName = _stmt.getText(_columnIndexOfAccountHolderName)
          val _tmpRelaion: String
          _tmpRelaion = _stmt.getText(_columnIndexOfRelaion)
          _result = FinancialInfo(_tmpStudentId,_tmpAccountNo,_tmpIfscCode,_tmpBankName,_tmpBankBranch,_tmpAccountHolderName,_tmpRelaion)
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
   * Removes every financial_info row for the student. If no row matches, nothing happens and no
   * error is raised.
   */
  public override suspend fun deleteFinancialInfoByStudentId(studentId: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM financial_info WHERE studentId = ?"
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
   * An empty list means this DAO needs no type converters.
   */
  public companion object {
    public val requiredConverters: List<KClass<*>>
      get() = emptyList()
  }
}
