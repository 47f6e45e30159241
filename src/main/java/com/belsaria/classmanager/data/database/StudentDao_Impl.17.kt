package com.belsaria.classmanager.`data`.database

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.belsaria.classmanager.`data`.model.Student
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class StudentDao_Impl(
  private val __db: RoomDatabase,
) : StudentDao {
  /**
   * Runs the query passed in as _sql and turns every result row into a Student. An empty result
   * gives an empty list, never null. The statement is closed in finally even when column lookup or
   * row mapping throws.
   */
  private fun getAllInactiveStudentsStatement(_sql: String, _connection: SQLiteConnection): List<Student> {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Column positions are looked up by name once, before stepping. getColumnIndexOrThrow throws
      // if the query's result lacks any of these columns, so the SQL must select every Student
      // column under these exact names.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfClassId: Int = getColumnIndexOrThrow(_stmt, "classId")
      val _columnIndexOfGenRegiNo: Int = getColumnIndexOrThrow(_stmt, "genRegiNo")
      val _columnIndexOfRollNo: Int = getColumnIndexOrThrow(_stmt, "rollNo")
      val _columnIndexOfFirstName: Int = getColumnIndexOrThrow(_stmt, "firstName")
      val _columnIndexOfFathersName: Int = getColumnIndexOrThrow(_stmt, "fathersName")
      val _columnIndexOfSurname: Int = getColumnIndexOrThrow(_stmt, "surname")
      val _columnIndexOfSex: Int = getColumnIndexOrThrow(_stmt, "sex")
      val _columnIndexOfDob: Int = getColumnIndexOrThrow(_stmt, "dob")
      val _columnIndexOfReligion: Int = getColumnIndexOrThrow(_stmt, "religion")
      val _columnIndexOfCaste: Int = getColumnIndexOrThrow(_stmt, "caste")
      val _columnIndexOfSubCaste: Int = getColumnIndexOrThrow(_stmt, "subCaste")
      val _columnIndexOfCasteCategory: Int = getColumnIndexOrThrow(_stmt, "casteCategory")
      val _columnIndexOfMinority: Int = getColumnIndexOrThrow(_stmt, "minority")
      val _columnIndexOfPhoto: Int = getColumnIndexOrThrow(_stmt, "photo")
      val _columnIndexOfBirthPlace: Int = getColumnIndexOrThrow(_stmt, "birthPlace")
      val _columnIndexOfBirthPlaceAddress: Int = getColumnIndexOrThrow(_stmt, "birthPlaceAddress")
      val _columnIndexOfAdharNo: Int = getColumnIndexOrThrow(_stmt, "adharNo")
      val _columnIndexOfStudentId: Int = getColumnIndexOrThrow(_stmt, "studentId")
      val _columnIndexOfApaarNo: Int = getColumnIndexOrThrow(_stmt, "apaarNo")
      val _columnIndexOfNationality: Int = getColumnIndexOrThrow(_stmt, "nationality")
      val _columnIndexOfMotherTongue: Int = getColumnIndexOrThrow(_stmt, "motherTongue")
      val _columnIndexOfFathersProfession: Int = getColumnIndexOrThrow(_stmt, "fathersProfession")
      val _columnIndexOfMothersProfession: Int = getColumnIndexOrThrow(_stmt, "mothersProfession")
      val _columnIndexOfMothersName: Int = getColumnIndexOrThrow(_stmt, "mothersName")
      val _columnIndexOfBloodGroup: Int = getColumnIndexOrThrow(_stmt, "bloodGroup")
      val _columnIndexOfClassAdmissionDate: Int = getColumnIndexOrThrow(_stmt, "classAdmissionDate")
      val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
      val _columnIndexOfFathersContact: Int = getColumnIndexOrThrow(_stmt, "fathersContact")
      val _columnIndexOfMothersContact: Int = getColumnIndexOrThrow(_stmt, "mothersContact")
      val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
      val _columnIndexOfLocation: Int = getColumnIndexOrThrow(_stmt, "location")
      val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
      val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
      val _columnIndexOfDeletedBy: Int = getColumnIndexOrThrow(_stmt, "deletedBy")
      val _columnIndexOfDeletionReason: Int = getColumnIndexOrThrow(_stmt, "deletionReason")
      val _columnIndexOfLeftClass: Int = getColumnIndexOrThrow(_stmt, "leftClass")
      val _columnIndexOfRemark: Int = getColumnIndexOrThrow(_stmt, "remark")
      val _columnIndexOfLeftAcademicYear: Int = getColumnIndexOrThrow(_stmt, "leftAcademicYear")
      val _columnIndexOfCharacter: Int = getColumnIndexOrThrow(_stmt, "character")
      val _columnIndexOfAcademicProgress: Int = getColumnIndexOrThrow(_stmt, "academicProgress")
      val _result: MutableList<Student> = mutableListOf()
      // step() returns false once the rows run out, so the loop reads each row exactly once.
      while (_stmt.step()) {
        val _item: Student
        // Each row maps to one Student, with arguments in constructor order. Columns that carry no
        // isNull check are read directly, so a SQL NULL there comes back from getText as an empty
        // or default value rather than null. minority is stored as an integer and becomes null
        // when the column is NULL, otherwise true for any nonzero value (0 gives false, 1 or 5
        // give true). isActive is read without a null check, so NULL in that column reads as
        // false.
        _item = Student(_stmt.getLong(_columnIndexOfId),_stmt.getLong(_columnIndexOfClassId),_stmt.getText(_columnIndexOfGenRegiNo),_stmt.getText(_columnIndexOfRollNo),_stmt.getText(_columnIndexOfFirstName),_stmt.getText(_columnIndexOfFathersName),_stmt.getText(_columnIndexOfSurname),_stmt.getText(_columnIndexOfSex),_stmt.getText(_columnIndexOfDob),_stmt.getText(_columnIndexOfReligion),_stmt.getText(_columnIndexOfCaste),_stmt.getText(_columnIndexOfSubCaste),_stmt.getText(_columnIndexOfCasteCategory),if (_stmt.isNull(_columnIndexOfMinority)) null else _stmt.getLong(_columnIndexOfMinority).toInt()?.let { it != 0 },if (_stmt.isNull(_columnIndexOfPhoto)) null else _stmt.getText(_columnIndexOfPhoto),_stmt.getText(_columnIndexOfBirthPlace),_stmt.getText(_columnIndexOfBirthPlaceAddress),if (_stmt.isNull(_columnIndexOfAdharNo)) null else _stmt.getText(_columnIndexOfAdharNo),if (_stmt.isNull(_columnIndexOfStudentId)) null else _stmt.getText(_columnIndexOfStudentId),if (_stmt.isNull(_columnIndexOfApaarNo)) null else _stmt.getText(_columnIndexOfApaarNo),_stmt.getText(_columnIndexOfNationality),_stmt.getText(_columnIndexOfMotherTongue),_stmt.getText(_columnIndexOfFathersProfession),_stmt.getText(_columnIndexOfMothersProfession),_stmt.getText(_columnIndexOfMothersName),if (_stmt.isNull(_columnIndexOfBloodGroup)) null else _stmt.getText(_columnIndexOfBloodGroup),if (_stmt.isNull(_columnIndexOfClassAdmissionDate)) null else _stmt.getText(_columnIndexOfClassAdmissionDate),_stmt.getText(_columnIndexOfAddress),_stmt.getText(_columnIndexOfFathersContact),if (_stmt.isNull(_columnIndexOfMothersContact)) null else _stmt.getText(_columnIndexOfMothersContact),if (_stmt.isNull(_columnIndexOfEmail)) null else _stmt.getText(_columnIndexOfEmail),if (_stmt.isNull(_columnIndexOfLocation)) null else _stmt.getText(_columnIndexOfLocation),_stmt.getLong(_columnIndexOfIsActive).toInt() != 0,if (_stmt.isNull(_columnIndexOfDeletedAt)) null else _stmt.getText(_columnIndexOfDeletedAt),if (_stmt.isNull(_columnIndexOfDeletedBy)) null else _stmt.getText(_columnIndexOfDeletedBy),if (_stmt.isNull(_columnIndexOfDeletionReason)) null else _stmt.getText(_columnIndexOfDeletionReason),if (_stmt.isNull(_columnIndexOfLeftClass)) null else _stmt.getText(_columnIndexOfLeftClass),if (_stmt.isNull(_columnIndexOfRemark)) null else _stmt.getText(_columnIndexOfRemark),if (_stmt.isNull(_columnIndexOfLeftAcademicYear)) null else _stmt.getText(_columnIndexOfLeftAcademicYear),if (_stmt.isNull(_columnIndexOfCharacter)) null else _stmt.getText(_columnIndexOfCharacter),if (_stmt.isNull(_columnIndexOfAcademicProgress)) null else _stmt.getText(_columnIndexOfAcademicProgress))
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Binds the student id as the only parameter and runs the statement once. A missing id matches
   * no row and raises no error here.
   */
  private fun deleteStudentByIdStatement(
    _sql: String,
    studentId: Long,
    _connection: SQLiteConnection,
  ) {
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
   * The binding order below must match the placeholder order in _sql. The nine text values take
   * positions 1 to 9 and studentId takes 10, so reordering either side writes values into the
   * wrong columns.
   */
  private fun softDeleteStudentStatement(
    _sql: String,
    deletedAt: String,
    deletedBy: String,
    reason: String,
    leftClass: String,
    remark: String,
    leftAcademicYear: String,
    character: String,
    academicProgress: String,
    classAdmissionDate: String?,
    studentId: Long,
    _connection: SQLiteConnection,
  ) {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, deletedAt)
      _argIndex = 2
      _stmt.bindText(_argIndex, deletedBy)
      _argIndex = 3
      _stmt.bindText(_argIndex, reason)
      _argIndex = 4
      _stmt.bindText(_argIndex, leftClass)
      _argIndex = 5
      _stmt.bindText(_argIndex, remark)
      _argIndex = 6
      _stmt.bindText(_argIndex, leftAcademicYear)
      _argIndex = 7
      _stmt.bindText(_argIndex, character)
      _argIndex = 8
      _stmt.bindText(_argIndex, academicProgress)
      _argIndex = 9
      // classAdmissionDate is the only nullable argument. It is bound as SQL NULL rather than as
      // text, so the column is cleared instead of being set to a string.
      if (classAdmissionDate == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, classAdmissionDate)
      }
      _argIndex = 10
      _stmt.bindLong(_argIndex, studentId)
      // One step() is enough for an update. The statement returns no rows, and the updated row
      // count is not read.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Same shape as the hard delete: the student id is the only bound parameter, and the statement
   * runs once and is then closed.
   */
  private fun restoreStudentStatement(
    _sql: String,
    studentId: Long,
    _connection: SQLiteConnection,
  ) {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, studentId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Nothing in this DAO relies on type converters, so the list is always empty.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
