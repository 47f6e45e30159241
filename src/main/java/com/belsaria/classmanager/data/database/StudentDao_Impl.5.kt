package com.belsaria.classmanager.data.database

import androidx.compose.runtime.internal.StabilityInferred
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

import com.belsaria.classmanager.data.model.Student

@StabilityInferred(parameters = 0)
public class StudentDao_Impl : StudentDao {

  // Runs the given query for one class and maps each row to a Student.
  private fun queryStudentsForClass(_sql: String, classId: Long, _connection: SQLiteConnection): List<Student> {
    // Prepares the statement on the caller's connection; the finally block always closes it,
    // including when binding, column lookup or a row read throws, so the connection is not left
    // with an open statement.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // The query is expected to have exactly one positional parameter; index 1 is SQLite's first
      // placeholder, and classId fills it.
      _stmt.bindLong(_argIndex, classId)
      // Column positions are resolved by name once before stepping, so the SELECT may list columns
      // in any order; a column absent from the result throws here before any row is read.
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
      // Starts empty, so a class with no matching rows returns an empty list rather than null.
      val _result: MutableList<Student> = mutableListOf<Student>()
      // Each step() advances one row and returns false after the last, ending the loop; rows are
      // added in the order the query returns them.
      while (_stmt.step()) {
        val _item: Student
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpClassId: Long
        _tmpClassId = _stmt.getLong(_columnIndexOfClassId)
        val _tmpGenRegiNo: String
        // Columns read with getText without an isNull check are mapped to non-null String fields,
        // so the table is expected to hold no NULL in them.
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
        // minority is the only nullable flag: NULL stays null instead of becoming false, so
        // "unknown" is kept apart from "no".
        val _tmpMinority: Boolean?
        val _tmp: Int?
        if (_stmt.isNull(_columnIndexOfMinority)) {
          _tmp = null
        } else {
          // Stored as an integer; the value is narrowed to Int before being tested against zero.
          _tmp = _stmt.getLong(_columnIndexOfMinority).toInt()
        }
        // Any non-zero value reads as true, for example 1 or 2 give true and 0 gives false.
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
        // isActive is read without a NULL check and mapped to a non-null Boolean; non-zero means
        // true, as with minority.
        val _tmpIsActive: Boolean
        val _tmp_1: Int
        _tmp_1 = _stmt.getLong(_columnIndexOfIsActive).toInt()
        _tmpIsActive = _tmp_1 != 0
        // deletedAt, deletedBy and deletionReason stay null for rows that carry no deletion
        // details.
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
        // Arguments are positional and must match the Student constructor's parameter order
        // exactly; several neighbours share the String type, so a reordering there would still
        // compile and silently swap fields.
        _item =
            Student(_tmpId,_tmpClassId,_tmpGenRegiNo,_tmpRollNo,_tmpFirstName,_tmpFathersName,_tmpSurname,_tmpSex,_tmpDob,
                _tmpReligion,_tmpCaste,_tmpSubCaste,_tmpCasteCategory,_tmpMinority,_tmpPhoto,_tmpBirthPlace,_tmpBirthPlaceAddress,
                _tmpAdharNo,_tmpStudentId,_tmpApaarNo,_tmpNationality,_tmpMotherTongue,_tmpFathersProfession,_tmpMothersProfession,
                _tmpMothersName,_tmpBloodGroup,_tmpClassAdmissionDate,_tmpAddress,_tmpFathersContact,_tmpMothersContact,_tmpEmail,
                _tmpLocation,_tmpIsActive,_tmpDeletedAt,_tmpDeletedBy,_tmpDeletionReason,_tmpLeftClass,_tmpRemark,_tmpLeftAcademicYear,
                _tmpCharacter,_tmpAcademicProgress)
        _result.add(_item)
      }
      // Returned before the finally runs, so the list is fully built from an open statement and
      // the statement is closed after.
      return _result
    } finally {
      _stmt.close()
    }
  }
}
