package com.belsaria.classmanager.data.database

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

import com.belsaria.classmanager.data.model.Student

@Suppress("UNCHECKED_CAST")
public class StudentDao_Impl : StudentDao {
  // Reads every student row matching the bound date of birth and maps each column onto a Student.
  private fun searchStudentsByDobQuery(
      sql: String,
      dob: String,
      connection: SQLiteConnection,
  ): List<Student> {
    // The statement is closed in the finally block even when binding, a column lookup or stepping
    // throws, so the prepared statement is released on every path.
    val stmt: SQLiteStatement = connection.prepare(sql)
    try {
      // Binding indices start at 1, so the single placeholder in sql takes the date of birth at
      // index 1.
      var _argIndex: Int = 1
      // dob is bound as text and compared to the stored value, so it must use the same string
      // format that was saved, or nothing will match.
      stmt.bindText(_argIndex, dob)
      // Column positions are looked up once by name before any row is read; getColumnIndexOrThrow
      // throws if sql does not select a column, which fails before any Student is built.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(stmt, "id")
      val _columnIndexOfClassId: Int = getColumnIndexOrThrow(stmt, "classId")
      val _columnIndexOfGenRegiNo: Int = getColumnIndexOrThrow(stmt, "genRegiNo")
      val _columnIndexOfRollNo: Int = getColumnIndexOrThrow(stmt, "rollNo")
      val _columnIndexOfFirstName: Int = getColumnIndexOrThrow(stmt, "firstName")
      val _columnIndexOfFathersName: Int = getColumnIndexOrThrow(stmt, "fathersName")
      val _columnIndexOfSurname: Int = getColumnIndexOrThrow(stmt, "surname")
      val _columnIndexOfSex: Int = getColumnIndexOrThrow(stmt, "sex")
      val _columnIndexOfDob: Int = getColumnIndexOrThrow(stmt, "dob")
      val _columnIndexOfReligion: Int = getColumnIndexOrThrow(stmt, "religion")
      val _columnIndexOfCaste: Int = getColumnIndexOrThrow(stmt, "caste")
      val _columnIndexOfSubCaste: Int = getColumnIndexOrThrow(stmt, "subCaste")
      val _columnIndexOfCasteCategory: Int = getColumnIndexOrThrow(stmt, "casteCategory")
      val _columnIndexOfMinority: Int = getColumnIndexOrThrow(stmt, "minority")
      val _columnIndexOfPhoto: Int = getColumnIndexOrThrow(stmt, "photo")
      val _columnIndexOfBirthPlace: Int = getColumnIndexOrThrow(stmt, "birthPlace")
      val _columnIndexOfBirthPlaceAddress: Int = getColumnIndexOrThrow(stmt,
          "birthPlaceAddress")
      val _columnIndexOfAdharNo: Int = getColumnIndexOrThrow(stmt, "adharNo")
      val _columnIndexOfStudentId: Int = getColumnIndexOrThrow(stmt, "studentId")
      val _columnIndexOfApaarNo: Int = getColumnIndexOrThrow(stmt, "apaarNo")
      val _columnIndexOfNationality: Int = getColumnIndexOrThrow(stmt, "nationality")
      val _columnIndexOfMotherTongue: Int = getColumnIndexOrThrow(stmt, "motherTongue")
      val _columnIndexOfFathersProfession: Int = getColumnIndexOrThrow(stmt,
          "fathersProfession")
      val _columnIndexOfMothersProfession: Int = getColumnIndexOrThrow(stmt,
          "mothersProfession")
      val _columnIndexOfMothersName: Int = getColumnIndexOrThrow(stmt, "mothersName")
      val _columnIndexOfBloodGroup: Int = getColumnIndexOrThrow(stmt, "bloodGroup")
      val _columnIndexOfClassAdmissionDate: Int = getColumnIndexOrThrow(stmt,
          "classAdmissionDate")
      val _columnIndexOfAddress: Int = getColumnIndexOrThrow(stmt, "address")
      val _columnIndexOfFathersContact: Int = getColumnIndexOrThrow(stmt, "fathersContact")
      val _columnIndexOfMothersContact: Int = getColumnIndexOrThrow(stmt, "mothersContact")
      val _columnIndexOfEmail: Int = getColumnIndexOrThrow(stmt, "email")
      val _columnIndexOfLocation: Int = getColumnIndexOrThrow(stmt, "location")
      val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(stmt, "isActive")
      val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(stmt, "deletedAt")
      val _columnIndexOfDeletedBy: Int = getColumnIndexOrThrow(stmt, "deletedBy")
      val _columnIndexOfDeletionReason: Int = getColumnIndexOrThrow(stmt, "deletionReason")
      val _columnIndexOfLeftClass: Int = getColumnIndexOrThrow(stmt, "leftClass")
      val _columnIndexOfRemark: Int = getColumnIndexOrThrow(stmt, "remark")
      val _columnIndexOfLeftAcademicYear: Int = getColumnIndexOrThrow(stmt,
          "leftAcademicYear")
      val _columnIndexOfCharacter: Int = getColumnIndexOrThrow(stmt, "character")
      val _columnIndexOfAcademicProgress: Int = getColumnIndexOrThrow(stmt,
          "academicProgress")
      // An empty result set leaves this list empty, so the caller gets an empty list and never
      // null.
      val _result: MutableList<Student> = mutableListOf()
      // step() returns false once the rows run out, so the loop reads each matching row once, in
      // the order the query returns them.
      while (stmt.step()) {
        val _item: Student
        // Columns read without an isNull check (id, classId and the non-nullable text fields) must
        // be NOT NULL in the table, because Student takes non-null values for them.
        val _tmpId: Long
        _tmpId = stmt.getLong(_columnIndexOfId)
        val _tmpClassId: Long
        _tmpClassId = stmt.getLong(_columnIndexOfClassId)
        val _tmpGenRegiNo: String
        _tmpGenRegiNo = stmt.getText(_columnIndexOfGenRegiNo)
        val _tmpRollNo: String
        _tmpRollNo = stmt.getText(_columnIndexOfRollNo)
        val _tmpFirstName: String
        _tmpFirstName = stmt.getText(_columnIndexOfFirstName)
        val _tmpFathersName: String
        _tmpFathersName = stmt.getText(_columnIndexOfFathersName)
        val _tmpSurname: String
        _tmpSurname = stmt.getText(_columnIndexOfSurname)
        val _tmpSex: String
        _tmpSex = stmt.getText(_columnIndexOfSex)
        val _tmpDob: String
        _tmpDob = stmt.getText(_columnIndexOfDob)
        val _tmpReligion: String
        _tmpReligion = stmt.getText(_columnIndexOfReligion)
        val _tmpCaste: String
        _tmpCaste = stmt.getText(_columnIndexOfCaste)
        val _tmpSubCaste: String
        _tmpSubCaste = stmt.getText(_columnIndexOfSubCaste)
        val _tmpCasteCategory: String
        _tmpCasteCategory = stmt.getText(_columnIndexOfCasteCategory)
        // SQLite has no boolean type, so minority is read as an integer: NULL stays null, 0
        // becomes false and any other value becomes true (for example 2 gives true).
        val _tmp: Int?
        if (stmt.isNull(_columnIndexOfMinority)) {
          _tmp = null
        } else {
          _tmp = stmt.getLong(_columnIndexOfMinority).toInt()
        }
        val _tmpMinority: Boolean?
        _tmpMinority = _tmp?.let { it != 0 }
        // Nullable text columns are checked with isNull before getText, so a stored NULL maps to a
        // Kotlin null rather than being read as text.
        val _tmpPhoto: String?
        if (stmt.isNull(_columnIndexOfPhoto)) {
          _tmpPhoto = null
        } else {
          _tmpPhoto = stmt.getText(_columnIndexOfPhoto)
        }
        val _tmpBirthPlace: String
        _tmpBirthPlace = stmt.getText(_columnIndexOfBirthPlace)
        val _tmpBirthPlaceAddress: String
        _tmpBirthPlaceAddress = stmt.getText(_columnIndexOfBirthPlaceAddress)
        val _tmpAdharNo: String?
        if (stmt.isNull(_columnIndexOfAdharNo)) {
          _tmpAdharNo = null
        } else {
          _tmpAdharNo = stmt.getText(_columnIndexOfAdharNo)
        }
        val _tmpStudentId: String?
        if (stmt.isNull(_columnIndexOfStudentId)) {
          _tmpStudentId = null
        } else {
          _tmpStudentId = stmt.getText(_columnIndexOfStudentId)
        }
        val _tmpApaarNo: String?
        if (stmt.isNull(_columnIndexOfApaarNo)) {
          _tmpApaarNo = null
        } else {
          _tmpApaarNo = stmt.getText(_columnIndexOfApaarNo)
        }
        val _tmpNationality: String
        _tmpNationality = stmt.getText(_columnIndexOfNationality)
        val _tmpMotherTongue: String
        _tmpMotherTongue = stmt.getText(_columnIndexOfMotherTongue)
        val _tmpFathersProfession: String
        _tmpFathersProfession = stmt.getText(_columnIndexOfFathersProfession)
        val _tmpMothersProfession: String
        _tmpMothersProfession = stmt.getText(_columnIndexOfMothersProfession)
        val _tmpMothersName: String
        _tmpMothersName = stmt.getText(_columnIndexOfMothersName)
        val _tmpBloodGroup: String?
        if (stmt.isNull(_columnIndexOfBloodGroup)) {
          _tmpBloodGroup = null
        } else {
          _tmpBloodGroup = stmt.getText(_columnIndexOfBloodGroup)
        }
        val _tmpClassAdmissionDate: String?
        if (stmt.isNull(_columnIndexOfClassAdmissionDate)) {
          _tmpClassAdmissionDate = null
        } else {
          _tmpClassAdmissionDate = stmt.getText(_columnIndexOfClassAdmissionDate)
        }
        val _tmpAddress: String
        _tmpAddress = stmt.getText(_columnIndexOfAddress)
        val _tmpFathersContact: String
        _tmpFathersContact = stmt.getText(_columnIndexOfFathersContact)
        val _tmpMothersContact: String?
        if (stmt.isNull(_columnIndexOfMothersContact)) {
          _tmpMothersContact = null
        } else {
          _tmpMothersContact = stmt.getText(_columnIndexOfMothersContact)
        }
        val _tmpEmail: String?
        if (stmt.isNull(_columnIndexOfEmail)) {
          _tmpEmail = null
        } else {
          _tmpEmail = stmt.getText(_columnIndexOfEmail)
        }
        val _tmpLocation: String?
        if (stmt.isNull(_columnIndexOfLocation)) {
          _tmpLocation = null
        } else {
          _tmpLocation = stmt.getText(_columnIndexOfLocation)
        }
        // isActive is read without a null check, so this column must never hold NULL; 0 means
        // inactive and any nonzero value means active.
        val _tmpIsActive: Boolean
        val _tmp_1: Int
        _tmp_1 = stmt.getLong(_columnIndexOfIsActive).toInt()
        _tmpIsActive = _tmp_1 != 0
        val _tmpDeletedAt: String?
        if (stmt.isNull(_columnIndexOfDeletedAt)) {
          _tmpDeletedAt = null
        } else {
          _tmpDeletedAt = stmt.getText(_columnIndexOfDeletedAt)
        }
        val _tmpDeletedBy: String?
        if (stmt.isNull(_columnIndexOfDeletedBy)) {
          _tmpDeletedBy = null
        } else {
          _tmpDeletedBy = stmt.getText(_columnIndexOfDeletedBy)
        }
        val _tmpDeletionReason: String?
        if (stmt.isNull(_columnIndexOfDeletionReason)) {
          _tmpDeletionReason = null
        } else {
          _tmpDeletionReason = stmt.getText(_columnIndexOfDeletionReason)
        }
        val _tmpLeftClass: String?
        if (stmt.isNull(_columnIndexOfLeftClass)) {
          _tmpLeftClass = null
        } else {
          _tmpLeftClass = stmt.getText(_columnIndexOfLeftClass)
        }
        val _tmpRemark: String?
        if (stmt.isNull(_columnIndexOfRemark)) {
          _tmpRemark = null
        } else {
          _tmpRemark = stmt.getText(_columnIndexOfRemark)
        }
        val _tmpLeftAcademicYear: String?
        if (stmt.isNull(_columnIndexOfLeftAcademicYear)) {
          _tmpLeftAcademicYear = null
        } else {
          _tmpLeftAcademicYear = stmt.getText(_columnIndexOfLeftAcademicYear)
        }
        val _tmpCharacter: String?
        if (stmt.isNull(_columnIndexOfCharacter)) {
          _tmpCharacter = null
        } else {
          _tmpCharacter = stmt.getText(_columnIndexOfCharacter)
        }
        val _tmpAcademicProgress: String?
        if (stmt.isNull(_columnIndexOfAcademicProgress)) {
          _tmpAcademicProgress = null
        } else {
          _tmpAcademicProgress = stmt.getText(_columnIndexOfAcademicProgress)
        }
        // Student is built from positional arguments, so this order must match the constructor's
        // parameter order exactly; swapping two String fields would compile but put the values
        // into the wrong fields.
        _item =
            Student(_tmpId,_tmpClassId,_tmpGenRegiNo,_tmpRollNo,_tmpFirstName,_tmpFathersName,_tmpSurname,_tmpSex,_tmpDob,_tmpReligion,_tmpCaste,_tmpSubCaste,_tmpCasteCategory,_tmpMinority,_tmpPhoto,_tmpBirthPlace,_tmpBirthPlaceAddress,_tmpAdharNo,_tmpStudentId,_tmpApaarNo,_tmpNationality,_tmpMotherTongue,_tmpFathersProfession,_tmpMothersProfession,_tmpMothersName,_tmpBloodGroup,_tmpClassAdmissionDate,_tmpAddress,_tmpFathersContact,_tmpMothersContact,_tmpEmail,_tmpLocation,_tmpIsActive,_tmpDeletedAt,_tmpDeletedBy,_tmpDeletionReason,_tmpLeftClass,_tmpRemark,_tmpLeftAcademicYear,_tmpCharacter,_tmpAcademicProgress)
        _result.add(_item)
      }
      // The list is returned before finally runs, so the statement is already closed when the
      // caller gets the list, and no Student holds a reference to it.
      return _result
    } finally {
      stmt.close()
    }
  }
}
