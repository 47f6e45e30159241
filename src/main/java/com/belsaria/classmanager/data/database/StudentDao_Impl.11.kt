package com.belsaria.classmanager.data.database

import androidx.compose.runtime.internal.StabilityInferred
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.belsaria.classmanager.data.model.Student

@StabilityInferred(parameters = 0)
@Suppress("ArrayInDataClass", "EnumEntryName", "RemoveRedundantQualifierName", "UNCHECKED_CAST", "ConvertSecondaryConstructorToPrimary", "MoveLambdaOutsideParentheses", "PackageDirectoryMismatch", "KotlinRedundantDiagnosticSuppress", "LocalVariableName", "MemberVisibilityCanBePrivate", "PropertyName", "RemoveExplicitTypeArguments", "UnnecessaryOptInAnnotation")
public class StudentDao_Impl : StudentDao {

  // Runs the surname search on the given connection and maps each returned row to a Student.
  private fun querySearchStudentsBySurname(
    _sql: String,
    surname: String,
    _connection: SQLiteConnection,
  ): List<Student> {
    // The statement is prepared here and closed only in the finally block, so it is released
    // whether the loop finishes normally or a read or constructor call throws.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Bind positions are 1-based, so the single surname placeholder is index 1.
      var _argIndex: Int = 1
      // The surname is bound as a parameter rather than spliced into the SQL text, so quotes or
      // wildcards in it are passed as data, not syntax.
      _stmt.bindText(_argIndex, surname)
      // Column positions are looked up by name once, before stepping, and reused for every row; a
      // missing column throws here before any row is read, so a renamed field in the query fails
      // early instead of mid-list.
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
      // An empty result set leaves this list empty rather than null; callers always get a list.
      val _result: MutableList<Student> = mutableListOf()
      // step returns false once the rows are exhausted, so each pass of the loop builds exactly
      // one Student from the current row.
      while (_stmt.step()) {
        val _item: Student
        val _tmpId: Long
        // Non-nullable text and integer columns are read directly without an isNull check; the
        // mapping relies on the schema declaring them NOT NULL.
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
        val _tmp_1: Int? = _tmp
        // A NULL minority column stays null rather than becoming false; any stored nonzero value,
        // not just 1, reads as true.
        _tmpMinority = _tmp_1?.let { it != 0 }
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
        val _tmp_2: Int
        _tmp_2 = _stmt.getLong(_columnIndexOfIsActive).toInt()
        // isActive is read without an isNull check, so a NULL here is taken by getLong as whatever
        // the driver returns for NULL rather than as a missing value; the mapping assumes the
        // column is declared NOT NULL.
        _tmpIsActive = _tmp_2 != 0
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
        // Arguments are positional and must follow the Student constructor's parameter order
        // exactly; swapping two same-typed neighbours such as firstName and fathersName would
        // still compile but silently store values in the wrong fields.
        _item = Student(_tmpId,_tmpClassId,_tmpGenRegiNo,_tmpRollNo,_tmpFirstName,_tmpFathersName,_tmpSurname,_tmpSex,_tmpDob,_tmpReligion,_tmpCaste,_tmpSubCaste,_tmpCasteCategory,_tmpMinority,_tmpPhoto,_tmpBirthPlace,_tmpBirthPlaceAddress,_tmpAdharNo,_tmpStudentId,_tmpApaarNo,_tmpNationality,_tmpMotherTongue,_tmpFathersProfession,_tmpMothersProfession,_tmpMothersName,_tmpBloodGroup,_tmpClassAdmissionDate,_tmpAddress,_tmpFathersContact,_tmpMothersContact,_tmpEmail,_tmpLocation,_tmpIsActive,_tmpDeletedAt,_tmpDeletedBy,_tmpDeletionReason,_tmpLeftClass,_tmpRemark,_tmpLeftAcademicYear,_tmpCharacter,_tmpAcademicProgress)
        _result.add(_item)
      }
      // Rows are returned in the order the query produced them; this method adds no sorting or
      // de-duplication, so two students with the same surname both appear.
      return _result
    } finally {
      _stmt.close()
    }
  }
}
