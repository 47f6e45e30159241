package com.belsaria.classmanager.data.database

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.data.model.StudentRollHistory

import kotlinx.coroutines.flow.Flow

/**
 * Room's adapters and generics need unchecked casts that the compiler cannot verify.
 */
@Suppress("UNCHECKED_CAST")
class StudentDao_Impl(
  __db: RoomDatabase
) : StudentDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfStudentRollHistory: EntityInsertAdapter<StudentRollHistory>

  private val __updateAdapterOfStudent: EntityDeleteOrUpdateAdapter<Student>

  /**
   * Runs on the caller's connection, so it joins whatever transaction that connection already has
   * open.
   */
  private fun insertRollHistory(rollHistory: StudentRollHistory, connection: SQLiteConnection) {
    __insertAdapterOfStudentRollHistory.insert(connection, rollHistory)
  }

  /**
   * Updates the row matched by student.id on the given connection; no matching row means no
   * change.
   */
  private fun updateStudent(student: Student, connection: SQLiteConnection) {
    __updateAdapterOfStudent.handle(connection, student)
  }

  /**
   * Emits the active students of one class ordered by roll number, and emits again after any write
   * to students.
   */
  public override fun getActiveStudentsForClass(classId: Long): Flow<List<Student>> {
    // Only rows with isActive = 1 are returned; rows marked inactive stay in the table but are
    // hidden here. rollNo is text, so ordering is by string comparison: "10" sorts before "2".
    val _sql: String = "SELECT * FROM students WHERE classId = ? AND isActive = 1 ORDER BY rollNo"
    // The flow is registered on the students table only, so it re-runs and emits a fresh list
    // whenever that table changes; changes to student_roll_history do not trigger it.
    return createFlow(__db, false, arrayOf("students")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Positional parameters start at 1.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, classId)
        // Column positions are looked up by name once per query rather than per row, and a missing
        // column throws at once instead of reading the wrong field.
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
        // An empty result gives an empty list, never null.
        while (_stmt.step()) {
          val _item: Student
          val _tmpId: Long = _stmt.getLong(_columnIndexOfId)
          val _tmpClassId: Long = _stmt.getLong(_columnIndexOfClassId)
          val _tmpGenRegiNo: String
          // Non-null String fields are read with getText directly, with no isNull check, so they
          // rely on those columns holding a value.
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
          // minority is a nullable flag stored as an integer: NULL stays null, 0 becomes false and
          // any other value becomes true, so 2 reads back as true.
          val _tmpMinority: Boolean?
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfMinority)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfMinority).toInt()
          }
          val _tmp_1: Int? = _tmp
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
          // isActive is read without a null check; any nonzero value counts as true.
          val _tmpIsActive: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsActive).toInt()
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
          // exactly; a swap between two String fields would compile and silently mix data.
          _item = Student(_tmpId,_tmpClassId,_tmpGenRegiNo,_tmpRollNo,_tmpFirstName,_tmpFathersName,_tmpSurname,_tmpSex,_tmpDob,_tmpReligion,_tmpCaste,_tmpSubCaste,_tmpCasteCategory,_tmpMinority,_tmpPhoto,_tmpBirthPlace,_tmpBirthPlaceAddress,_tmpAdharNo,_tmpStudentId,_tmpApaarNo,_tmpNationality,_tmpMotherTongue,_tmpFathersProfession,_tmpMothersProfession,_tmpMothersName,_tmpBloodGroup,_tmpClassAdmissionDate,_tmpAddress,_tmpFathersContact,_tmpMothersContact,_tmpEmail,_tmpLocation,_tmpIsActive,_tmpDeletedAt,_tmpDeletedBy,_tmpDeletionReason,_tmpLeftClass,_tmpRemark,_tmpLeftAcademicYear,_tmpCharacter,_tmpAcademicProgress)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  init {
    this.__db = __db
    // Bind indexes 1 to 8 follow the column list order in the insert statement.
    this.__insertAdapterOfStudentRollHistory = object : EntityInsertAdapter<StudentRollHistory>() {
      // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh rowid for a new history
      // row; any nonzero id is kept, and with OR REPLACE an existing row with that id is
      // overwritten instead of failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `student_roll_history` (`id`,`studentId`,`studentName`,`academicYear`,`oldRollNo`,`newRollNo`,`reason`,`changedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: StudentRollHistory) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.studentId)
        statement.bindText(3, entity.studentName)
        statement.bindText(4, entity.academicYear)
        statement.bindText(5, entity.oldRollNo)
        statement.bindText(6, entity.newRollNo)
        statement.bindText(7, entity.reason)
        statement.bindText(8, entity.changedAt)
      }
    }
    this.__updateAdapterOfStudent = object : EntityDeleteOrUpdateAdapter<Student>() {
      // OR ABORT makes a constraint violation undo only this statement and raise an error, leaving
      // earlier work in an enclosing transaction intact; the placeholder order here must match the
      // bind indexes below one for one.
      protected override fun createQuery(): String = "UPDATE OR ABORT `students` SET `id` = ?,`classId` = ?,`genRegiNo` = ?,`rollNo` = ?,`firstName` = ?,`fathersName` = ?,`surname` = ?,`sex` = ?,`dob` = ?,`religion` = ?,`caste` = ?,`subCaste` = ?,`casteCategory` = ?,`minority` = ?,`photo` = ?,`birthPlace` = ?,`birthPlaceAddress` = ?,`adharNo` = ?,`studentId` = ?,`apaarNo` = ?,`nationality` = ?,`motherTongue` = ?,`fathersProfession` = ?,`mothersProfession` = ?,`mothersName` = ?,`bloodGroup` = ?,`classAdmissionDate` = ?,`address` = ?,`fathersContact` = ?,`mothersContact` = ?,`email` = ?,`location` = ?,`isActive` = ?,`deletedAt` = ?,`deletedBy` = ?,`deletionReason` = ?,`leftClass` = ?,`remark` = ?,`leftAcademicYear` = ?,`character` = ?,`academicProgress` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Student) {
        // The id is also written into the SET list; since the WHERE clause binds the same id it
        // rewrites the key with its current value.
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.classId)
        statement.bindText(3, entity.genRegiNo)
        statement.bindText(4, entity.rollNo)
        statement.bindText(5, entity.firstName)
        statement.bindText(6, entity.fathersName)
        statement.bindText(7, entity.surname)
        statement.bindText(8, entity.sex)
        statement.bindText(9, entity.dob)
        statement.bindText(10, entity.religion)
        statement.bindText(11, entity.caste)
        statement.bindText(12, entity.subCaste)
        statement.bindText(13, entity.casteCategory)
        // The reverse of the read mapping: true is stored as 1, false as 0 and null as SQL NULL,
        // so a null minority survives a round trip unchanged.
        val _tmp: Int? = entity.minority?.let { if (it) 1 else 0 }
        if (_tmp == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmp.toLong())
        }
        // Each nullable field is copied to a local before the null check so the smart cast holds
        // for the bindText call.
        val _tmpPhoto: String? = entity.photo
        if (_tmpPhoto == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpPhoto)
        }
        statement.bindText(16, entity.birthPlace)
        statement.bindText(17, entity.birthPlaceAddress)
        val _tmpAdharNo: String? = entity.adharNo
        if (_tmpAdharNo == null) {
          statement.bindNull(18)
        } else {
          statement.bindText(18, _tmpAdharNo)
        }
        val _tmpStudentId: String? = entity.studentId
        if (_tmpStudentId == null) {
          statement.bindNull(19)
        } else {
          statement.bindText(19, _tmpStudentId)
        }
        val _tmpApaarNo: String? = entity.apaarNo
        if (_tmpApaarNo == null) {
          statement.bindNull(20)
        } else {
          statement.bindText(20, _tmpApaarNo)
        }
        statement.bindText(21, entity.nationality)
        statement.bindText(22, entity.motherTongue)
        statement.bindText(23, entity.fathersProfession)
        statement.bindText(24, entity.mothersProfession)
        statement.bindText(25, entity.mothersName)
        val _tmpBloodGroup: String? = entity.bloodGroup
        if (_tmpBloodGroup == null) {
          statement.bindNull(26)
        } else {
          statement.bindText(26, _tmpBloodGroup)
        }
        val _tmpClassAdmissionDate: String? = entity.classAdmissionDate
        if (_tmpClassAdmissionDate == null) {
          statement.bindNull(27)
        } else {
          statement.bindText(27, _tmpClassAdmissionDate)
        }
        statement.bindText(28, entity.address)
        statement.bindText(29, entity.fathersContact)
        val _tmpMothersContact: String? = entity.mothersContact
        if (_tmpMothersContact == null) {
          statement.bindNull(30)
        } else {
          statement.bindText(30, _tmpMothersContact)
        }
        val _tmpEmail: String? = entity.email
        if (_tmpEmail == null) {
          statement.bindNull(31)
        } else {
          statement.bindText(31, _tmpEmail)
        }
        val _tmpLocation: String? = entity.location
        if (_tmpLocation == null) {
          statement.bindNull(32)
        } else {
          statement.bindText(32, _tmpLocation)
        }
        // isActive is always written as 0 or 1, matching the isActive = 1 filter in the query
        // above.
        val _tmp_1: Int = if (entity.isActive) 1 else 0
        statement.bindLong(33, _tmp_1.toLong())
        val _tmpDeletedAt: String? = entity.deletedAt
        if (_tmpDeletedAt == null) {
          statement.bindNull(34)
        } else {
          statement.bindText(34, _tmpDeletedAt)
        }
        val _tmpDeletedBy: String? = entity.deletedBy
        if (_tmpDeletedBy == null) {
          statement.bindNull(35)
        } else {
          statement.bindText(35, _tmpDeletedBy)
        }
        val _tmpDeletionReason: String? = entity.deletionReason
        if (_tmpDeletionReason == null) {
          statement.bindNull(36)
        } else {
          statement.bindText(36, _tmpDeletionReason)
        }
        val _tmpLeftClass: String? = entity.leftClass
        if (_tmpLeftClass == null) {
          statement.bindNull(37)
        } else {
          statement.bindText(37, _tmpLeftClass)
        }
        val _tmpRemark: String? = entity.remark
        if (_tmpRemark == null) {
          statement.bindNull(38)
        } else {
          statement.bindText(38, _tmpRemark)
        }
        val _tmpLeftAcademicYear: String? = entity.leftAcademicYear
        if (_tmpLeftAcademicYear == null) {
          statement.bindNull(39)
        } else {
          statement.bindText(39, _tmpLeftAcademicYear)
        }
        val _tmpCharacter: String? = entity.character
        if (_tmpCharacter == null) {
          statement.bindNull(40)
        } else {
          statement.bindText(40, _tmpCharacter)
        }
        val _tmpAcademicProgress: String? = entity.academicProgress
        if (_tmpAcademicProgress == null) {
          statement.bindNull(41)
        } else {
          statement.bindText(41, _tmpAcademicProgress)
        }
        // Parameter 42 feeds the WHERE clause and repeats the id from parameter 1, so the row
        // matched is the one whose id equals the entity's own id; a Student with no matching row
        // updates nothing.
        statement.bindLong(42, entity.id)
      }
    }
  }
}
