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
import androidx.compose.runtime.internal.StabilityInferred
import androidx.room.util.performSuspending
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

/**
 * Room's adapters and generics need unchecked casts that the compiler cannot verify.
 */
@Generated(value = ["androidx.room.RoomProcessor"])
@StabilityInferred(parameters = 0)
@Suppress("UNCHECKED_CAST")
class StudentDao_Impl(
  __db: RoomDatabase
) : StudentDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfStudentRollHistory: EntityInsertAdapter<StudentRollHistory>

  private val __updateAdapterOfStudent: EntityDeleteOrUpdateAdapter<Student>

  private val __insertAdapterOfStudent: EntityInsertAdapter<Student>

  private val __insertAdapterOfStudent_1: EntityInsertAdapter<Student>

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
    // Bind indexes 1 to 6 follow the column list order in the insert statement.
    this.__insertAdapterOfStudentRollHistory = object : EntityInsertAdapter<StudentRollHistory>() {
      // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh rowid for a new history
      // row; any nonzero id is kept, and with OR ABORT an existing row with that id makes the
      // insert fail.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `student_roll_history` (`id`,`studentId`,`classId`,`rollNo`,`monthYear`,`recordedAt`) VALUES (nullif(?, 0),?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: StudentRollHistory) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.studentId)
        statement.bindLong(3, entity.classId)
        statement.bindText(4, entity.rollNo)
        statement.bindText(5, entity.monthYear)
        statement.bindText(6, entity.recordedAt)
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
        bindStudent(statement, entity)
        // Parameter 42 feeds the WHERE clause and repeats the id from parameter 1, so the row
        // matched is the one whose id equals the entity's own id; a Student with no matching row
        // updates nothing.
        statement.bindLong(42, entity.id)
      }
    }
    this.__insertAdapterOfStudent = object : EntityInsertAdapter<Student>() {
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `students` (`id`,`classId`,`genRegiNo`,`rollNo`,`firstName`,`fathersName`,`surname`,`sex`,`dob`,`religion`,`caste`,`subCaste`,`casteCategory`,`minority`,`photo`,`birthPlace`,`birthPlaceAddress`,`adharNo`,`studentId`,`apaarNo`,`nationality`,`motherTongue`,`fathersProfession`,`mothersProfession`,`mothersName`,`bloodGroup`,`classAdmissionDate`,`address`,`fathersContact`,`mothersContact`,`email`,`location`,`isActive`,`deletedAt`,`deletedBy`,`deletionReason`,`leftClass`,`remark`,`leftAcademicYear`,`character`,`academicProgress`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Student) {
        bindStudent(statement, entity)
      }
    }
    this.__insertAdapterOfStudent_1 = object : EntityInsertAdapter<Student>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `students` (`id`,`classId`,`genRegiNo`,`rollNo`,`firstName`,`fathersName`,`surname`,`sex`,`dob`,`religion`,`caste`,`subCaste`,`casteCategory`,`minority`,`photo`,`birthPlace`,`birthPlaceAddress`,`adharNo`,`studentId`,`apaarNo`,`nationality`,`motherTongue`,`fathersProfession`,`mothersProfession`,`mothersName`,`bloodGroup`,`classAdmissionDate`,`address`,`fathersContact`,`mothersContact`,`email`,`location`,`isActive`,`deletedAt`,`deletedBy`,`deletionReason`,`leftClass`,`remark`,`leftAcademicYear`,`character`,`academicProgress`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Student) {
        bindStudent(statement, entity)
      }
    }
  }

  /**
   * Binds the 41 columns of a Student at indexes 1 to 41, in the column order of the students
   * table; shared by the insert and update adapters.
   */
  private fun bindStudent(statement: SQLiteStatement, entity: Student) {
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
  }

  public override suspend fun insertStudent(student: Student): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfStudent.insertAndReturnId(_connection, student)
  }

  public override suspend fun insertStudents(students: List<Student>): List<Long> = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfStudent_1.insertAndReturnIdsList(_connection, students)
  }

  public override suspend fun updateStudent(student: Student): Unit = performSuspending(__db, false, true) { _connection ->
    updateStudent(student, _connection)
  }

  public override suspend fun insertRollHistory(rollHistory: StudentRollHistory): Unit = performSuspending(__db, false, true) { _connection ->
    insertRollHistory(rollHistory, _connection)
  }

  public override suspend fun softDeleteStudent(studentId: Long, deletedAt: String, deletedBy: String, reason: String, leftClass: String, remark: String, leftAcademicYear: String, character: String, academicProgress: String, classAdmissionDate: String?) {
    val _sql: String = "UPDATE students SET isActive = 0, deletedAt = ?, deletedBy = ?, deletionReason = ?, leftClass = ?, remark = ?, leftAcademicYear = ?, character = ?, academicProgress = ?, classAdmissionDate = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      softDeleteStudentStatement(_sql, deletedAt, deletedBy, reason, leftClass, remark, leftAcademicYear, character, academicProgress, classAdmissionDate, studentId, _connection)
    }
  }

  public override suspend fun restoreStudent(studentId: Long) {
    val _sql: String = "UPDATE students SET isActive = 1, deletedAt = NULL, deletedBy = NULL, deletionReason = NULL, leftClass = NULL, remark = NULL, leftAcademicYear = NULL, character = NULL, academicProgress = NULL, classAdmissionDate = NULL WHERE id = ?"
    return performSuspending(__db, false, true) { _connection -> restoreStudentStatement(_sql, studentId, _connection) }
  }

  public override suspend fun deleteStudentById(studentId: Long) {
    val _sql: String = "DELETE FROM students WHERE id = ?"
    return performSuspending(__db, false, true) { _connection -> deleteStudentByIdStatement(_sql, studentId, _connection) }
  }

  public override fun searchStudents(classId: Long, query: String): Flow<List<Student>> {
    val _sql: String = "SELECT * FROM students WHERE classId = ? AND (LOWER(firstName) LIKE LOWER(?) OR LOWER(fathersName) LIKE LOWER(?) OR LOWER(surname) LIKE LOWER(?)) ORDER BY rollNo ASC"
    return createFlow(__db, false, arrayOf("students")) { _connection -> querySearchStudents(_sql, classId, query, _connection) }
  }

  public override fun getAllStudentsForClass(classId: Long): Flow<List<Student>> {
    val _sql: String = "SELECT * FROM students WHERE classId = ? ORDER BY rollNo ASC"
    return createFlow(__db, false, arrayOf("students")) { _connection -> queryStudentsForClass(_sql, classId, _connection) }
  }

  public override fun getInactiveStudentsForClass(classId: Long): Flow<List<Student>> {
    val _sql: String = "SELECT * FROM students WHERE classId = ? AND isActive = 0 ORDER BY deletedAt DESC"
    return createFlow(__db, false, arrayOf("students")) { _connection -> getInactiveStudentsForClassLambda(_sql, classId, _connection) }
  }

  public override fun getStudentsActiveInMonth(classId: Long, monthYear: String): Flow<List<Student>> {
    val _sql: String = "SELECT * FROM students WHERE classId = ? AND (isActive = 1 OR (isActive = 0 AND SUBSTR(deletedAt, 7, 4) || '-' || SUBSTR(deletedAt, 4, 2) || '-' || SUBSTR(deletedAt, 1, 2) > ?)) ORDER BY rollNo ASC"
    return createFlow(__db, false, arrayOf("students")) { _connection -> readStudentsActiveInMonth(_sql, classId, monthYear, _connection) }
  }

  public override fun getStudentsActiveInMonthFixed(classId: Long, monthYear: String): Flow<List<Student>> {
    val _sql: String = "SELECT * FROM students WHERE classId = ? AND (isActive = 1 OR (isActive = 0 AND SUBSTR(deletedAt, 7, 4) || '-' || SUBSTR(deletedAt, 4, 2) >= ?)) ORDER BY rollNo ASC"
    return createFlow(__db, false, arrayOf("students")) { _connection -> getStudentsActiveInMonthFixed(_sql, classId, monthYear, _connection) }
  }

  public override fun searchStudentsByName(name: String): Flow<List<Student>> {
    val _sql: String = "SELECT * FROM students WHERE LOWER(firstName) LIKE LOWER(?) ORDER BY isActive DESC, firstName ASC"
    return createFlow(__db, false, arrayOf("students")) { _connection -> searchStudentsByNameBlock(_sql, name, _connection) }
  }

  public override fun searchStudentsBySurname(surname: String): Flow<List<Student>> {
    val _sql: String = "SELECT * FROM students WHERE LOWER(surname) LIKE LOWER(?) ORDER BY isActive DESC, surname ASC"
    return createFlow(__db, false, arrayOf("students")) { _connection -> querySearchStudentsBySurname(_sql, surname, _connection) }
  }

  public override fun searchStudentsByDOB(dob: String): Flow<List<Student>> {
    val _sql: String = "SELECT * FROM students WHERE dob = ? ORDER BY isActive DESC, firstName ASC"
    return createFlow(__db, false, arrayOf("students")) { _connection -> searchStudentsByDobQuery(_sql, dob, _connection) }
  }

  public override fun searchStudentsByDateRange(startDate: String, endDate: String): Flow<List<Student>> {
    val _sql: String = "SELECT * FROM students WHERE SUBSTR(dob, 7, 4) || '-' || SUBSTR(dob, 4, 2) || '-' || SUBSTR(dob, 1, 2) BETWEEN SUBSTR(?, 7, 4) || '-' || SUBSTR(?, 4, 2) || '-' || SUBSTR(?, 1, 2) AND SUBSTR(?, 7, 4) || '-' || SUBSTR(?, 4, 2) || '-' || SUBSTR(?, 1, 2) ORDER BY isActive DESC, SUBSTR(dob, 7, 4) || '-' || SUBSTR(dob, 4, 2) || '-' || SUBSTR(dob, 1, 2) ASC"
    return createFlow(__db, false, arrayOf("students")) { _connection -> queryStudentsByDateRange(_sql, startDate, endDate, _connection) }
  }

  public override fun getAllStudents(): Flow<List<Student>> {
    val _sql: String = "SELECT * FROM students"
    return createFlow(__db, false, arrayOf("students")) { _connection -> readAllStudents(_sql, _connection) }
  }

  public override fun getAllActiveStudents(): Flow<List<Student>> {
    val _sql: String = "SELECT * FROM students WHERE isActive = 1 ORDER BY genRegiNo DESC"
    return createFlow(__db, false, arrayOf("students")) { _connection -> readAllActiveStudents(_sql, _connection) }
  }

  public override fun getAllInactiveStudents(): Flow<List<Student>> {
    val _sql: String = "SELECT * FROM students WHERE isActive = 0 ORDER BY deletedAt DESC"
    return createFlow(__db, false, arrayOf("students")) { _connection -> getAllInactiveStudentsStatement(_sql, _connection) }
  }

  public override fun getStudentById(studentId: Long): Flow<Student?> {
    val _sql: String = "SELECT * FROM students WHERE id = ?"
    return createFlow(__db, false, arrayOf("students")) { _connection -> getStudentByIdOnConnection(_sql, studentId, _connection) }
  }

  public override suspend fun getStudentIdsByClassId(classId: Long): List<Long> {
    val _sql: String = "SELECT id FROM students WHERE classId = ?"
    return performSuspending(__db, true, false) { _connection -> getStudentIdsByClassIdOnConnection(_sql, classId, _connection) }
  }

  public override suspend fun getStudentRollForMonth(studentId: Long, monthYear: String): StudentRollHistory? {
    val _sql: String = "SELECT * FROM student_roll_history WHERE studentId = ? AND monthYear = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection -> getStudentRollForMonthBlock(_sql, studentId, monthYear, _connection) }
  }

  public override suspend fun getRollHistoryForMonthSync(classId: Long, monthYear: String): List<StudentRollHistory> {
    val _sql: String = "SELECT * FROM student_roll_history WHERE classId = ? AND monthYear = ? ORDER BY rollNo ASC"
    return performSuspending(__db, true, false) { _connection -> getRollHistoryForMonthSyncBlock(_sql, classId, monthYear, _connection) }
  }

  /**
   * The suppressions keep unchecked-cast and deprecation warnings out of the build for this class.
   */

  /**
   * Runs the given inactive-students query for one class on the connection and maps each row
   * to a Student.
   */
  @Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
  private fun getInactiveStudentsForClassLambda(
    _sql: String,
    classId: Long,
    _connection: SQLiteConnection,
  ): List<Student> {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // SQLite parameter indexes start at 1, so classId fills the first placeholder in the query.
      // The query text must therefore take classId as its only or first bound argument.
      _stmt.bindLong(_argIndex, classId)
      // Every column index is resolved once, before stepping, and is reused for all rows. A column
      // missing from the result set throws here, before any row is read, rather than producing a
      // partial list.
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
      // An empty result set leaves this list empty. The method then returns an empty list rather
      // than null.
      val _result: MutableList<Student> = mutableListOf()
      // Each call to step advances one row and returns false after the last row. Rows are added in
      // the order the query returns them, so any sorting has to come from the SQL.
      while (_stmt.step()) {
        val _item: Student
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpClassId: Long
        _tmpClassId = _stmt.getLong(_columnIndexOfClassId)
        val _tmpGenRegiNo: String
        // The text columns read without an isNull check map to non-null Student properties. Only
        // the columns wrapped in an isNull test may come back as null.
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
        // Minority has three states: NULL stays null, 0 becomes false and any other integer
        // becomes true. For example, a stored 2 reads as true.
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
        // IsActive is read without a null check, so the column is expected never to hold NULL. Any
        // nonzero value counts as active, and only 0 reads as inactive.
        val _tmpIsActive: Boolean
        val _tmp_1: Int
        // The value is narrowed from Long to Int before the zero test. Only 0 and 1 are expected
        // here.
        _tmp_1 = _stmt.getLong(_columnIndexOfIsActive).toInt()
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
        // Arguments are passed by position, so this order must match the Student constructor's
        // parameter order exactly. Adding, removing or reordering a Student field needs the same
        // change here, or values land in the wrong properties.
        _item =
            Student(_tmpId,_tmpClassId,_tmpGenRegiNo,_tmpRollNo,_tmpFirstName,_tmpFathersName,_tmpSurname,_tmpSex,_tmpDob,_tmpReligion,_tmpCaste,_tmpSubCaste,_tmpCasteCategory,_tmpMinority,_tmpPhoto,_tmpBirthPlace,_tmpBirthPlaceAddress,_tmpAdharNo,_tmpStudentId,_tmpApaarNo,_tmpNationality,_tmpMotherTongue,_tmpFathersProfession,_tmpMothersProfession,_tmpMothersName,_tmpBloodGroup,_tmpClassAdmissionDate,_tmpAddress,_tmpFathersContact,_tmpMothersContact,_tmpEmail,_tmpLocation,_tmpIsActive,_tmpDeletedAt,_tmpDeletedBy,_tmpDeletionReason,_tmpLeftClass,_tmpRemark,_tmpLeftAcademicYear,_tmpCharacter,_tmpAcademicProgress)
        _result.add(_item)
      }
      return _result
    } finally {
      // Closing in the finally block releases the prepared statement on every exit, including when
      // a column lookup or a row read throws, so a failed query never leaves the statement open on
      // the connection.
      _stmt.close()
    }
  }

  // Runs the query for the students of a class active in a given month, reads each
  // result row into a Student, and closes the statement when it is done.
  @Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
  private fun readStudentsActiveInMonth(_sql: String, _classId: Long, _monthYear: String,
      _connection: SQLiteConnection): List<Student> {
    // The statement is prepared once per call and closed in the finally block, so it is released
    // even when binding, a column lookup or a row read throws.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // Bind positions are 1-based and follow the order of the placeholders in _sql. The first
      // placeholder must take the class id and the second the month string. Reordering the
      // placeholders in the query without changing these indices would silently compare each value
      // against the wrong column.
      _stmt.bindLong(_argIndex, _classId)
      _argIndex = 2
      _stmt.bindText(_argIndex, _monthYear)
      // Column positions are looked up by name once, before any row is read, so the loop reuses
      // plain integer indices. A query that does not return any one of these names fails here with
      // an exception, before any rows are produced, rather than producing partly filled students.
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
      // If no student matches, the loop never runs and an empty list is returned, never null.
      val _result: MutableList<Student> = mutableListOf()
      // Each step() advances to the next result row and returns false after the last one. Rows are
      // added in the order the query returns them.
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
        // minority is stored as a nullable integer and mapped to a three-state Boolean. NULL stays
        // null, 0 becomes false, and any other value becomes true. For example, a stored 1 or 2
        // gives true.
        val _tmpMinority: Boolean?
        val _tmp: Int?
        if (_stmt.isNull(_columnIndexOfMinority)) {
          _tmp = null
        } else {
          // The stored value is narrowed from Long to Int before the zero test. A value whose low
          // 32 bits are all zero, such as 4294967296, therefore reads as false.
          _tmp = _stmt.getLong(_columnIndexOfMinority).toInt()
        }
        val _tmp_1: Int? = _tmp
        _tmpMinority = _tmp_1?.let { it != 0 }
        // Columns that are nullable in Student are checked with isNull first. A stored NULL is
        // kept as null and is not turned into text.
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
        // isActive is read without a null check and mapped as 0 to false and anything else to
        // true. SQLite reports a NULL read as an integer as 0, so a NULL here gives false. As with
        // minority, only the low 32 bits take part in the test.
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
        // Student is built positionally. The argument order must match the constructor's parameter
        // order exactly, because adjacent String fields would still compile if two were swapped
        // and would then hold each other's values.
        _item = Student(_tmpId,_tmpClassId,_tmpGenRegiNo,_tmpRollNo,_tmpFirstName,_tmpFathersName,_tmpSurname,_tmpSex,_tmpDob,_tmpReligion,_tmpCaste,_tmpSubCaste,_tmpCasteCategory,_tmpMinority,_tmpPhoto,_tmpBirthPlace,_tmpBirthPlaceAddress,_tmpAdharNo,_tmpStudentId,_tmpApaarNo,_tmpNationality,_tmpMotherTongue,_tmpFathersProfession,_tmpMothersProfession,_tmpMothersName,_tmpBloodGroup,_tmpClassAdmissionDate,_tmpAddress,_tmpFathersContact,_tmpMothersContact,_tmpEmail,_tmpLocation,_tmpIsActive,_tmpDeletedAt,_tmpDeletedBy,_tmpDeletionReason,_tmpLeftClass,_tmpRemark,_tmpLeftAcademicYear,_tmpCharacter,_tmpAcademicProgress)
        _result.add(_item)
      }
      // The list is returned from inside the try block, so the statement is closed only after
      // every row has been read into memory.
      return _result
    } finally {
      _stmt.close()
    }
  }

    // Runs the month query for a class and maps each row to a Student.
    @Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName",
    "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName")
    private fun getStudentsActiveInMonthFixed(
        _sql: String,
        classId: Long,
        monthYear: String,
        _connection: SQLiteConnection,
    ): List<Student> {
        // The statement is prepared here and closed only in the finally block, so it is released
        // on every exit path, including a missing column or a failed read.
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            // Bind positions are 1-based and follow the order of the placeholders in _sql. The
            // class id goes first and the month string second, so swapping the placeholders in the
            // query means swapping these two binds.
            var _argIndex: Int = 1
            _stmt.bindLong(_argIndex, classId)
            _argIndex = 2
            _stmt.bindText(_argIndex, monthYear)
            // Each column position is looked up once before the row loop, and the loop reuses it
            // for every row. getColumnIndexOrThrow throws if the result has no column with this
            // exact name, so renaming an entity field without updating the query fails here before
            // any row is read.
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
            val _columnIndexOfBirthPlaceAddress: Int = getColumnIndexOrThrow(_stmt,
                "birthPlaceAddress")
            val _columnIndexOfAdharNo: Int = getColumnIndexOrThrow(_stmt, "adharNo")
            val _columnIndexOfStudentId: Int = getColumnIndexOrThrow(_stmt, "studentId")
            val _columnIndexOfApaarNo: Int = getColumnIndexOrThrow(_stmt, "apaarNo")
            val _columnIndexOfNationality: Int = getColumnIndexOrThrow(_stmt, "nationality")
            val _columnIndexOfMotherTongue: Int = getColumnIndexOrThrow(_stmt, "motherTongue")
            val _columnIndexOfFathersProfession: Int = getColumnIndexOrThrow(_stmt,
                "fathersProfession")
            val _columnIndexOfMothersProfession: Int = getColumnIndexOrThrow(_stmt,
                "mothersProfession")
            val _columnIndexOfMothersName: Int = getColumnIndexOrThrow(_stmt, "mothersName")
            val _columnIndexOfBloodGroup: Int = getColumnIndexOrThrow(_stmt, "bloodGroup")
            val _columnIndexOfClassAdmissionDate: Int = getColumnIndexOrThrow(_stmt,
                "classAdmissionDate")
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
            val _columnIndexOfLeftAcademicYear: Int = getColumnIndexOrThrow(_stmt,
                "leftAcademicYear")
            val _columnIndexOfCharacter: Int = getColumnIndexOrThrow(_stmt,
                "character")
            val _columnIndexOfAcademicProgress: Int = getColumnIndexOrThrow(_stmt,
                "academicProgress")
            // If the query matches no rows, the loop body never runs and an empty list is returned
            // rather than null.
            val _result: MutableList<Student> = mutableListOf()
            while (_stmt.step()) {
                val _item: Student
                val _tmpId: Long
                // Columns read without an isNull check are assigned to non-null Kotlin types. A
                // NULL stored in one of them would not become a Kotlin null here, so those columns
                // must stay non-null in the table.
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
                // The column is stored as an integer but exposed as a nullable Boolean, so three
                // states survive. A NULL stays null, 0 becomes false, and any other value becomes
                // true.
                val _tmpMinority: Boolean?
                val _tmp: Int?
                if (_stmt.isNull(_columnIndexOfMinority)) {
                    _tmp = null
                } else {
                    // The toInt() call keeps only the low 32 bits. For example, a stored
                    // 4294967296 (2^32) truncates to 0 and reads back as false.
                    _tmp = _stmt.getLong(_columnIndexOfMinority).toInt()
                }
                // Calling let on the nullable Int keeps null as null instead of collapsing it to
                // false.
                _tmpMinority = _tmp?.let { it != 0 }
                // Nullable text columns are checked with isNull before reading, so a NULL maps to
                // Kotlin null rather than to a string.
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
                // Unlike minority, isActive is not checked for NULL. A NULL in this column reads
                // through getLong as 0 and therefore becomes false, not null.
                val _tmpIsActive: Boolean
                val _tmp_1: Int
                // The same 32-bit truncation applies as for minority, so any value whose low 32
                // bits are zero reads as inactive.
                _tmp_1 = _stmt.getLong(_columnIndexOfIsActive).toInt()
                _tmpIsActive = _tmp_1 != 0
                // Each deletion and leaving field is optional and read independently. A row can
                // carry deletedAt without deletedBy, or the reverse, and nothing here checks that
                // they agree.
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
                // The Student constructor is called positionally, and the argument order must
                // match its parameter order exactly. Many neighbouring parameters are Strings, so
                // a reordered field in Student would still compile while silently placing values
                // into the wrong properties.
                _item =
                    Student(_tmpId,_tmpClassId,_tmpGenRegiNo,_tmpRollNo,_tmpFirstName,_tmpFathersName,_tmpSurname,_tmpSex,_tmpDob,_tmpReligion,_tmpCaste,_tmpSubCaste,_tmpCasteCategory,_tmpMinority,_tmpPhoto,_tmpBirthPlace,_tmpBirthPlaceAddress,_tmpAdharNo,_tmpStudentId,_tmpApaarNo,_tmpNationality,_tmpMotherTongue,_tmpFathersProfession,_tmpMothersProfession,_tmpMothersName,_tmpBloodGroup,_tmpClassAdmissionDate,_tmpAddress,_tmpFathersContact,_tmpMothersContact,_tmpEmail,_tmpLocation,_tmpIsActive,_tmpDeletedAt,_tmpDeletedBy,_tmpDeletionReason,_tmpLeftClass,_tmpRemark,_tmpLeftAcademicYear,_tmpCharacter,_tmpAcademicProgress)
                // Rows are appended in the order step() returns them, so the list keeps whatever
                // ordering the query imposes and adds none of its own.
                _result.add(_item)
            }
            // The list is returned from inside try, and the finally block still closes the
            // statement after the return value has been computed.
            return _result
        } finally {
            _stmt.close()
        }
    }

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

  @Suppress("UNCHECKED_CAST")
  override fun getStudentsForClass(classId: Long): Flow<List<Student>> {
    // If rollNo is stored as text, SQLite sorts it as a string. In that case "10" sorts before
    // "2", and rows with a NULL rollNo come first.
    val _sql: String = "SELECT * FROM students WHERE classId = ? ORDER BY rollNo"
    // The flow re-runs the whole query whenever the "students" table is invalidated, so every
    // write to that table emits a fresh list, even for rows in other classes. The false argument
    // means the read is not wrapped in a transaction.
    return createFlow(__db, false, arrayOf("students")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // SQLite bind positions start at 1, not 0, and this single argument fills the only
        // placeholder in the query.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, classId)
        // Column positions are looked up by name once per query run, not once per row, so the
        // mapping does not depend on the column order that SELECT * returns. If a named column is
        // missing from the table, this throws before any row is read.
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
        // A class with no matching students yields an empty list rather than null, and the flow
        // still emits that list.
        val _result: MutableList<Student> = mutableListOf<Student>()
        // step() returns false once the rows are exhausted, so each loop pass builds exactly one
        // Student from the current row.
        while (_stmt.step()) {
          val _item: Student
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpClassId: Long
          _tmpClassId = _stmt.getLong(_columnIndexOfClassId)
          val _tmpGenRegiNo: String?
          _tmpGenRegiNo = _stmt.getText(_columnIndexOfGenRegiNo)
          val _tmpRollNo: String?
          _tmpRollNo = _stmt.getText(_columnIndexOfRollNo)
          val _tmpFirstName: String?
          _tmpFirstName = _stmt.getText(_columnIndexOfFirstName)
          val _tmpFathersName: String?
          _tmpFathersName = _stmt.getText(_columnIndexOfFathersName)
          val _tmpSurname: String?
          _tmpSurname = _stmt.getText(_columnIndexOfSurname)
          val _tmpSex: String?
          _tmpSex = _stmt.getText(_columnIndexOfSex)
          val _tmpDob: String?
          _tmpDob = _stmt.getText(_columnIndexOfDob)
          val _tmpReligion: String?
          _tmpReligion = _stmt.getText(_columnIndexOfReligion)
          val _tmpCaste: String?
          _tmpCaste = _stmt.getText(_columnIndexOfCaste)
          val _tmpSubCaste: String?
          _tmpSubCaste = _stmt.getText(_columnIndexOfSubCaste)
          val _tmpCasteCategory: String?
          _tmpCasteCategory = _stmt.getText(_columnIndexOfCasteCategory)
          val _tmpMinority: Boolean?
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfMinority)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfMinority).toInt()
          }
          // Minority keeps three states. A SQL NULL stays null rather than becoming false, and any
          // non-zero integer maps to true. For example, 0 gives false, 1 gives true and 2 also
          // gives true.
          _tmpMinority = _tmp?.let { it != 0 }
          val _tmpPhoto: String?
          if (_stmt.isNull(_columnIndexOfPhoto)) {
            _tmpPhoto = null
          } else {
            _tmpPhoto = _stmt.getText(_columnIndexOfPhoto)
          }
          val _tmpBirthPlace: String?
          _tmpBirthPlace = _stmt.getText(_columnIndexOfBirthPlace)
          val _tmpBirthPlaceAddress: String?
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
          val _tmpNationality: String?
          _tmpNationality = _stmt.getText(_columnIndexOfNationality)
          val _tmpMotherTongue: String?
          _tmpMotherTongue = _stmt.getText(_columnIndexOfMotherTongue)
          val _tmpFathersProfession: String?
          _tmpFathersProfession = _stmt.getText(_columnIndexOfFathersProfession)
          val _tmpMothersProfession: String?
          _tmpMothersProfession = _stmt.getText(_columnIndexOfMothersProfession)
          val _tmpMothersName: String?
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
          // Address and fathersContact are declared non-null here. A NULL stored in either column
          // therefore cannot be represented by this mapping.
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
          // isActive is read without a null check, so it is treated as a required column. Only 0
          // gives false; every other value, including negative ones, gives true.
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
          // Arguments are passed by position, so this order must match the Student constructor
          // exactly. Adding, removing or reordering a column means editing both the index lookups
          // above and this call.
          _item =
              Student(_tmpId,_tmpClassId,_tmpGenRegiNo,_tmpRollNo,_tmpFirstName,_tmpFathersName,_tmpSurname,_tmpSex,_tmpDob,_tmpReligion,_tmpCaste,_tmpSubCaste,_tmpCasteCategory,_tmpMinority,_tmpPhoto,_tmpBirthPlace,_tmpBirthPlaceAddress,_tmpAdharNo,_tmpStudentId,_tmpApaarNo,_tmpNationality,_tmpMotherTongue,_tmpFathersProfession,_tmpMothersProfession,_tmpMothersName,_tmpBloodGroup,_tmpClassAdmissionDate,_tmpAddress,_tmpFathersContact,_tmpMothersContact,_tmpEmail,_tmpLocation,_tmpIsActive,_tmpDeletedAt,_tmpDeletedBy,_tmpDeletionReason,_tmpLeftClass,_tmpRemark,_tmpLeftAcademicYear,_tmpCharacter,_tmpAcademicProgress)
          _result.add(_item)
        }
        // The last expression of the try block is the lambda's result, and it becomes the value
        // the flow emits for this run.
        _result
      } finally {
        // The statement is closed on every path, including when a column lookup or a row read
        // throws. This means each re-run of the flow prepares and releases its own statement.
        _stmt.close()
      }
    }
  }

  @Suppress(
  "NAME_SHADOWING",
  "UNCHECKED_CAST",
  "DEPRECATION",
  "REDUNDANT_PROJECTION",
  "RemoveRedundantQualifierName"
)
  /**
   * Runs the student search statement on [_connection] and maps each returned row to a [Student].
   */
  private fun querySearchStudents(
    _sql: String,
    classId: Long,
    query: String,
    _connection: SQLiteConnection,
  ): List<Student> {
    // The statement must be closed on every path, including when a column lookup or a row read
    // throws, so everything after prepare sits inside the try whose finally closes it.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, classId)
      _argIndex = 2
      // The same query text is bound to parameters 2, 3 and 4, so the SQL is expected to use the
      // search term in three separate placeholders after the class id in position 1; adding or
      // reordering placeholders means changing these indexes together.
      _stmt.bindText(_argIndex, query)
      _argIndex = 3
      _stmt.bindText(_argIndex, query)
      _argIndex = 4
      _stmt.bindText(_argIndex, query)
      // Column indexes are resolved once by name before stepping, so every listed column must
      // appear in the result set or getColumnIndexOrThrow fails before any row is read.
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
      // Each step advances to the next row, and an empty result leaves the loop at once and
      // returns an empty list rather than null.
      while (_stmt.step()) {
        val _item: Student
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpClassId: Long
        _tmpClassId = _stmt.getLong(_columnIndexOfClassId)
        val _tmpGenRegiNo: String
        // Non-null text columns are read without an isNull check, so a NULL stored in any of these
        // columns violates the non-null Student field this value is passed to.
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
          // The stored value is read as a Long and narrowed to Int before the zero test, so only
          // values whose low 32 bits are zero map to false; for example 1 and 5 both become true,
          // and 0 becomes false.
          _tmp = _stmt.getLong(_columnIndexOfMinority).toInt()
        }
        // A NULL column stays null rather than false, so callers can tell an unanswered flag apart
        // from an explicit no.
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
        // Unlike minority, isActive has no NULL branch: the column is read directly and any
        // nonzero value counts as active, so a NULL here is not mapped to null.
        val _tmpIsActive: Boolean
        val _tmpIsActiveInt: Int
        _tmpIsActiveInt = _stmt.getLong(_columnIndexOfIsActive).toInt()
        _tmpIsActive = _tmpIsActiveInt != 0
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
        // Arguments are passed by position, so this order must match the Student constructor
        // parameter order exactly; swapping two same-typed fields would compile but store values
        // in the wrong properties.
        _item = Student(_tmpId,_tmpClassId,_tmpGenRegiNo,_tmpRollNo,_tmpFirstName,_tmpFathersName,_tmpSurname,_tmpSex,_tmpDob,_tmpReligion,_tmpCaste,_tmpSubCaste,_tmpCasteCategory,_tmpMinority,_tmpPhoto,_tmpBirthPlace,_tmpBirthPlaceAddress,_tmpAdharNo,_tmpStudentId,_tmpApaarNo,_tmpNationality,_tmpMotherTongue,_tmpFathersProfession,_tmpMothersProfession,_tmpMothersName,_tmpBloodGroup,_tmpClassAdmissionDate,_tmpAddress,_tmpFathersContact,_tmpMothersContact,_tmpEmail,_tmpLocation,_tmpIsActive,_tmpDeletedAt,_tmpDeletedBy,_tmpDeletionReason,_tmpLeftClass,_tmpRemark,_tmpLeftAcademicYear,_tmpCharacter,_tmpAcademicProgress)
        _result.add(_item)
      }
      // The list is returned from inside the try, and the finally still closes the statement
      // before the caller receives it.
      return _result
    } finally {
      _stmt.close()
    }
  }

  // Reads the student bound to the id, or null when no row matches.
  @Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
  private fun getStudentByIdOnConnection(
    sql: String,
    studentId: Long,
    connection: SQLiteConnection,
  ): Student? {
    // The statement is closed in the finally block on every path, including when a column lookup
    // throws, so the prepared statement never outlives this call.
    val _stmt: SQLiteStatement = connection.prepare(sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, studentId)
      // Column positions are resolved by name once, before stepping, so the row read does not
      // depend on the column order of the query; a query that omits any of these columns throws
      // here instead of returning a partial Student.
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
      val _result: Student?
      if (_stmt.step()) {
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpClassId: Long
        _tmpClassId = _stmt.getLong(_columnIndexOfClassId)
        // Columns read with getText and no isNull check map to non-null Student fields, so a NULL
        // stored in one of them is not turned into null here.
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
        // The nullable flag keeps three states: NULL stays null, 0 becomes false, and any other
        // number becomes true, e.g. 1 or 5 both read as true.
        val _tmpMinority: Boolean?
        val _tmp: Int?
        if (_stmt.isNull(_columnIndexOfMinority)) {
          _tmp = null
        } else {
          // The stored integer is narrowed to Int before the zero test, so a value whose low 32
          // bits are all zero, such as 4294967296, reads as false.
          _tmp = _stmt.getLong(_columnIndexOfMinority).toInt()
        }
        _tmpMinority = _tmp?.let { it != 0 }
        // Nullable text columns check isNull first so that a SQL NULL becomes a Kotlin null rather
        // than going through getText.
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
        // Unlike minority, this flag is read without a null check, so a NULL here is taken as
        // whatever getLong returns for it and then tested against zero like any other number.
        val _tmpIsActive: Boolean
        val _tmp_1: Int
        _tmp_1 = _stmt.getLong(_columnIndexOfIsActive).toInt()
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
        // Arguments are passed by position, so their order must match the Student constructor's
        // parameter order exactly; adding or moving a column means updating both the index lookups
        // above and this call.
        _result =
            Student(_tmpId,_tmpClassId,_tmpGenRegiNo,_tmpRollNo,_tmpFirstName,_tmpFathersName,_tmpSurname,_tmpSex,_tmpDob,_tmpReligion,_tmpCaste,_tmpSubCaste,_tmpCasteCategory,_tmpMinority,_tmpPhoto,_tmpBirthPlace,_tmpBirthPlaceAddress,_tmpAdharNo,_tmpStudentId,_tmpApaarNo,_tmpNationality,_tmpMotherTongue,_tmpFathersProfession,_tmpMothersProfession,_tmpMothersName,_tmpBloodGroup,_tmpClassAdmissionDate,_tmpAddress,_tmpFathersContact,_tmpMothersContact,_tmpEmail,_tmpLocation,_tmpIsActive,_tmpDeletedAt,_tmpDeletedBy,_tmpDeletionReason,_tmpLeftClass,_tmpRemark,_tmpLeftAcademicYear,_tmpCharacter,_tmpAcademicProgress)
      } else {
        _result = null
      }
      return _result
    } finally {
      // Closing here also runs after the early return of the result, so callers get a plain
      // Student and never hold the statement.
      _stmt.close()
    }
  }

  // Collects the first column of every row as the ids of the students in the class.
  private fun getStudentIdsByClassIdOnConnection(
    sql: String,
    classId: Long,
    connection: SQLiteConnection,
  ): List<Long> {
    // The statement is closed in the finally block even if stepping throws, so a failed read does
    // not leave it open.
    val _stmt: SQLiteStatement = connection.prepare(sql)
    try {
      // The single bound argument goes at index 1, since SQLite parameter indexes start at 1.
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, classId)
      // An empty list, not null, is returned when the class has no matching rows.
      val _result: MutableList<Long> = mutableListOf()
      while (_stmt.step()) {
        val _item: Long
        // Column 0 is read by position rather than by name, so the query must select the id as its
        // first column; duplicate ids in the result are kept as they come.
        _item = _stmt.getLong(0)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Runs the student queries on a SQLite connection (all students, active student counts
   * per class, roll history for a month) and maps each result row to its model object.
   */

  @Suppress(names = ["UNCHECKED_CAST", "DEPRECATION"])
  public override suspend fun getAllStudentsSync(): List<Student> {
    val _sql: String = "SELECT * FROM students ORDER BY classId ASC, rollNo ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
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
          val _tmpIsActiveInt: Int
          _tmpIsActiveInt = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmpIsActiveInt != 0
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
          _item =
              Student(_tmpId,_tmpClassId,_tmpGenRegiNo,_tmpRollNo,_tmpFirstName,_tmpFathersName,_tmpSurname,_tmpSex,_tmpDob,_tmpReligion,_tmpCaste,_tmpSubCaste,_tmpCasteCategory,_tmpMinority,_tmpPhoto,_tmpBirthPlace,_tmpBirthPlaceAddress,_tmpAdharNo,_tmpStudentId,_tmpApaarNo,_tmpNationality,_tmpMotherTongue,_tmpFathersProfession,_tmpMothersProfession,_tmpMothersName,_tmpBloodGroup,_tmpClassAdmissionDate,_tmpAddress,_tmpFathersContact,_tmpMothersContact,_tmpEmail,_tmpLocation,_tmpIsActive,_tmpDeletedAt,_tmpDeletedBy,_tmpDeletionReason,_tmpLeftClass,_tmpRemark,_tmpLeftAcademicYear,_tmpCharacter,_tmpAcademicProgress)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getActiveStudentCountsByClass(): Flow<List<StudentDao.ClassStudentCount>> {
    val _sql: String =
        "SELECT classId, COUNT(*) AS count FROM students WHERE isActive = 1 GROUP BY classId"
    return createFlow(__db, false, arrayOf("students")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfClassId: Int = 0
        val _columnIndexOfCount: Int = 1
        val _result: MutableList<StudentDao.ClassStudentCount> = mutableListOf()
        while (_stmt.step()) {
          val _item: StudentDao.ClassStudentCount
          val _tmpClassId: Long
          _tmpClassId = _stmt.getLong(_columnIndexOfClassId)
          val _tmpCount: Int
          _tmpCount = _stmt.getLong(_columnIndexOfCount).toInt()
          _item = StudentDao.ClassStudentCount(_tmpClassId,_tmpCount)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getRollHistoryForMonth(classId: Long, monthYear: String):
      Flow<List<StudentRollHistory>> {
    val _sql: String =
        "SELECT * FROM student_roll_history WHERE classId = ? AND monthYear = ? ORDER BY rollNo"
    return createFlow(__db, false, arrayOf("student_roll_history")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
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
          _item =
              StudentRollHistory(_tmpId,_tmpStudentId,_tmpClassId,_tmpRollNo,_tmpMonthYear,_tmpRecordedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Room implementation of [StudentDao]. The helpers below run a prepared query on a connection and
   * map the result rows to student and roll history objects.
   */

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

  // Runs the surname search on the given connection and maps each returned row to a Student.
  @Suppress("ArrayInDataClass", "EnumEntryName", "RemoveRedundantQualifierName", "UNCHECKED_CAST", "ConvertSecondaryConstructorToPrimary", "MoveLambdaOutsideParentheses", "PackageDirectoryMismatch", "KotlinRedundantDiagnosticSuppress", "LocalVariableName", "MemberVisibilityCanBePrivate", "PropertyName", "RemoveExplicitTypeArguments", "UnnecessaryOptInAnnotation")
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

  // Reads every student row matching the bound date of birth and maps each column onto a Student.
  @Suppress("UNCHECKED_CAST")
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

  // Implementation of StudentDao. The search by general register number reads each matching row's
  // columns by name and collects the rows as Student objects.
  @Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
  public override fun searchStudentsByGeneralRegisterNumber(genRegiNo: String): Flow<List<Student>> {
    val _sql: String = "SELECT * FROM students WHERE LOWER(genRegiNo) LIKE LOWER(?) ORDER BY isActive DESC, genRegiNo ASC"
    return createFlow(__db, false, arrayOf("students")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, genRegiNo)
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
          _item = Student(_tmpId,_tmpClassId,_tmpGenRegiNo,_tmpRollNo,_tmpFirstName,_tmpFathersName,_tmpSurname,_tmpSex,_tmpDob,_tmpReligion,_tmpCaste,_tmpSubCaste,_tmpCasteCategory,_tmpMinority,_tmpPhoto,_tmpBirthPlace,_tmpBirthPlaceAddress,_tmpAdharNo,_tmpStudentId,_tmpApaarNo,_tmpNationality,_tmpMotherTongue,_tmpFathersProfession,_tmpMothersProfession,_tmpMothersName,_tmpBloodGroup,_tmpClassAdmissionDate,_tmpAddress,_tmpFathersContact,_tmpMothersContact,_tmpEmail,_tmpLocation,_tmpIsActive,_tmpDeletedAt,_tmpDeletedBy,_tmpDeletionReason,_tmpLeftClass,_tmpRemark,_tmpLeftAcademicYear,_tmpCharacter,_tmpAcademicProgress)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

    // Runs a date-range student query on a connection and maps each result row to a Student.
    private fun queryStudentsByDateRange(sql: String, startDate: String, endDate: String, _connection: SQLiteConnection): List<Student> {
        // The SQL must have exactly six placeholders in this order: three for startDate, then
        // three for endDate. Any other count or order binds the dates to the wrong comparisons.
        val _stmt: SQLiteStatement = _connection.prepare(sql)
        try {
            var _argIndex: Int = 1
            // Placeholder indices are 1-based. Index 0 is not a valid binding position.
            _stmt.bindText(_argIndex, startDate)
            _argIndex = 2
            // The same startDate value is bound again. Each placeholder needs its own binding even
            // when the value repeats.
            _stmt.bindText(_argIndex, startDate)
            _argIndex = 3
            _stmt.bindText(_argIndex, startDate)
            _argIndex = 4
            // endDate fills positions 4 to 6, after all three startDate bindings.
            _stmt.bindText(_argIndex, endDate)
            _argIndex = 5
            _stmt.bindText(_argIndex, endDate)
            _argIndex = 6
            _stmt.bindText(_argIndex, endDate)
            // Columns are resolved by name once, before stepping through rows. The query may
            // therefore return the columns in any order, but it must include every one named here,
            // or getColumnIndexOrThrow throws before any row is read.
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
            // If no row matches, the loop never runs and an empty list is returned, not null.
            val _result: MutableList<Student> = mutableListOf<Student>()
            // step() returns false once the rows run out, so each pass of the loop maps exactly
            // one row.
            while (_stmt.step()) {
                val _item: Student
                val _tmpId: Long
                _tmpId = _stmt.getLong(_columnIndexOfId)
                val _tmpClassId: Long
                _tmpClassId = _stmt.getLong(_columnIndexOfClassId)
                val _tmpGenRegiNo: String
                // Text columns read without an isNull check are ones Student holds as non-null. A
                // NULL stored in one of them does not become a Kotlin null here.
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
                    // The long is narrowed to Int before the zero test. A value whose low 32 bits
                    // are all zero, such as 4294967296, therefore reads as false.
                    _tmp = _stmt.getLong(_columnIndexOfMinority).toInt()
                }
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
                // Unlike minority, isActive is not null-checked, so the Boolean is always either
                // true or false. Any nonzero stored value counts as active.
                val _tmpIsActive: Boolean
                val _tmp_1: Int
                // The same Int narrowing as for minority applies here, so a long whose low 32 bits
                // are zero reads as inactive.
                _tmp_1 = _stmt.getLong(_columnIndexOfIsActive).toInt()
                _tmpIsActive = _tmp_1 != 0
                // The deletion fields deletedAt, deletedBy and deletionReason, and the leaving
                // fields that follow, are each read on their own. Nothing here checks that they
                // agree with isActive.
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
                // The arguments are positional and must follow the Student constructor order
                // exactly. Several neighbouring parameters are all Strings, so a swap here still
                // compiles but puts values into the wrong fields.
                _item = Student(_tmpId, _tmpClassId, _tmpGenRegiNo, _tmpRollNo, _tmpFirstName, _tmpFathersName, _tmpSurname, _tmpSex, _tmpDob, _tmpReligion, _tmpCaste, _tmpSubCaste, _tmpCasteCategory,
                    _tmpMinority, _tmpPhoto, _tmpBirthPlace, _tmpBirthPlaceAddress, _tmpAdharNo, _tmpStudentId, _tmpApaarNo, _tmpNationality, _tmpMotherTongue, _tmpFathersProfession, _tmpMothersProfession,
                    _tmpMothersName, _tmpBloodGroup, _tmpClassAdmissionDate, _tmpAddress, _tmpFathersContact, _tmpMothersContact, _tmpEmail, _tmpLocation, _tmpIsActive, _tmpDeletedAt, _tmpDeletedBy,
                    _tmpDeletionReason, _tmpLeftClass, _tmpRemark, _tmpLeftAcademicYear, _tmpCharacter, _tmpAcademicProgress)
                _result.add(_item)
            }
            return _result
        } finally {
            // The statement is closed in finally, so it is released whether the method returns
            // normally or a column lookup or read throws partway through.
            _stmt.close()
        }
    }

  /**
   * Maps every row of the given SQL to a Student. The query must return all forty-one columns
   * named below, or the lookup throws before any row is read. Rows keep the order the SQL returns
   * them in, and a query with no matching rows gives an empty list, never null.
   */
  @Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
  private val readAllStudents: (String, SQLiteConnection) -> List<Student> = fun(_sql: String, _connection: SQLiteConnection): List<Student> {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Indexes are looked up by column name once, before stepping, so the SELECT may list columns
      // in any order. A renamed or missing column fails here with an exception instead of at the
      // first row.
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
      // Each step moves to the next row. Any exception thrown while building a Student stops the
      // loop, and the rows collected so far are discarded.
      while (_stmt.step()) {
        val _item: Student
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpClassId: Long
        _tmpClassId = _stmt.getLong(_columnIndexOfClassId)
        val _tmpGenRegiNo: String
        // The non-null String fields are read with no isNull check, unlike the nullable ones
        // below. They rely on the table never storing NULL in these columns.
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
        // The nullable flag keeps three states. A NULL cell stays null rather than becoming false.
        val _tmpMinority: Boolean?
        val _tmp: Int?
        if (_stmt.isNull(_columnIndexOfMinority)) {
          _tmp = null
        } else {
          // Narrowing the stored Long to Int keeps only its low 32 bits. For example, 4294967296
          // becomes 0 and would read as false.
          _tmp = _stmt.getLong(_columnIndexOfMinority).toInt()
        }
        // Any nonzero value counts as true, so 1 and 2 both map to true and 0 maps to false.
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
        // isActive is read with no isNull check and is always a plain Boolean. Only a nonzero
        // value gives true.
        val _tmpIsActive: Boolean
        val _tmp_1: Int
        // The same Long-to-Int narrowing applies here: 4294967296 truncates to 0 and reads as
        // false.
        _tmp_1 = _stmt.getLong(_columnIndexOfIsActive).toInt()
        _tmpIsActive = _tmp_1 != 0
        // The deletion and leaving fields are all nullable. A row that has not been deleted or
        // moved out carries NULL in each of them.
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
        // Arguments are passed by position, so this order must match the Student constructor
        // exactly. Several neighbours share the String type, which means a swap would still
        // compile and silently put values in the wrong fields.
        _item = Student(_tmpId,_tmpClassId,_tmpGenRegiNo,_tmpRollNo,_tmpFirstName,_tmpFathersName,_tmpSurname,_tmpSex,_tmpDob,_tmpReligion,_tmpCaste,_tmpSubCaste,_tmpCasteCategory,_tmpMinority,_tmpPhoto,_tmpBirthPlace,_tmpBirthPlaceAddress,_tmpAdharNo,_tmpStudentId,_tmpApaarNo,_tmpNationality,_tmpMotherTongue,_tmpFathersProfession,_tmpMothersProfession,_tmpMothersName,_tmpBloodGroup,_tmpClassAdmissionDate,_tmpAddress,_tmpFathersContact,_tmpMothersContact,_tmpEmail,_tmpLocation,_tmpIsActive,_tmpDeletedAt,_tmpDeletedBy,_tmpDeletionReason,_tmpLeftClass,_tmpRemark,_tmpLeftAcademicYear,_tmpCharacter,_tmpAcademicProgress)
        _result.add(_item)
      }
      return _result
    } finally {
      // Closing in finally releases the prepared statement whether the loop finishes normally or
      // throws, including when a column lookup fails.
      _stmt.close()
    }
  }

    @Suppress(names = ["CAST_NEVER_SUCCEEDS", "LocalVariableName", "MayBeConstant",
    "PrivatePropertyName", "RedundantVisibilityModifier", "RemoveRedundantQualifierName",
    "UNCHECKED_CAST", "UnnecessaryOptInAnnotation"])
@OptIn(ExperimentalStdlibApi::class)
    public companion object {
        // Runs the given query on the connection and maps each returned row to a Student.
        private fun readAllActiveStudents(_sql: String, _connection: SQLiteConnection): List<Student> {
          // The statement is closed in the finally block below, so it is released whether rows map
          // cleanly or a column lookup or read throws midway.
          val _stmt: SQLiteStatement = _connection.prepare(_sql)
          try {
            // Every column is resolved by name once, before stepping, so the result set must
            // contain all these columns; a query that omits or renames one throws here instead of
            // returning partial Students.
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
            val _columnIndexOfBirthPlaceAddress: Int = getColumnIndexOrThrow(_stmt,
                "birthPlaceAddress")
            val _columnIndexOfAdharNo: Int = getColumnIndexOrThrow(_stmt, "adharNo")
            val _columnIndexOfStudentId: Int = getColumnIndexOrThrow(_stmt, "studentId")
            val _columnIndexOfApaarNo: Int = getColumnIndexOrThrow(_stmt, "apaarNo")
            val _columnIndexOfNationality: Int = getColumnIndexOrThrow(_stmt, "nationality")
            val _columnIndexOfMotherTongue: Int = getColumnIndexOrThrow(_stmt, "motherTongue")
            val _columnIndexOfFathersProfession: Int = getColumnIndexOrThrow(_stmt,
                "fathersProfession")
            val _columnIndexOfMothersProfession: Int = getColumnIndexOrThrow(_stmt,
                "mothersProfession")
            val _columnIndexOfMothersName: Int = getColumnIndexOrThrow(_stmt, "mothersName")
            val _columnIndexOfBloodGroup: Int = getColumnIndexOrThrow(_stmt, "bloodGroup")
            val _columnIndexOfClassAdmissionDate: Int = getColumnIndexOrThrow(_stmt,
                "classAdmissionDate")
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
            val _columnIndexOfLeftAcademicYear: Int = getColumnIndexOrThrow(_stmt,
                "leftAcademicYear")
            val _columnIndexOfCharacter: Int = getColumnIndexOrThrow(_stmt, "character")
            val _columnIndexOfAcademicProgress: Int = getColumnIndexOrThrow(_stmt,
                "academicProgress")
            // An empty result yields an empty list, never null.
            val _result: MutableList<Student> = mutableListOf()
            // Each step() advances one row and returns false after the last, ending the loop; rows
            // are added in the order the query returns them.
            while (_stmt.step()) {
              val _item: Student
              val _tmpId: Long
              _tmpId = _stmt.getLong(_columnIndexOfId)
              val _tmpClassId: Long
              _tmpClassId = _stmt.getLong(_columnIndexOfClassId)
              val _tmpGenRegiNo: String
              // Non-null String columns are read directly with no isNull check, so these columns
              // are expected never to hold NULL for any row this query returns.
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
              // Minority is a nullable Boolean stored as an integer: NULL stays null, 0 becomes
              // false and any other value becomes true, so 2 or -1 also read as true.
              val _tmpMinority: Boolean?
              val _tmp: Int?
              if (_stmt.isNull(_columnIndexOfMinority)) {
                _tmp = null
              } else {
                // The stored integer is read as a Long and narrowed to Int before the zero test; a
                // value whose low 32 bits are all zero would narrow to 0 and read as false.
                _tmp = _stmt.getLong(_columnIndexOfMinority).toInt()
              }
              _tmpMinority = _tmp?.let { it != 0 }
              // Nullable text columns check isNull first so a NULL becomes a Kotlin null rather
              // than going through getText.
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
              // isActive is a non-null Boolean: it is read without an isNull check and any
              // non-zero integer maps to true, so for example 1 gives true and 0 gives false.
              val _tmpIsActive: Boolean
              val _tmp_1: Int
              _tmp_1 = _stmt.getLong(_columnIndexOfIsActive).toInt()
              _tmpIsActive = _tmp_1 != 0
              // The deletion and leaving fields are all optional and map NULL to null
              // independently; nothing here requires them to be set together or to agree with
              // isActive.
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
              // Arguments are passed by position, so their order must match the Student
              // constructor parameter order exactly; swapping two same-typed fields such as
              // firstName and surname would still compile but store values in the wrong
              // properties.
              _item =
                  Student(_tmpId,_tmpClassId,_tmpGenRegiNo,_tmpRollNo,_tmpFirstName,_tmpFathersName,_tmpSurname,_tmpSex,_tmpDob,_tmpReligion,_tmpCaste,_tmpSubCaste,_tmpCasteCategory,_tmpMinority,_tmpPhoto,_tmpBirthPlace,_tmpBirthPlaceAddress,_tmpAdharNo,_tmpStudentId,_tmpApaarNo,_tmpNationality,_tmpMotherTongue,_tmpFathersProfession,_tmpMothersProfession,_tmpMothersName,_tmpBloodGroup,_tmpClassAdmissionDate,_tmpAddress,_tmpFathersContact,_tmpMothersContact,_tmpEmail,_tmpLocation,_tmpIsActive,_tmpDeletedAt,_tmpDeletedBy,_tmpDeletionReason,_tmpLeftClass,_tmpRemark,_tmpLeftAcademicYear,_tmpCharacter,_tmpAcademicProgress)
              _result.add(_item)
            }
            // The list is returned before the finally block closes the statement, so every row has
            // already been copied into Student objects and none depend on the statement
            // afterwards.
            return _result
          } finally {
            _stmt.close()
          }
        }

    /**
    * Nothing in this DAO relies on type converters, so the list is always empty.
    */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }

  /**
   * Runs the query passed in as _sql and turns every result row into a Student. An empty result
   * gives an empty list, never null. The statement is closed in finally even when column lookup or
   * row mapping throws.
   */
  @Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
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

}
