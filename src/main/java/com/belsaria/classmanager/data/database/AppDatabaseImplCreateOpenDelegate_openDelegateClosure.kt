/*
 * Describes the SQLite schema of a Room database at version 11 and carries it through the
 * database's lifecycle: creating every table and index, dropping them, preparing each opened
 * connection, and checking an existing file against the expected layout. Room drives these
 * overrides. createAllTables builds the tables and stamps room_master_table with the identity
 * hash. onOpen turns on foreign-key enforcement before the invalidation tracker starts.
 * onValidateSchema compares each live table with an expected TableInfo built by hand. The CREATE
 * statements and the expected TableInfo objects describe the same schema, so a change to any table
 * must be made in both places, and the hashes must change with them.
 */
package com.belsaria.classmanager.data.database

import androidx.room.RoomOpenDelegate
import androidx.room.RoomOpenDelegate.ValidationResult
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

/**
 * Room calls this delegate with a raw SQLiteConnection. It holds only the owning database and
 * keeps no other state between calls. The underscore-prefixed local names in onValidateSchema are
 * why LocalVariableName is suppressed.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class AppDatabaseImplCreateOpenDelegate_openDelegateClosure : RoomOpenDelegate {
  /**
   * Internal, so only code in the same module can build the delegate. Room compares the version
   * with the number stored in the database file to decide whether to create, migrate or simply
   * open. identityHash must equal the value that createAllTables inserts into room_master_table,
   * because Room checks that stamp on later opens. legacyIdentityHash is a second value Room also
   * accepts when it checks the stamp.
   */
  internal constructor(database: AppDatabase_Impl) :
      super(
        version = 11,
        identityHash = "25c655b1997ac5850db15322534e96b4",
        legacyIdentityHash = "f14e32053bac0051c4df3dbf697cda7e"
      ) {
    // Stored for onOpen, the only method here that calls back into the database.
    this.database = database
  }

  /**
   * The database implementation that owns this delegate. It is assigned once in the constructor
   * and read only by onOpen.
   */
  private val database: AppDatabase_Impl

  /**
   * Runs for a new database file and builds the whole schema on the given connection. Every
   * statement uses IF NOT EXISTS, so a table or index that is already present is left alone
   * instead of raising an error. The last two statements record the identity hash that Room reads
   * back on later opens.
   */
  public override fun createAllTables(connection: SQLiteConnection) {
    // Root table: it references nothing, and classes point at it. AUTOINCREMENT stops SQLite from
    // reusing the id of a deleted school. The columns from administration to headMasterName are
    // nullable, so an insert may leave them out.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `schools` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `udise` TEXT NOT NULL, `address` TEXT NOT NULL, `administration` TEXT, `email` TEXT, `boardName` TEXT, `affiliationNo` TEXT, `phoneNo` TEXT, `approvalNo` TEXT, `logo` TEXT, `headMasterName` TEXT)")
    // Each class belongs to one school. Because of ON DELETE CASCADE, deleting school 3 deletes
    // every class whose schoolId is 3, and that delete continues into the subjects, students,
    // class history, attendance and timetable rows that reference those classes. This only happens
    // while foreign_keys is ON, which onOpen sets.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `classes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `schoolId` INTEGER NOT NULL, `grade` INTEGER NOT NULL, `name` TEXT NOT NULL, `academicYear` TEXT NOT NULL, `classTeacherName` TEXT, `isSingleTeacher` INTEGER NOT NULL, FOREIGN KEY(`schoolId`) REFERENCES `schools`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
    // Indexes the foreign-key column. Listing a school's classes, and the search for child rows
    // when a school is deleted, can then avoid a full scan of classes.
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_classes_schoolId` ON `classes` (`schoolId`)")
    // Subjects hang off a class, not a school, and are removed with it. displayOrder is NOT NULL,
    // so every subject needs an explicit position. weeklyPeriods, maxMarks and govtDefaultPeriods
    // may be NULL, so readers must handle a missing value.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `subjects` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `classId` INTEGER NOT NULL, `displayOrder` INTEGER NOT NULL, `weeklyPeriods` INTEGER, `teacher` TEXT, `maxMarks` INTEGER, `subjectType` TEXT NOT NULL, `govtDefaultPeriods` INTEGER, FOREIGN KEY(`classId`) REFERENCES `classes`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_subjects_classId` ON `subjects` (`classId`)")
    // Join table that links classes to subjects. The composite primary key (classId, subjectId)
    // allows each pair only once: adding subject 7 to class 2 a second time breaks the key.
    // Deleting either the class or the subject removes the link.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `class_subjects` (`classId` INTEGER NOT NULL, `subjectId` INTEGER NOT NULL, PRIMARY KEY(`classId`, `subjectId`), FOREIGN KEY(`classId`) REFERENCES `classes`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`subjectId`) REFERENCES `subjects`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
    // Separate single-column indexes let each side of the join, and each cascade, be searched on
    // its own. The primary key alone only serves lookups that start with classId.
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_class_subjects_classId` ON `class_subjects` (`classId`)")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_class_subjects_subjectId` ON `class_subjects` (`subjectId`)")
    // Student rows depend on a class and are deleted with it. A real DELETE of a student cascades
    // into every table whose studentId column has a foreign key to students. The studentId column
    // in this table is a nullable TEXT value of the student itself. It is unrelated to the INTEGER
    // studentId columns elsewhere that point at students.id.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `students` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `classId` INTEGER NOT NULL, `genRegiNo` TEXT NOT NULL, `rollNo` TEXT NOT NULL, `firstName` TEXT NOT NULL, `fathersName` TEXT NOT NULL, `surname` TEXT NOT NULL, `sex` TEXT NOT NULL, `dob` TEXT NOT NULL, `religion` TEXT NOT NULL, `caste` TEXT NOT NULL, `subCaste` TEXT NOT NULL, `casteCategory` TEXT NOT NULL, `minority` INTEGER, `photo` TEXT, `birthPlace` TEXT NOT NULL, `birthPlaceAddress` TEXT NOT NULL, `adharNo` TEXT, `studentId` TEXT, `apaarNo` TEXT, `nationality` TEXT NOT NULL, `motherTongue` TEXT NOT NULL, `fathersProfession` TEXT NOT NULL, `mothersProfession` TEXT NOT NULL, `mothersName` TEXT NOT NULL, `bloodGroup` TEXT, `classAdmissionDate` TEXT, `address` TEXT NOT NULL, `fathersContact` TEXT NOT NULL, `mothersContact` TEXT, `email` TEXT, `location` TEXT, `isActive` INTEGER NOT NULL, `deletedAt` TEXT, `deletedBy` TEXT, `deletionReason` TEXT, `leftClass` TEXT, `remark` TEXT, `leftAcademicYear` TEXT, `character` TEXT, `academicProgress` TEXT, FOREIGN KEY(`classId`) REFERENCES `classes`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
    // Lets reads of a class's students, and the cascade search when a class is deleted, find rows
    // without a full scan.
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_students_classId` ON `students` (`classId`)")
    // Composite index on (classId, isActive) for queries that filter a class's students by their
    // isActive value. Its leading column also lets it serve lookups on classId alone.
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_students_classId_isActive` ON `students` (`classId`, `isActive`)")
    // One row per recorded roll number. Only studentId is a foreign key, so a row is removed
    // through its student. Its own classId column has no foreign key, so deleting that class does
    // not remove the row directly.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `student_roll_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `studentId` INTEGER NOT NULL, `classId` INTEGER NOT NULL, `rollNo` TEXT NOT NULL, `monthYear` TEXT NOT NULL, `recordedAt` TEXT NOT NULL, FOREIGN KEY(`studentId`) REFERENCES `students`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_student_roll_history_studentId` ON `student_roll_history` (`studentId`)")
    // The class-and-month and student-and-month indexes are not unique, so one student may have
    // several rows for the same monthYear.
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_student_roll_history_classId_monthYear` ON `student_roll_history` (`classId`, `monthYear`)")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_student_roll_history_studentId_monthYear` ON `student_roll_history` (`studentId`, `monthYear`)")
    // Both studentId and classId cascade, so a row here disappears when either the student or the
    // class it names is deleted.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `student_class_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `studentId` INTEGER NOT NULL, `classId` INTEGER NOT NULL, `academicYear` TEXT NOT NULL, `promotedAt` TEXT NOT NULL, FOREIGN KEY(`studentId`) REFERENCES `students`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`classId`) REFERENCES `classes`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_student_class_history_studentId` ON `student_class_history` (`studentId`)")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_student_class_history_classId_academicYear` ON `student_class_history` (`classId`, `academicYear`)")
    // studentId is the primary key, without AUTOINCREMENT, so each student has at most one row and
    // a second insert for the same student breaks the key. No foreign key is declared, so deleting
    // a student leaves this row in place, and a studentId with no matching student is accepted.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `financial_info` (`studentId` INTEGER NOT NULL, `accountNo` TEXT NOT NULL, `ifscCode` TEXT NOT NULL, `bankName` TEXT NOT NULL, `bankBranch` TEXT NOT NULL, `accountHolderName` TEXT NOT NULL, `relaion` TEXT NOT NULL, PRIMARY KEY(`studentId`))")
    // Each reading is stored as a TEXT pair of parameterName and parameterValue, with a TEXT
    // recordDate. No foreign key or index is declared, so rows are not removed with their student
    // and a lookup by studentId scans the table.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `health_records` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `studentId` INTEGER NOT NULL, `parameterName` TEXT NOT NULL, `parameterValue` TEXT NOT NULL, `recordDate` TEXT NOT NULL)")
    // Family details cascade from the student row they reference.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `family_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `studentId` INTEGER NOT NULL, `fathersNameFamily` TEXT NOT NULL, `mothersNameFamily` TEXT NOT NULL, `guardianName` TEXT, `siblingName1` TEXT, `siblingName2` TEXT, FOREIGN KEY(`studentId`) REFERENCES `students`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
    // UNIQUE on studentId limits the table to one row per student even though the table has its
    // own id key. A second plain insert for student 12 fails on this index.
    connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_family_info_studentId` ON `family_info` (`studentId`)")
    // Like financial_info, this table is keyed by studentId alone, holds at most one row per
    // student, and has no foreign key to students.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `admission_info` (`studentId` INTEGER NOT NULL, `preSchoolName` TEXT NOT NULL, `preSchoolUdise` TEXT NOT NULL, `preSchoolClass` TEXT NOT NULL, `preSchoolMedium` TEXT NOT NULL, `admissionDate` TEXT NOT NULL, `admissionClass` TEXT NOT NULL, `admissionMedium` TEXT NOT NULL, PRIMARY KEY(`studentId`))")
    // Each row records a TEXT status for one student, date and periodName. No unique constraint
    // spans those columns, so recording the same period twice gives two rows. Deleting the student
    // or the class removes the rows.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `attendance_records` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `studentId` INTEGER NOT NULL, `classId` INTEGER NOT NULL, `date` TEXT NOT NULL, `periodName` TEXT NOT NULL, `status` TEXT NOT NULL, FOREIGN KEY(`studentId`) REFERENCES `students`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`classId`) REFERENCES `classes`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
    // The single-column studentId and classId indexes serve the two cascades as well as
    // per-student and per-class reads.
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_attendance_records_studentId` ON `attendance_records` (`studentId`)")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_attendance_records_classId` ON `attendance_records` (`classId`)")
    // The (classId, date) and (studentId, date) indexes support per-day reads for a class and date
    // ranges for one student. Dates are TEXT, so range order follows the string comparison of
    // whatever format callers store.
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_attendance_records_classId_date` ON `attendance_records` (`classId`, `date`)")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_attendance_records_studentId_date` ON `attendance_records` (`studentId`, `date`)")
    // tests has a classId column but no foreign key, so deleting a class leaves its tests in
    // place. subject is stored as TEXT, not as a subjects id. maxMarks is REAL, so fractional
    // values are kept.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `tests` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `classId` INTEGER NOT NULL, `testName` TEXT NOT NULL, `subject` TEXT NOT NULL, `evalType` TEXT NOT NULL, `evalTool` TEXT NOT NULL, `date` TEXT NOT NULL, `duration` TEXT, `semester` TEXT NOT NULL, `maxMarks` REAL NOT NULL)")
    // Each mark points at one test and one student and is removed when either is deleted.
    // attendanceStatus (INTEGER) and marksObtained (REAL) are both NOT NULL, so every row must
    // supply a number for both.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `test_marks` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `testId` INTEGER NOT NULL, `studentId` INTEGER NOT NULL, `attendanceStatus` INTEGER NOT NULL, `marksObtained` REAL NOT NULL, `remarks` TEXT, FOREIGN KEY(`testId`) REFERENCES `tests`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`studentId`) REFERENCES `students`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
    // The per-test and per-student indexes serve the two cascades and the reads of one test's
    // marks or one student's marks.
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_test_marks_testId` ON `test_marks` (`testId`)")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_test_marks_studentId` ON `test_marks` (`studentId`)")
    // Unique (testId, studentId) allows one mark per student per test. A second insert for test 5
    // and student 9 breaks this index.
    connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_test_marks_testId_studentId` ON `test_marks` (`testId`, `studentId`)")
    // Only studentId has a foreign key. classId and subjectId are plain integers, so deleting a
    // class or subject does not remove these rows directly.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `anecdotal_records` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `studentId` INTEGER NOT NULL, `classId` INTEGER NOT NULL, `subjectId` INTEGER NOT NULL, `subjectType` TEXT NOT NULL, `semester` TEXT NOT NULL, `recordIndex` INTEGER NOT NULL, `text` TEXT NOT NULL, `createdAt` TEXT NOT NULL, FOREIGN KEY(`studentId`) REFERENCES `students`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_anecdotal_records_studentId` ON `anecdotal_records` (`studentId`)")
    // Four-column index in the order studentId, subjectId, semester, subjectType. A query can use
    // it only for a leading prefix of that order, such as studentId with subjectId. A filter on
    // subjectId alone cannot use it.
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_anecdotal_records_studentId_subjectId_semester_subjectType` ON `anecdotal_records` (`studentId`, `subjectId`, `semester`, `subjectType`)")
    // Standalone table with no foreign keys. entityId and the nullable classId keep their values
    // after the row they named is deleted, and deleting a class or entity never removes a row
    // here.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `activity_log` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `actionType` TEXT NOT NULL, `entityType` TEXT NOT NULL, `entityId` INTEGER NOT NULL, `entityLabel` TEXT NOT NULL, `classId` INTEGER, `loggedAt` TEXT NOT NULL, `operatorHint` TEXT)")
    // loggedAt is TEXT, so ordering through this index follows the string order of the stored
    // timestamps.
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_activity_log_loggedAt` ON `activity_log` (`loggedAt`)")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_activity_log_entityType` ON `activity_log` (`entityType`)")
    // Times are INTEGER minute counts, with a separate set of columns for Saturday.
    // recessConfigJson and workingDays are TEXT, and their format is set by the code that writes
    // them. Rows cascade from their class.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `timetable_configs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `classId` INTEGER NOT NULL, `periodsPerDay` INTEGER NOT NULL, `firstPeriodMinutes` INTEGER NOT NULL, `regularPeriodMinutes` INTEGER NOT NULL, `schoolStartMinutes` INTEGER NOT NULL, `assemblyMinutes` INTEGER NOT NULL, `cleaningMinutes` INTEGER NOT NULL, `recessConfigJson` TEXT NOT NULL, `saturdayPeriodsPerDay` INTEGER NOT NULL, `saturdaySchoolStartMinutes` INTEGER NOT NULL, `saturdayFirstPeriodMinutes` INTEGER NOT NULL, `saturdayRegularPeriodMinutes` INTEGER NOT NULL, `saturdayAssemblyMinutes` INTEGER NOT NULL, `saturdayCleaningMinutes` INTEGER NOT NULL, `workingDays` TEXT NOT NULL, `academicYear` TEXT NOT NULL, `createdAt` TEXT NOT NULL, `updatedAt` TEXT NOT NULL, FOREIGN KEY(`classId`) REFERENCES `classes`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
    // Unique on classId gives one timetable config per class. Saving another config for class 4
    // cannot be a plain insert while a row for class 4 exists.
    connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_timetable_configs_classId` ON `timetable_configs` (`classId`)")
    // Each entry fills one period on one day for a class. subjectName and teacherName are nullable
    // text, so a slot can exist with no subject or teacher. Entries cascade from their class.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `timetable_entries` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `classId` INTEGER NOT NULL, `dayOfWeek` TEXT NOT NULL, `periodNumber` INTEGER NOT NULL, `subjectName` TEXT, `teacherName` TEXT, FOREIGN KEY(`classId`) REFERENCES `classes`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_timetable_entries_classId` ON `timetable_entries` (`classId`)")
    // Unique (classId, dayOfWeek, periodNumber) allows at most one entry per slot: class 4, a
    // given day and period 3 can appear once. dayOfWeek is TEXT, so the same day spelled
    // differently counts as a different slot.
    connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_timetable_entries_classId_dayOfWeek_periodNumber` ON `timetable_entries` (`classId`, `dayOfWeek`, `periodNumber`)")
    // Room's own bookkeeping table. dropAllTables does not drop it and onValidateSchema does not
    // check it.
    connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
    // Writes the identity hash under the fixed row id. INSERT OR REPLACE overwrites any earlier
    // stamp instead of failing on the primary key. The literal must stay equal to the identityHash
    // passed to the constructor.
    connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '25c655b1997ac5850db15322534e96b4')")
  }

  /**
   * Drops each of the eighteen entity tables by name, with parent tables listed before their
   * children. IF EXISTS lets it run on a file where some tables were never created. SQLite removes
   * a table's indexes together with the table, so none are dropped separately. room_master_table
   * is kept.
   */
  public override fun dropAllTables(connection: SQLiteConnection) {
    connection.execSQL("DROP TABLE IF EXISTS `schools`")
    connection.execSQL("DROP TABLE IF EXISTS `classes`")
    connection.execSQL("DROP TABLE IF EXISTS `subjects`")
    connection.execSQL("DROP TABLE IF EXISTS `class_subjects`")
    connection.execSQL("DROP TABLE IF EXISTS `students`")
    connection.execSQL("DROP TABLE IF EXISTS `student_roll_history`")
    connection.execSQL("DROP TABLE IF EXISTS `student_class_history`")
    connection.execSQL("DROP TABLE IF EXISTS `financial_info`")
    connection.execSQL("DROP TABLE IF EXISTS `health_records`")
    connection.execSQL("DROP TABLE IF EXISTS `family_info`")
    connection.execSQL("DROP TABLE IF EXISTS `admission_info`")
    connection.execSQL("DROP TABLE IF EXISTS `attendance_records`")
    connection.execSQL("DROP TABLE IF EXISTS `tests`")
    connection.execSQL("DROP TABLE IF EXISTS `test_marks`")
    connection.execSQL("DROP TABLE IF EXISTS `anecdotal_records`")
    connection.execSQL("DROP TABLE IF EXISTS `activity_log`")
    connection.execSQL("DROP TABLE IF EXISTS `timetable_configs`")
    connection.execSQL("DROP TABLE IF EXISTS `timetable_entries`")
  }

  /**
   * Left empty, so creating a database does nothing beyond what createAllTables does.
   */
  public override fun onCreate(connection: SQLiteConnection) {
  }

  public override fun onOpen(connection: SQLiteConnection) {
    connection.execSQL("PRAGMA foreign_keys = ON")
    // Hands the connection to the database's initInvalidationTracker. This is the only use of the
    // database field.
    database.initInvalidationTracker(connection)
  }

  /**
   * Before migration steps run, removes the sync triggers Room keeps for FTS tables, so migration
   * SQL does not fire them. None of the tables created in this schema is an FTS table.
   */
  public override fun onPreMigrate(connection: SQLiteConnection) {
    dropFtsSyncTriggers(connection)
  }

  /**
   * No step runs after migrations. The body is empty.
   */
  public override fun onPostMigrate(connection: SQLiteConnection) {
  }

  /**
   * Checks the live schema table by table, in the same order as createAllTables. For each table it
   * builds the expected TableInfo from columns, foreign keys and indexes, reads the actual one,
   * and returns a failed result that names the first table that differs. Only when all eighteen
   * tables match does it reach the success result at the end. Tables are compared as whole
   * objects, so an extra column, a missing index or changed nullability fails the check.
   */
  public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
    val _columnsSchools: MutableMap<String, TableInfo.Column> = mutableMapOf()
    // The Column arguments are the name, declared type, NOT NULL flag, primary-key position,
    // default value and origin. Position 1 marks id as the only key column, and 0 marks a column
    // outside the key. The null default matches the absence of DEFAULT clauses in the CREATE
    // statements.
    _columnsSchools.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsSchools.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsSchools.put("udise", TableInfo.Column("udise", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsSchools.put("address", TableInfo.Column("address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    // false is the NOT NULL flag for columns declared without NOT NULL, here administration
    // through headMasterName.
    _columnsSchools.put("administration", TableInfo.Column("administration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsSchools.put("email", TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsSchools.put("boardName", TableInfo.Column("boardName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsSchools.put("affiliationNo", TableInfo.Column("affiliationNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsSchools.put("phoneNo", TableInfo.Column("phoneNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsSchools.put("approvalNo", TableInfo.Column("approvalNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsSchools.put("logo", TableInfo.Column("logo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsSchools.put("headMasterName", TableInfo.Column("headMasterName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    // The empty foreign-key and index sets state that schools must have neither. If the file had
    // an index on schools, the comparison would fail.
    val _foreignKeysSchools: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesSchools: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoSchools: TableInfo = TableInfo("schools", _columnsSchools, _foreignKeysSchools, _indicesSchools)
    // read asks SQLite on this connection for the table's current columns, foreign keys and
    // indexes, so the comparison reflects the file as it is now.
    val _existingSchools: TableInfo = read(connection, "schools")
    if (!_infoSchools.equals(_existingSchools)) {
      // The message lists the expected layout and then the one found. trimMargin strips each line
      // up to its leading bar, so the two dumps line up.
      return ValidationResult(false, """
          |schools(com.belsaria.classmanager.data.model.School).
          | Expected:
          |${_infoSchools}
          | Found:
          |${_existingSchools}
          """.trimMargin())
    }
    // classes is expected to have one foreign key to schools and one non-unique index on schoolId.
    // isSingleTeacher is INTEGER NOT NULL.
    val _columnsClasses: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsClasses.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsClasses.put("schoolId", TableInfo.Column("schoolId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsClasses.put("grade", TableInfo.Column("grade", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsClasses.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsClasses.put("academicYear", TableInfo.Column("academicYear", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsClasses.put("classTeacherName", TableInfo.Column("classTeacherName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsClasses.put("isSingleTeacher", TableInfo.Column("isSingleTeacher", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysClasses: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    // The ForeignKey arguments are the parent table, the ON DELETE action, the ON UPDATE action,
    // and then the child and parent column lists. CASCADE and NO ACTION must match the CREATE
    // statement's clauses.
    _foreignKeysClasses.add(TableInfo.ForeignKey("schools", "CASCADE", "NO ACTION", listOf("schoolId"), listOf("id")))
    val _indicesClasses: MutableSet<TableInfo.Index> = mutableSetOf()
    // The Index arguments are the name, the unique flag, the columns and one sort order per
    // column. ASC is the order SQLite reports for columns that the CREATE INDEX lists without a
    // direction.
    _indicesClasses.add(TableInfo.Index("index_classes_schoolId", false, listOf("schoolId"), listOf("ASC")))
    val _infoClasses: TableInfo = TableInfo("classes", _columnsClasses, _foreignKeysClasses, _indicesClasses)
    val _existingClasses: TableInfo = read(connection, "classes")
    if (!_infoClasses.equals(_existingClasses)) {
      return ValidationResult(false, """
          |classes(com.belsaria.classmanager.data.model.Class).
          | Expected:
          |${_infoClasses}
          | Found:
          |${_existingClasses}
          """.trimMargin())
    }
    // The nullable INTEGER columns weeklyPeriods, maxMarks and govtDefaultPeriods must read back
    // with the NOT NULL flag false, matching the CREATE statement.
    val _columnsSubjects: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsSubjects.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsSubjects.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsSubjects.put("classId", TableInfo.Column("classId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsSubjects.put("displayOrder", TableInfo.Column("displayOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsSubjects.put("weeklyPeriods", TableInfo.Column("weeklyPeriods", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsSubjects.put("teacher", TableInfo.Column("teacher", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsSubjects.put("maxMarks", TableInfo.Column("maxMarks", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsSubjects.put("subjectType", TableInfo.Column("subjectType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsSubjects.put("govtDefaultPeriods", TableInfo.Column("govtDefaultPeriods", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysSubjects: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    _foreignKeysSubjects.add(TableInfo.ForeignKey("classes", "CASCADE", "NO ACTION", listOf("classId"), listOf("id")))
    val _indicesSubjects: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesSubjects.add(TableInfo.Index("index_subjects_classId", false, listOf("classId"), listOf("ASC")))
    val _infoSubjects: TableInfo = TableInfo("subjects", _columnsSubjects, _foreignKeysSubjects, _indicesSubjects)
    val _existingSubjects: TableInfo = read(connection, "subjects")
    if (!_infoSubjects.equals(_existingSubjects)) {
      return ValidationResult(false, """
          |subjects(com.belsaria.classmanager.data.model.Subject).
          | Expected:
          |${_infoSubjects}
          | Found:
          |${_existingSubjects}
          """.trimMargin())
    }
    // Positions 1 and 2 encode PRIMARY KEY(classId, subjectId) in that order. If the key columns
    // swapped places, SQLite would report different positions and the comparison would fail.
    val _columnsClassSubjects: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsClassSubjects.put("classId", TableInfo.Column("classId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsClassSubjects.put("subjectId", TableInfo.Column("subjectId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysClassSubjects: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    _foreignKeysClassSubjects.add(TableInfo.ForeignKey("classes", "CASCADE", "NO ACTION", listOf("classId"), listOf("id")))
    _foreignKeysClassSubjects.add(TableInfo.ForeignKey("subjects", "CASCADE", "NO ACTION", listOf("subjectId"), listOf("id")))
    val _indicesClassSubjects: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesClassSubjects.add(TableInfo.Index("index_class_subjects_classId", false, listOf("classId"), listOf("ASC")))
    _indicesClassSubjects.add(TableInfo.Index("index_class_subjects_subjectId", false, listOf("subjectId"), listOf("ASC")))
    val _infoClassSubjects: TableInfo = TableInfo("class_subjects", _columnsClassSubjects, _foreignKeysClassSubjects, _indicesClassSubjects)
    val _existingClassSubjects: TableInfo = read(connection, "class_subjects")
    if (!_infoClassSubjects.equals(_existingClassSubjects)) {
      return ValidationResult(false, """
          |class_subjects(com.belsaria.classmanager.data.model.ClassSubjectCrossRef).
          | Expected:
          |${_infoClassSubjects}
          | Found:
          |${_existingClassSubjects}
          """.trimMargin())
    }
    // The expected map repeats all 41 columns of students. A column added to the CREATE statement
    // without a matching entry here, or the reverse, makes validation fail for students.
    val _columnsStudents: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsStudents.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudents.put("classId", TableInfo.Column("classId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudents.put("genRegiNo", TableInfo.Column("genRegiNo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudents.put("rollNo", TableInfo.Column("rollNo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudents.put("firstName", TableInfo.Column("firstName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudents.put("fathersName", TableInfo.Column("fathersName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudents.put("surname", TableInfo.Column("surname", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudents.put("sex", TableInfo.Column("sex", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudents.put("dob", TableInfo.Column("dob", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudents.put("religion", TableInfo.Column("religion", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudents.put("caste", TableInfo.Column("caste", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudents.put("subCaste", TableInfo.Column("subCaste", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudents.put("casteCategory", TableInfo.Column("casteCategory", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudents.put("minority", TableInfo.Column("minority", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudents.put("photo", TableInfo.Column("photo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudents.put("birthPlace", TableInfo.Column("birthPlace", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudents.put("birthPlaceAddress", TableInfo.Column("birthPlaceAddress", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudents.put("adharNo", TableInfo.Column("adharNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudents.put("studentId", TableInfo.Column("studentId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudents.put("apaarNo", TableInfo.Column("apaarNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudents.put("nationality", TableInfo.Column("nationality", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudents.put("motherTongue", TableInfo.Column("motherTongue", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudents.put("fathersProfession", TableInfo.Column("fathersProfession", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudents.put("mothersProfession", TableInfo.Column("mothersProfession", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudents.put("mothersName", TableInfo.Column("mothersName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudents.put("bloodGroup", TableInfo.Column("bloodGroup", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudents.put("classAdmissionDate", TableInfo.Column("classAdmissionDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudents.put("address", TableInfo.Column("address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudents.put("fathersContact", TableInfo.Column("fathersContact", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudents.put("mothersContact", TableInfo.Column("mothersContact", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudents.put("email", TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudents.put("location", TableInfo.Column("location", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    // isActive is INTEGER NOT NULL and is also the second column of the two-column index checked
    // below.
    _columnsStudents.put("isActive", TableInfo.Column("isActive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudents.put("deletedAt", TableInfo.Column("deletedAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudents.put("deletedBy", TableInfo.Column("deletedBy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudents.put("deletionReason", TableInfo.Column("deletionReason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudents.put("leftClass", TableInfo.Column("leftClass", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudents.put("remark", TableInfo.Column("remark", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudents.put("leftAcademicYear", TableInfo.Column("leftAcademicYear", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudents.put("character", TableInfo.Column("character", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudents.put("academicProgress", TableInfo.Column("academicProgress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysStudents: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    _foreignKeysStudents.add(TableInfo.ForeignKey("classes", "CASCADE", "NO ACTION", listOf("classId"), listOf("id")))
    val _indicesStudents: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesStudents.add(TableInfo.Index("index_students_classId", false, listOf("classId"), listOf("ASC")))
    // In a multi-column index, the columns list and the orders list are matched by position, one
    // ASC for each column.
    _indicesStudents.add(TableInfo.Index("index_students_classId_isActive", false, listOf("classId", "isActive"), listOf("ASC", "ASC")))
    val _infoStudents: TableInfo = TableInfo("students", _columnsStudents, _foreignKeysStudents, _indicesStudents)
    val _existingStudents: TableInfo = read(connection, "students")
    if (!_infoStudents.equals(_existingStudents)) {
      return ValidationResult(false, """
          |students(com.belsaria.classmanager.data.model.Student).
          | Expected:
          |${_infoStudents}
          | Found:
          |${_existingStudents}
          """.trimMargin())
    }
    // Only the studentId foreign key is expected. classId has none, matching the CREATE statement.
    val _columnsStudentRollHistory: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsStudentRollHistory.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudentRollHistory.put("studentId", TableInfo.Column("studentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudentRollHistory.put("classId", TableInfo.Column("classId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudentRollHistory.put("rollNo", TableInfo.Column("rollNo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudentRollHistory.put("monthYear", TableInfo.Column("monthYear", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudentRollHistory.put("recordedAt", TableInfo.Column("recordedAt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysStudentRollHistory: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    _foreignKeysStudentRollHistory.add(TableInfo.ForeignKey("students", "CASCADE", "NO ACTION", listOf("studentId"), listOf("id")))
    val _indicesStudentRollHistory: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesStudentRollHistory.add(TableInfo.Index("index_student_roll_history_studentId", false, listOf("studentId"), listOf("ASC")))
    // Both composite indexes are expected to be non-unique, so a unique index of either name would
    // not match.
    _indicesStudentRollHistory.add(TableInfo.Index("index_student_roll_history_classId_monthYear", false, listOf("classId", "monthYear"), listOf("ASC",
        "ASC")))
    _indicesStudentRollHistory.add(TableInfo.Index("index_student_roll_history_studentId_monthYear", false, listOf("studentId", "monthYear"),
        listOf("ASC", "ASC")))
    val _infoStudentRollHistory: TableInfo = TableInfo("student_roll_history", _columnsStudentRollHistory, _foreignKeysStudentRollHistory,
        _indicesStudentRollHistory)
    val _existingStudentRollHistory: TableInfo = read(connection, "student_roll_history")
    if (!_infoStudentRollHistory.equals(_existingStudentRollHistory)) {
      return ValidationResult(false, """
          |student_roll_history(com.belsaria.classmanager.data.model.StudentRollHistory).
          | Expected:
          |${_infoStudentRollHistory}
          | Found:
          |${_existingStudentRollHistory}
          """.trimMargin())
    }
    // The two foreign keys go into a set, so the order in which they are added does not affect the
    // comparison.
    val _columnsStudentClassHistory: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsStudentClassHistory.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudentClassHistory.put("studentId", TableInfo.Column("studentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudentClassHistory.put("classId", TableInfo.Column("classId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudentClassHistory.put("academicYear", TableInfo.Column("academicYear", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsStudentClassHistory.put("promotedAt", TableInfo.Column("promotedAt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysStudentClassHistory: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    _foreignKeysStudentClassHistory.add(TableInfo.ForeignKey("students", "CASCADE", "NO ACTION", listOf("studentId"), listOf("id")))
    _foreignKeysStudentClassHistory.add(TableInfo.ForeignKey("classes", "CASCADE", "NO ACTION", listOf("classId"), listOf("id")))
    val _indicesStudentClassHistory: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesStudentClassHistory.add(TableInfo.Index("index_student_class_history_studentId", false, listOf("studentId"), listOf("ASC")))
    _indicesStudentClassHistory.add(TableInfo.Index("index_student_class_history_classId_academicYear", false, listOf("classId", "academicYear"),
        listOf("ASC", "ASC")))
    val _infoStudentClassHistory: TableInfo = TableInfo("student_class_history", _columnsStudentClassHistory, _foreignKeysStudentClassHistory,
        _indicesStudentClassHistory)
    val _existingStudentClassHistory: TableInfo = read(connection, "student_class_history")
    if (!_infoStudentClassHistory.equals(_existingStudentClassHistory)) {
      return ValidationResult(false, """
          |student_class_history(com.belsaria.classmanager.data.model.StudentClassHistory).
          | Expected:
          |${_infoStudentClassHistory}
          | Found:
          |${_existingStudentClassHistory}
          """.trimMargin())
    }
    // studentId holds primary-key position 1 in place of an id column. Both sets stay empty
    // because the table declares no foreign key or index.
    val _columnsFinancialInfo: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsFinancialInfo.put("studentId", TableInfo.Column("studentId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsFinancialInfo.put("accountNo", TableInfo.Column("accountNo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsFinancialInfo.put("ifscCode", TableInfo.Column("ifscCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsFinancialInfo.put("bankName", TableInfo.Column("bankName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsFinancialInfo.put("bankBranch", TableInfo.Column("bankBranch", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsFinancialInfo.put("accountHolderName", TableInfo.Column("accountHolderName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsFinancialInfo.put("relaion", TableInfo.Column("relaion", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysFinancialInfo: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesFinancialInfo: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoFinancialInfo: TableInfo = TableInfo("financial_info", _columnsFinancialInfo, _foreignKeysFinancialInfo, _indicesFinancialInfo)
    val _existingFinancialInfo: TableInfo = read(connection, "financial_info")
    if (!_infoFinancialInfo.equals(_existingFinancialInfo)) {
      return ValidationResult(false, """
          |financial_info(com.belsaria.classmanager.data.model.FinancialInfo).
          | Expected:
          |${_infoFinancialInfo}
          | Found:
          |${_existingFinancialInfo}
          """.trimMargin())
    }
    // The expected foreign-key and index sets are empty, mirroring the CREATE statement.
    val _columnsHealthRecords: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsHealthRecords.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsHealthRecords.put("studentId", TableInfo.Column("studentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsHealthRecords.put("parameterName", TableInfo.Column("parameterName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsHealthRecords.put("parameterValue", TableInfo.Column("parameterValue", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsHealthRecords.put("recordDate", TableInfo.Column("recordDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysHealthRecords: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesHealthRecords: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoHealthRecords: TableInfo = TableInfo("health_records", _columnsHealthRecords, _foreignKeysHealthRecords, _indicesHealthRecords)
    val _existingHealthRecords: TableInfo = read(connection, "health_records")
    if (!_infoHealthRecords.equals(_existingHealthRecords)) {
      return ValidationResult(false, """
          |health_records(com.belsaria.classmanager.data.model.HealthRecord).
          | Expected:
          |${_infoHealthRecords}
          | Found:
          |${_existingHealthRecords}
          """.trimMargin())
    }
    val _columnsFamilyInfo: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsFamilyInfo.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsFamilyInfo.put("studentId", TableInfo.Column("studentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsFamilyInfo.put("fathersNameFamily", TableInfo.Column("fathersNameFamily", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsFamilyInfo.put("mothersNameFamily", TableInfo.Column("mothersNameFamily", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsFamilyInfo.put("guardianName", TableInfo.Column("guardianName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsFamilyInfo.put("siblingName1", TableInfo.Column("siblingName1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsFamilyInfo.put("siblingName2", TableInfo.Column("siblingName2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysFamilyInfo: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    _foreignKeysFamilyInfo.add(TableInfo.ForeignKey("students", "CASCADE", "NO ACTION", listOf("studentId"), listOf("id")))
    val _indicesFamilyInfo: MutableSet<TableInfo.Index> = mutableSetOf()
    // The index is expected with its unique flag true, so a non-unique index of the same name
    // would not match.
    _indicesFamilyInfo.add(TableInfo.Index("index_family_info_studentId", true, listOf("studentId"), listOf("ASC")))
    val _infoFamilyInfo: TableInfo = TableInfo("family_info", _columnsFamilyInfo, _foreignKeysFamilyInfo, _indicesFamilyInfo)
    val _existingFamilyInfo: TableInfo = read(connection, "family_info")
    if (!_infoFamilyInfo.equals(_existingFamilyInfo)) {
      return ValidationResult(false, """
          |family_info(com.belsaria.classmanager.data.model.FamilyInfo).
          | Expected:
          |${_infoFamilyInfo}
          | Found:
          |${_existingFamilyInfo}
          """.trimMargin())
    }
    // Same key shape as financial_info: studentId at position 1, no foreign keys, no indexes.
    val _columnsAdmissionInfo: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsAdmissionInfo.put("studentId", TableInfo.Column("studentId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsAdmissionInfo.put("preSchoolName", TableInfo.Column("preSchoolName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsAdmissionInfo.put("preSchoolUdise", TableInfo.Column("preSchoolUdise", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsAdmissionInfo.put("preSchoolClass", TableInfo.Column("preSchoolClass", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsAdmissionInfo.put("preSchoolMedium", TableInfo.Column("preSchoolMedium", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsAdmissionInfo.put("admissionDate", TableInfo.Column("admissionDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsAdmissionInfo.put("admissionClass", TableInfo.Column("admissionClass", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsAdmissionInfo.put("admissionMedium", TableInfo.Column("admissionMedium", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysAdmissionInfo: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesAdmissionInfo: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoAdmissionInfo: TableInfo = TableInfo("admission_info", _columnsAdmissionInfo, _foreignKeysAdmissionInfo, _indicesAdmissionInfo)
    val _existingAdmissionInfo: TableInfo = read(connection, "admission_info")
    if (!_infoAdmissionInfo.equals(_existingAdmissionInfo)) {
      return ValidationResult(false, """
          |admission_info(com.belsaria.classmanager.data.model.AdmissionInfo).
          | Expected:
          |${_infoAdmissionInfo}
          | Found:
          |${_existingAdmissionInfo}
          """.trimMargin())
    }
    // Two foreign keys and four non-unique indexes are expected, matching the statements that
    // follow the CREATE TABLE for attendance_records.
    val _columnsAttendanceRecords: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsAttendanceRecords.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsAttendanceRecords.put("studentId", TableInfo.Column("studentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsAttendanceRecords.put("classId", TableInfo.Column("classId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsAttendanceRecords.put("date", TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsAttendanceRecords.put("periodName", TableInfo.Column("periodName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsAttendanceRecords.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysAttendanceRecords: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    _foreignKeysAttendanceRecords.add(TableInfo.ForeignKey("students", "CASCADE", "NO ACTION", listOf("studentId"), listOf("id")))
    _foreignKeysAttendanceRecords.add(TableInfo.ForeignKey("classes", "CASCADE", "NO ACTION", listOf("classId"), listOf("id")))
    val _indicesAttendanceRecords: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesAttendanceRecords.add(TableInfo.Index("index_attendance_records_studentId", false, listOf("studentId"), listOf("ASC")))
    _indicesAttendanceRecords.add(TableInfo.Index("index_attendance_records_classId", false, listOf("classId"), listOf("ASC")))
    _indicesAttendanceRecords.add(TableInfo.Index("index_attendance_records_classId_date", false, listOf("classId", "date"), listOf("ASC", "ASC")))
    _indicesAttendanceRecords.add(TableInfo.Index("index_attendance_records_studentId_date", false, listOf("studentId", "date"), listOf("ASC", "ASC")))
    val _infoAttendanceRecords: TableInfo = TableInfo("attendance_records", _columnsAttendanceRecords, _foreignKeysAttendanceRecords,
        _indicesAttendanceRecords)
    val _existingAttendanceRecords: TableInfo = read(connection, "attendance_records")
    if (!_infoAttendanceRecords.equals(_existingAttendanceRecords)) {
      return ValidationResult(false, """
          |attendance_records(com.belsaria.classmanager.data.model.AttendanceRecord).
          | Expected:
          |${_infoAttendanceRecords}
          | Found:
          |${_existingAttendanceRecords}
          """.trimMargin())
    }
    // maxMarks is expected as REAL here, while subjects checks its maxMarks as INTEGER. Each
    // expectation follows its own table's CREATE statement.
    val _columnsTests: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsTests.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsTests.put("classId", TableInfo.Column("classId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsTests.put("testName", TableInfo.Column("testName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsTests.put("subject", TableInfo.Column("subject", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsTests.put("evalType", TableInfo.Column("evalType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsTests.put("evalTool", TableInfo.Column("evalTool", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsTests.put("date", TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsTests.put("duration", TableInfo.Column("duration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsTests.put("semester", TableInfo.Column("semester", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsTests.put("maxMarks", TableInfo.Column("maxMarks", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysTests: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesTests: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoTests: TableInfo = TableInfo("tests", _columnsTests, _foreignKeysTests, _indicesTests)
    val _existingTests: TableInfo = read(connection, "tests")
    if (!_infoTests.equals(_existingTests)) {
      return ValidationResult(false, """
          |tests(com.belsaria.classmanager.data.model.Test).
          | Expected:
          |${_infoTests}
          | Found:
          |${_existingTests}
          """.trimMargin())
    }
    val _columnsTestMarks: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsTestMarks.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsTestMarks.put("testId", TableInfo.Column("testId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsTestMarks.put("studentId", TableInfo.Column("studentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsTestMarks.put("attendanceStatus", TableInfo.Column("attendanceStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsTestMarks.put("marksObtained", TableInfo.Column("marksObtained", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsTestMarks.put("remarks", TableInfo.Column("remarks", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysTestMarks: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    _foreignKeysTestMarks.add(TableInfo.ForeignKey("tests", "CASCADE", "NO ACTION", listOf("testId"), listOf("id")))
    _foreignKeysTestMarks.add(TableInfo.ForeignKey("students", "CASCADE", "NO ACTION", listOf("studentId"), listOf("id")))
    val _indicesTestMarks: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesTestMarks.add(TableInfo.Index("index_test_marks_testId", false, listOf("testId"), listOf("ASC")))
    _indicesTestMarks.add(TableInfo.Index("index_test_marks_studentId", false, listOf("studentId"), listOf("ASC")))
    // This composite index is the only unique index on test_marks. Its unique flag must be true to
    // match CREATE UNIQUE INDEX.
    _indicesTestMarks.add(TableInfo.Index("index_test_marks_testId_studentId", true, listOf("testId", "studentId"), listOf("ASC", "ASC")))
    val _infoTestMarks: TableInfo = TableInfo("test_marks", _columnsTestMarks, _foreignKeysTestMarks, _indicesTestMarks)
    val _existingTestMarks: TableInfo = read(connection, "test_marks")
    if (!_infoTestMarks.equals(_existingTestMarks)) {
      return ValidationResult(false, """
          |test_marks(com.belsaria.classmanager.data.model.TestMarks).
          | Expected:
          |${_infoTestMarks}
          | Found:
          |${_existingTestMarks}
          """.trimMargin())
    }
    val _columnsAnecdotalRecords: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsAnecdotalRecords.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsAnecdotalRecords.put("studentId", TableInfo.Column("studentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsAnecdotalRecords.put("classId", TableInfo.Column("classId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsAnecdotalRecords.put("subjectId", TableInfo.Column("subjectId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsAnecdotalRecords.put("subjectType", TableInfo.Column("subjectType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsAnecdotalRecords.put("semester", TableInfo.Column("semester", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsAnecdotalRecords.put("recordIndex", TableInfo.Column("recordIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsAnecdotalRecords.put("text", TableInfo.Column("text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsAnecdotalRecords.put("createdAt", TableInfo.Column("createdAt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysAnecdotalRecords: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    _foreignKeysAnecdotalRecords.add(TableInfo.ForeignKey("students", "CASCADE", "NO ACTION", listOf("studentId"), listOf("id")))
    val _indicesAnecdotalRecords: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesAnecdotalRecords.add(TableInfo.Index("index_anecdotal_records_studentId", false, listOf("studentId"), listOf("ASC")))
    // The column list must keep the order studentId, subjectId, semester, subjectType from the
    // CREATE INDEX, because index columns are compared by position.
    _indicesAnecdotalRecords.add(TableInfo.Index("index_anecdotal_records_studentId_subjectId_semester_subjectType", false, listOf("studentId",
        "subjectId", "semester", "subjectType"), listOf("ASC", "ASC", "ASC", "ASC")))
    val _infoAnecdotalRecords: TableInfo = TableInfo("anecdotal_records", _columnsAnecdotalRecords, _foreignKeysAnecdotalRecords,
        _indicesAnecdotalRecords)
    val _existingAnecdotalRecords: TableInfo = read(connection, "anecdotal_records")
    if (!_infoAnecdotalRecords.equals(_existingAnecdotalRecords)) {
      return ValidationResult(false, """
          |anecdotal_records(com.belsaria.classmanager.data.model.AnecdotalRecord).
          | Expected:
          |${_infoAnecdotalRecords}
          | Found:
          |${_existingAnecdotalRecords}
          """.trimMargin())
    }
    // classId is expected to be nullable and without a foreign key. Only the loggedAt and
    // entityType indexes are checked.
    val _columnsActivityLog: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsActivityLog.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsActivityLog.put("actionType", TableInfo.Column("actionType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsActivityLog.put("entityType", TableInfo.Column("entityType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsActivityLog.put("entityId", TableInfo.Column("entityId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsActivityLog.put("entityLabel", TableInfo.Column("entityLabel", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsActivityLog.put("classId", TableInfo.Column("classId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsActivityLog.put("loggedAt", TableInfo.Column("loggedAt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsActivityLog.put("operatorHint", TableInfo.Column("operatorHint", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysActivityLog: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesActivityLog: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesActivityLog.add(TableInfo.Index("index_activity_log_loggedAt", false, listOf("loggedAt"), listOf("ASC")))
    _indicesActivityLog.add(TableInfo.Index("index_activity_log_entityType", false, listOf("entityType"), listOf("ASC")))
    val _infoActivityLog: TableInfo = TableInfo("activity_log", _columnsActivityLog, _foreignKeysActivityLog, _indicesActivityLog)
    val _existingActivityLog: TableInfo = read(connection, "activity_log")
    if (!_infoActivityLog.equals(_existingActivityLog)) {
      return ValidationResult(false, """
          |activity_log(com.belsaria.classmanager.data.model.ActivityLog).
          | Expected:
          |${_infoActivityLog}
          | Found:
          |${_existingActivityLog}
          """.trimMargin())
    }
    // All nineteen columns are NOT NULL, so the flag is true for each. The unique index on classId
    // is checked with its unique flag true.
    val _columnsTimetableConfigs: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsTimetableConfigs.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsTimetableConfigs.put("classId", TableInfo.Column("classId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsTimetableConfigs.put("periodsPerDay", TableInfo.Column("periodsPerDay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsTimetableConfigs.put("firstPeriodMinutes", TableInfo.Column("firstPeriodMinutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsTimetableConfigs.put("regularPeriodMinutes", TableInfo.Column("regularPeriodMinutes", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsTimetableConfigs.put("schoolStartMinutes", TableInfo.Column("schoolStartMinutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsTimetableConfigs.put("assemblyMinutes", TableInfo.Column("assemblyMinutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsTimetableConfigs.put("cleaningMinutes", TableInfo.Column("cleaningMinutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsTimetableConfigs.put("recessConfigJson", TableInfo.Column("recessConfigJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsTimetableConfigs.put("saturdayPeriodsPerDay", TableInfo.Column("saturdayPeriodsPerDay", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsTimetableConfigs.put("saturdaySchoolStartMinutes", TableInfo.Column("saturdaySchoolStartMinutes", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsTimetableConfigs.put("saturdayFirstPeriodMinutes", TableInfo.Column("saturdayFirstPeriodMinutes", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsTimetableConfigs.put("saturdayRegularPeriodMinutes", TableInfo.Column("saturdayRegularPeriodMinutes", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsTimetableConfigs.put("saturdayAssemblyMinutes", TableInfo.Column("saturdayAssemblyMinutes", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsTimetableConfigs.put("saturdayCleaningMinutes", TableInfo.Column("saturdayCleaningMinutes", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsTimetableConfigs.put("workingDays", TableInfo.Column("workingDays", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsTimetableConfigs.put("academicYear", TableInfo.Column("academicYear", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsTimetableConfigs.put("createdAt", TableInfo.Column("createdAt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsTimetableConfigs.put("updatedAt", TableInfo.Column("updatedAt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysTimetableConfigs: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    _foreignKeysTimetableConfigs.add(TableInfo.ForeignKey("classes", "CASCADE", "NO ACTION", listOf("classId"), listOf("id")))
    val _indicesTimetableConfigs: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesTimetableConfigs.add(TableInfo.Index("index_timetable_configs_classId", true, listOf("classId"), listOf("ASC")))
    val _infoTimetableConfigs: TableInfo = TableInfo("timetable_configs", _columnsTimetableConfigs, _foreignKeysTimetableConfigs,
        _indicesTimetableConfigs)
    val _existingTimetableConfigs: TableInfo = read(connection, "timetable_configs")
    if (!_infoTimetableConfigs.equals(_existingTimetableConfigs)) {
      return ValidationResult(false, """
          |timetable_configs(com.belsaria.classmanager.data.model.TimetableConfig).
          | Expected:
          |${_infoTimetableConfigs}
          | Found:
          |${_existingTimetableConfigs}
          """.trimMargin())
    }
    // Last table checked. subjectName and teacherName are its only nullable columns.
    val _columnsTimetableEntries: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsTimetableEntries.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsTimetableEntries.put("classId", TableInfo.Column("classId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsTimetableEntries.put("dayOfWeek", TableInfo.Column("dayOfWeek", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsTimetableEntries.put("periodNumber", TableInfo.Column("periodNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsTimetableEntries.put("subjectName", TableInfo.Column("subjectName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsTimetableEntries.put("teacherName", TableInfo.Column("teacherName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysTimetableEntries: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    _foreignKeysTimetableEntries.add(TableInfo.ForeignKey("classes", "CASCADE", "NO ACTION", listOf("classId"), listOf("id")))
    val _indicesTimetableEntries: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesTimetableEntries.add(TableInfo.Index("index_timetable_entries_classId", false, listOf("classId"), listOf("ASC")))
    // Three-column unique index. The columns and orders lists must each have three entries, in the
    // order of the CREATE INDEX.
    _indicesTimetableEntries.add(TableInfo.Index("index_timetable_entries_classId_dayOfWeek_periodNumber", true, listOf("classId", "dayOfWeek",
        "periodNumber"), listOf("ASC", "ASC", "ASC")))
    val _infoTimetableEntries: TableInfo = TableInfo("timetable_entries", _columnsTimetableEntries, _foreignKeysTimetableEntries,
        _indicesTimetableEntries)
    val _existingTimetableEntries: TableInfo = read(connection, "timetable_entries")
    if (!_infoTimetableEntries.equals(_existingTimetableEntries)) {
      return ValidationResult(false, """
          |timetable_entries(com.belsaria.classmanager.data.model.TimetableEntry).
          | Expected:
          |${_infoTimetableEntries}
          | Found:
          |${_existingTimetableEntries}
          """.trimMargin())
    }
    // Reached only when all eighteen tables matched. Success carries a null message.
    return ValidationResult(true, null)
  }
}
