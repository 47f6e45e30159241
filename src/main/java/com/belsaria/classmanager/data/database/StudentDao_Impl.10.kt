package com.belsaria.classmanager.data.database

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection

import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.data.model.StudentRollHistory

/**
 * Room implementation of [StudentDao]. The helpers below run a prepared query on a connection and
 * map the result rows to student and roll history objects.
 */
class StudentDao_Impl(
  __db: RoomDatabase,
) : StudentDao {
  private val __db: RoomDatabase

  init {
    this.__db = __db
  }

  /**
   * Binds studentId to placeholder 1 and monthYear to placeholder 2, so the SQL must declare them
   * in that order. Only the first row is read; any later rows the query returns are ignored.
   */
  private fun getStudentRollForMonthBlock(
    _sql: String,
    studentId: Long,
    monthYear: String,
    connection: SQLiteConnection,
  ): StudentRollHistory? {
    // use closes the prepared statement on every path, including an early return or a thrown
    // mapping error, so the connection is not left holding it.
    connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, studentId)
      _argIndex = 2
      _stmt.bindText(_argIndex, monthYear)
      // Column positions are looked up by name once, before stepping, rather than once per row. A
      // result set missing any of these columns throws here before any row is read.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfStudentId: Int = getColumnIndexOrThrow(_stmt, "studentId")
      val _columnIndexOfClassId: Int = getColumnIndexOrThrow(_stmt, "classId")
      val _columnIndexOfRollNo: Int = getColumnIndexOrThrow(_stmt, "rollNo")
      val _columnIndexOfMonthYear: Int = getColumnIndexOrThrow(_stmt, "monthYear")
      val _columnIndexOfRecordedAt: Int = getColumnIndexOrThrow(_stmt, "recordedAt")
      val _result: StudentRollHistory?
      if (_stmt.step()) {
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpStudentId: Long
        _tmpStudentId = _stmt.getLong(_columnIndexOfStudentId)
        val _tmpClassId: Long
        _tmpClassId = _stmt.getLong(_columnIndexOfClassId)
        val _tmpRollNo: String
        _tmpRollNo = _stmt.getText(_columnIndexOfRollNo)
        val _tmpMonthYear: String
        _tmpMonthYear = _stmt.getText(_columnIndexOfMonthYear)
        val _tmpRecordedAt: String
        _tmpRecordedAt = _stmt.getText(_columnIndexOfRecordedAt)
        _result = StudentRollHistory(_tmpId,_tmpStudentId,_tmpClassId,_tmpRollNo,_tmpMonthYear,_tmpRecordedAt)
      } else {
        _result = null
      }
      return _result
    }
  }

  /**
   * Binds classId to placeholder 1 and monthYear to placeholder 2. Every row is mapped in the
   * order the query returns them. No match yields an empty list, never null.
   */
  private fun getRollHistoryForMonthSyncBlock(
    _sql: String,
    classId: Long,
    monthYear: String,
    connection: SQLiteConnection,
  ): List<StudentRollHistory> {
    connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, classId)
      _argIndex = 2
      _stmt.bindText(_argIndex, monthYear)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfStudentId: Int = getColumnIndexOrThrow(_stmt, "studentId")
      val _columnIndexOfClassId: Int = getColumnIndexOrThrow(_stmt, "classId")
      val _columnIndexOfRollNo: Int = getColumnIndexOrThrow(_stmt, "rollNo")
      val _columnIndexOfMonthYear: Int = getColumnIndexOrThrow(_stmt, "monthYear")
      val _columnIndexOfRecordedAt: Int = getColumnIndexOrThrow(_stmt, "recordedAt")
      val _result: MutableList<StudentRollHistory> = mutableListOf()
      while (_stmt.step()) {
        val _item: StudentRollHistory
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpStudentId: Long
        _tmpStudentId = _stmt.getLong(_columnIndexOfStudentId)
        val _tmpClassId: Long
        _tmpClassId = _stmt.getLong(_columnIndexOfClassId)
        val _tmpRollNo: String
        _tmpRollNo = _stmt.getText(_columnIndexOfRollNo)
        val _tmpMonthYear: String
        _tmpMonthYear = _stmt.getText(_columnIndexOfMonthYear)
        val _tmpRecordedAt: String
        _tmpRecordedAt = _stmt.getText(_columnIndexOfRecordedAt)
        _item = StudentRollHistory(_tmpId,_tmpStudentId,_tmpClassId,_tmpRollNo,_tmpMonthYear,_tmpRecordedAt)
        _result.add(_item)
      }
      return _result
    }
  }

  /**
   * Binds the name argument as-is to placeholder 1. Any wildcard or pattern handling belongs to
   * the SQL text passed in, not to this method. Returns an empty list when no row matches.
   */
  private fun searchStudentsByNameBlock(_sql: String, name: String, connection: SQLiteConnection):
      List<Student> {
    // The statement is closed when this block exits, so the returned list must be fully built
    // before returning. It holds copied values and no cursor.
    connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, name)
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
      // This studentId column is nullable text, unlike the Long studentId in roll history rows, so
      // the two must not be joined or compared as the same type.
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
      // One Student is built per row, and insertion order follows the SQL ORDER clause, if there
      // is one.
      while (_stmt.step()) {
        val _item: Student
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpClassId: Long
        _tmpClassId = _stmt.getLong(_columnIndexOfClassId)
        val _tmpGenRegiNo: String
        _tmpGenRegiNo = _stmt.getText(_columnIndexOfGenRegiNo)
        val _tmpRollNo: String
        _tmpRollNo = _stmt.getText(_columnIndexOfRollNo)
        val _tmpFirstName: String
        _tmpFirstName = _stmt.getText(_columnIndexOfFirstName)
        val _tmpFathersName: String
        _tmpFathersName = _stmt.getText(_columnIndexOfFathersName)
        val _tmpSurname: String
        _tmpSurname = _stmt.getText(_columnIndexOfSurname)
        val _tmpSex: String
        _tmpSex = _stmt.getText(_columnIndexOfSex)
        val _tmpDob: String
        _tmpDob = _stmt.getText(_columnIndexOfDob)
        val _tmpReligion: String
        _tmpReligion = _stmt.getText(_columnIndexOfReligion)
        val _tmpCaste: String
        _tmpCaste = _stmt.getText(_columnIndexOfCaste)
        val _tmpSubCaste: String
        _tmpSubCaste = _stmt.getText(_columnIndexOfSubCaste)
        val _tmpCasteCategory: String
        _tmpCasteCategory = _stmt.getText(_columnIndexOfCasteCategory)
        val _tmpMinority: Boolean?
        val _tmp: Int?
        if (_stmt.isNull(_columnIndexOfMinority)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(_columnIndexOfMinority).toInt()
        }
        // Null in the minority column stays null, not false. Any non-zero stored integer reads as
        // true, so 2 and -1 both map to true and only 0 maps to false.
        _tmpMinority = _tmp?.let { it != 0 }
        val _tmpPhoto: String?
        if (_stmt.isNull(_columnIndexOfPhoto)) {
          _tmpPhoto = null
        } else {
          _tmpPhoto = _stmt.getText(_columnIndexOfPhoto)
        }
        val _tmpBirthPlace: String
        _tmpBirthPlace = _stmt.getText(_columnIndexOfBirthPlace)
        val _tmpBirthPlaceAddress: String
        _tmpBirthPlaceAddress = _stmt.getText(_columnIndexOfBirthPlaceAddress)
        val _tmpAdharNo: String?
        if (_stmt.isNull(_columnIndexOfAdharNo)) {
          _tmpAdharNo = null
        } else {
          _tmpAdharNo = _stmt.getText(_columnIndexOfAdharNo)
        }
        val _tmpStudentId: String?
        if (_stmt.isNull(_columnIndexOfStudentId)) {
          _tmpStudentId = null
        } else {
          _tmpStudentId = _stmt.getText(_columnIndexOfStudentId)
        }
        val _tmpApaarNo: String?
        if (_stmt.isNull(_columnIndexOfApaarNo)) {
          _tmpApaarNo = null
        } else {
          _tmpApaarNo = _stmt.getText(_columnIndexOfApaarNo)
        }
        val _tmpNationality: String
        _tmpNationality = _stmt.getText(_columnIndexOfNationality)
        val _tmpMotherTongue: String
        _tmpMotherTongue = _stmt.getText(_columnIndexOfMotherTongue)
        val _tmpFathersProfession: String
        _tmpFathersProfession = _stmt.getText(_columnIndexOfFathersProfession)
        val _tmpMothersProfession: String
        _tmpMothersProfession = _stmt.getText(_columnIndexOfMothersProfession)
        val _tmpMothersName: String
        _tmpMothersName = _stmt.getText(_columnIndexOfMothersName)
        val _tmpBloodGroup: String?
        if (_stmt.isNull(_columnIndexOfBloodGroup)) {
          _tmpBloodGroup = null
        } else {
          _tmpBloodGroup = _stmt.getText(_columnIndexOfBloodGroup)
        }
        val _tmpClassAdmissionDate: String?
        if (_stmt.isNull(_columnIndexOfClassAdmissionDate)) {
          _tmpClassAdmissionDate = null
        } else {
          _tmpClassAdmissionDate = _stmt.getText(_columnIndexOfClassAdmissionDate)
        }
        val _tmpAddress: String
        _tmpAddress = _stmt.getText(_columnIndexOfAddress)
        val _tmpFathersContact: String
        _tmpFathersContact = _stmt.getText(_columnIndexOfFathersContact)
        val _tmpMothersContact: String?
        if (_stmt.isNull(_columnIndexOfMothersContact)) {
          _tmpMothersContact = null
        } else {
          _tmpMothersContact = _stmt.getText(_columnIndexOfMothersContact)
        }
        val _tmpEmail: String?
        if (_stmt.isNull(_columnIndexOfEmail)) {
          _tmpEmail = null
        } else {
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
        }
        val _tmpLocation: String?
        if (_stmt.isNull(_columnIndexOfLocation)) {
          _tmpLocation = null
        } else {
          _tmpLocation = _stmt.getText(_columnIndexOfLocation)
        }
        val _tmpIsActive: Boolean
        val _tmp_1: Int
        _tmp_1 = _stmt.getLong(_columnIndexOfIsActive).toInt()
        // Unlike minority, isActive is read without a null check, so it is always a plain Boolean
        // and non-zero means true. A null stored here would come back from getLong as 0 and so
        // read as false.
        _tmpIsActive = _tmp_1 != 0
        val _tmpDeletedAt: String?
        if (_stmt.isNull(_columnIndexOfDeletedAt)) {
          _tmpDeletedAt = null
        } else {
          _tmpDeletedAt = _stmt.getText(_columnIndexOfDeletedAt)
        }
        val _tmpDeletedBy: String?
        if (_stmt.isNull(_columnIndexOfDeletedBy)) {
          _tmpDeletedBy = null
        } else {
          _tmpDeletedBy = _stmt.getText(_columnIndexOfDeletedBy)
        }
        val _tmpDeletionReason: String?
        if (_stmt.isNull(_columnIndexOfDeletionReason)) {
          _tmpDeletionReason = null
        } else {
          _tmpDeletionReason = _stmt.getText(_columnIndexOfDeletionReason)
        }
        val _tmpLeftClass: String?
        if (_stmt.isNull(_columnIndexOfLeftClass)) {
          _tmpLeftClass = null
        } else {
          _tmpLeftClass = _stmt.getText(_columnIndexOfLeftClass)
        }
        val _tmpRemark: String?
        if (_stmt.isNull(_columnIndexOfRemark)) {
          _tmpRemark = null
        } else {
          _tmpRemark = _stmt.getText(_columnIndexOfRemark)
        }
        val _tmpLeftAcademicYear: String?
        if (_stmt.isNull(_columnIndexOfLeftAcademicYear)) {
          _tmpLeftAcademicYear = null
        } else {
          _tmpLeftAcademicYear = _stmt.getText(_columnIndexOfLeftAcademicYear)
        }
        val _tmpCharacter: String?
        if (_stmt.isNull(_columnIndexOfCharacter)) {
          _tmpCharacter = null
        } else {
          _tmpCharacter = _stmt.getText(_columnIndexOfCharacter)
        }
        val _tmpAcademicProgress: String?
        if (_stmt.isNull(_columnIndexOfAcademicProgress)) {
          _tmpAcademicProgress = null
        } else {
          _tmpAcademicProgress = _stmt.getText(_columnIndexOfAcademicProgress)
        }
        // Argument order must follow the Student constructor exactly. Many neighbours are Strings
        // of the same type, so swapping two of them still compiles but silently puts values in the
        // wrong fields.
        _item = Student(_tmpId,_tmpClassId,_tmpGenRegiNo,_tmpRollNo,_tmpFirstName,_tmpFathersName,_tmpSurname,_tmpSex,_tmpDob,_tmpReligion,_tmpCaste,_tmpSubCaste,_tmpCasteCategory,_tmpMinority,_tmpPhoto,_tmpBirthPlace,_tmpBirthPlaceAddress,_tmpAdharNo,_tmpStudentId,_tmpApaarNo,_tmpNationality,_tmpMotherTongue,_tmpFathersProfession,_tmpMothersProfession,_tmpMothersName,_tmpBloodGroup,_tmpClassAdmissionDate,_tmpAddress,_tmpFathersContact,_tmpMothersContact,_tmpEmail,_tmpLocation,_tmpIsActive,_tmpDeletedAt,_tmpDeletedBy,_tmpDeletionReason,_tmpLeftClass,_tmpRemark,_tmpLeftAcademicYear,_tmpCharacter,_tmpAcademicProgress)
        _result.add(_item)
      }
      return _result
    }
  }

}
