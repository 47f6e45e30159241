/*
 * Implements the timetable data access over a Room database. It stores one set of period timings
 * per class in timetable_configs and per-day, per-period subject slots in timetable_entries.
 * Writes go through prebuilt insert and delete adapters or through ad hoc statements, and each
 * write runs on a writable connection inside a transaction via performSuspending. Reads prepare a
 * SELECT, bind the class id, resolve columns by name and map each row into TimetableConfig or
 * TimetableEntry, closing the statement in finally. The observe methods wrap the same mapping in
 * createFlow, so the query runs again whenever its table changes.
 */
package com.belsaria.classmanager.data.database

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.belsaria.classmanager.data.model.TimetableConfig
import com.belsaria.classmanager.data.model.TimetableEntry
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class TimetableDao_Impl(
  __db: RoomDatabase,
) : TimetableDao {
  /**
   * Shared by every method; each call borrows a connection through performSuspending or createFlow
   * rather than holding one in a field.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused for every config insert; its SQL replaces any existing row that
   * clashes on a key.
   */
  private val __insertAdapterOfTimetableConfig: EntityInsertAdapter<TimetableConfig>

  /**
   * Serves both single-entry inserts and batch inserts of a whole list.
   */
  private val __insertAdapterOfTimetableEntry: EntityInsertAdapter<TimetableEntry>

  /**
   * Matches rows by id alone, so every other field of the passed config is ignored when deleting.
   */
  private val __deleteAdapterOfTimetableConfig: EntityDeleteOrUpdateAdapter<TimetableConfig>

  /**
   * Also keys only on id, so an entry with id 0 deletes nothing unless a row with id 0 actually
   * exists.
   */
  private val __deleteAdapterOfTimetableEntry: EntityDeleteOrUpdateAdapter<TimetableEntry>
  /**
   * Assigns the database and then the four adapters; the adapters only hold SQL text and binding
   * logic, so nothing touches the database here.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfTimetableConfig = object : EntityInsertAdapter<TimetableConfig>() {
      // nullif(?, 0) turns an id of 0 into NULL, so an unsaved config gets its key chosen by
      // SQLite on an integer primary key, while a nonzero id such as 12 makes OR REPLACE delete
      // the existing row 12 and write this one in its place; the 19 listed columns must stay in
      // the same order as the bind indexes below.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `timetable_configs` (`id`,`classId`,`periodsPerDay`,`firstPeriodMinutes`,`regularPeriodMinutes`,`schoolStartMinutes`,`assemblyMinutes`,`cleaningMinutes`,`recessConfigJson`,`saturdayPeriodsPerDay`,`saturdaySchoolStartMinutes`,`saturdayFirstPeriodMinutes`,`saturdayRegularPeriodMinutes`,`saturdayAssemblyMinutes`,`saturdayCleaningMinutes`,`workingDays`,`academicYear`,`createdAt`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Bind indexes are 1-based and follow the column list; Int fields are widened to Long
      // because SQLite integers are 64-bit, and every text field goes through bindText with no
      // NULL branch because the entity holds them as non-null strings.
      protected override fun bind(statement: SQLiteStatement, entity: TimetableConfig) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.classId)
        statement.bindLong(3, entity.periodsPerDay.toLong())
        statement.bindLong(4, entity.firstPeriodMinutes.toLong())
        statement.bindLong(5, entity.regularPeriodMinutes.toLong())
        statement.bindLong(6, entity.schoolStartMinutes.toLong())
        statement.bindLong(7, entity.assemblyMinutes.toLong())
        statement.bindLong(8, entity.cleaningMinutes.toLong())
        // The recess configuration is stored as one opaque string; nothing in this class parses or
        // validates it.
        statement.bindText(9, entity.recessConfigJson)
        statement.bindLong(10, entity.saturdayPeriodsPerDay.toLong())
        statement.bindLong(11, entity.saturdaySchoolStartMinutes.toLong())
        statement.bindLong(12, entity.saturdayFirstPeriodMinutes.toLong())
        statement.bindLong(13, entity.saturdayRegularPeriodMinutes.toLong())
        statement.bindLong(14, entity.saturdayAssemblyMinutes.toLong())
        statement.bindLong(15, entity.saturdayCleaningMinutes.toLong())
        // workingDays is kept as a single text value whose format is decided by whoever builds the
        // entity.
        statement.bindText(16, entity.workingDays)
        statement.bindText(17, entity.academicYear)
        // Timestamps are written exactly as the entity holds them; nothing here sets or refreshes
        // createdAt or updatedAt.
        statement.bindText(18, entity.createdAt)
        statement.bindText(19, entity.updatedAt)
      }
    }
    this.__insertAdapterOfTimetableEntry = object : EntityInsertAdapter<TimetableEntry>() {
      // Same id rule as the config insert: an id of 0 becomes NULL for a fresh key, and a nonzero
      // id replaces the matching row.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `timetable_entries` (`id`,`classId`,`dayOfWeek`,`periodNumber`,`subjectName`,`teacherName`) VALUES (nullif(?, 0),?,?,?,?,?)"

      // Parameter indexes 1 to 6 line up with the six columns named in the INSERT.
      protected override fun bind(statement: SQLiteStatement, entity: TimetableEntry) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.classId)
        // dayOfWeek is stored as text, which is why the reads below sort it alphabetically rather
        // than by weekday order.
        statement.bindText(3, entity.dayOfWeek)
        statement.bindLong(4, entity.periodNumber.toLong())
        // subjectName and teacherName are optional, so a Kotlin null is bound as SQL NULL instead
        // of being passed to bindText.
        val _tmpSubjectName: String? = entity.subjectName
        if (_tmpSubjectName == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpSubjectName)
        }
        val _tmpTeacherName: String? = entity.teacherName
        if (_tmpTeacherName == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpTeacherName)
        }
      }
    }
    this.__deleteAdapterOfTimetableConfig = object : EntityDeleteOrUpdateAdapter<TimetableConfig>() {
      // Deletes by primary key only; the single parameter is filled from entity.id in bind.
      protected override fun createQuery(): String = "DELETE FROM `timetable_configs` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: TimetableConfig) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__deleteAdapterOfTimetableEntry = object : EntityDeleteOrUpdateAdapter<TimetableEntry>() {
      protected override fun createQuery(): String = "DELETE FROM `timetable_entries` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: TimetableEntry) {
        statement.bindLong(1, entity.id)
      }
    }
  }

  /**
   * Runs the insert on a writable connection inside a transaction and returns the rowid SQLite
   * reports for the written row: the newly assigned key when id was 0, or the same key when an
   * existing row was replaced.
   */
  public override suspend fun upsertConfig(config: TimetableConfig): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfTimetableConfig.insertAndReturnId(_connection, config)
    _result
  }

  /**
   * Returns the rowid of the written entry, following the same id rules as upsertConfig.
   */
  public override suspend fun upsertEntry(entry: TimetableEntry): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfTimetableEntry.insertAndReturnId(_connection, entry)
    _result
  }

  /**
   * Inserts every entry in one transaction, so if one insert throws, the transaction rolls back
   * and none of the list is kept; an empty list writes nothing, and generated ids are not
   * returned.
   */
  public override suspend fun upsertEntries(entries: List<TimetableEntry>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfTimetableEntry.insert(_connection, entries)
  }

  /**
   * Removes the row whose id equals config.id; no error is raised when nothing matches, and the
   * deleted-row count from handle is discarded.
   */
  public override suspend fun deleteConfig(config: TimetableConfig): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfTimetableConfig.handle(_connection, config)
  }

  /**
   * Entry counterpart of deleteConfig, keyed on entry.id only.
   */
  public override suspend fun deleteEntry(entry: TimetableEntry): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfTimetableEntry.handle(_connection, entry)
  }

  /**
   * Runs on a read-only connection without a transaction and returns the first matching config, or
   * null when the class has none.
   */
  public override suspend fun getConfigForClass(classId: Long): TimetableConfig? {
    // With no ORDER BY, which row LIMIT 1 returns when several configs share this classId is left
    // to SQLite.
    val _sql: String = "SELECT * FROM timetable_configs WHERE classId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, classId)
        // Columns are looked up by name rather than by assumed position in SELECT *, and a missing
        // column throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClassId: Int = getColumnIndexOrThrow(_stmt, "classId")
        val _columnIndexOfPeriodsPerDay: Int = getColumnIndexOrThrow(_stmt, "periodsPerDay")
        val _columnIndexOfFirstPeriodMinutes: Int = getColumnIndexOrThrow(_stmt, "firstPeriodMinutes")
        val _columnIndexOfRegularPeriodMinutes: Int = getColumnIndexOrThrow(_stmt, "regularPeriodMinutes")
        val _columnIndexOfSchoolStartMinutes: Int = getColumnIndexOrThrow(_stmt, "schoolStartMinutes")
        val _columnIndexOfAssemblyMinutes: Int = getColumnIndexOrThrow(_stmt, "assemblyMinutes")
        val _columnIndexOfCleaningMinutes: Int = getColumnIndexOrThrow(_stmt, "cleaningMinutes")
        val _columnIndexOfRecessConfigJson: Int = getColumnIndexOrThrow(_stmt, "recessConfigJson")
        val _columnIndexOfSaturdayPeriodsPerDay: Int = getColumnIndexOrThrow(_stmt, "saturdayPeriodsPerDay")
        val _columnIndexOfSaturdaySchoolStartMinutes: Int = getColumnIndexOrThrow(_stmt, "saturdaySchoolStartMinutes")
        val _columnIndexOfSaturdayFirstPeriodMinutes: Int = getColumnIndexOrThrow(_stmt, "saturdayFirstPeriodMinutes")
        val _columnIndexOfSaturdayRegularPeriodMinutes: Int = getColumnIndexOrThrow(_stmt, "saturdayRegularPeriodMinutes")
        val _columnIndexOfSaturdayAssemblyMinutes: Int = getColumnIndexOrThrow(_stmt, "saturdayAssemblyMinutes")
        val _columnIndexOfSaturdayCleaningMinutes: Int = getColumnIndexOrThrow(_stmt, "saturdayCleaningMinutes")
        val _columnIndexOfWorkingDays: Int = getColumnIndexOrThrow(_stmt, "workingDays")
        val _columnIndexOfAcademicYear: Int = getColumnIndexOrThrow(_stmt, "academicYear")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        // Only one row is read, matching LIMIT 1; step() returning false means no config exists
        // for the class and leads to the null branch.
        val _result: TimetableConfig?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpClassId: Long
          _tmpClassId = _stmt.getLong(_columnIndexOfClassId)
          val _tmpPeriodsPerDay: Int
          // Integer columns come back as Long and are narrowed with toInt(), which keeps only the
          // low 32 bits, so a stored 4294967297 would read as 1.
          _tmpPeriodsPerDay = _stmt.getLong(_columnIndexOfPeriodsPerDay).toInt()
          val _tmpFirstPeriodMinutes: Int
          _tmpFirstPeriodMinutes = _stmt.getLong(_columnIndexOfFirstPeriodMinutes).toInt()
          val _tmpRegularPeriodMinutes: Int
          _tmpRegularPeriodMinutes = _stmt.getLong(_columnIndexOfRegularPeriodMinutes).toInt()
          val _tmpSchoolStartMinutes: Int
          _tmpSchoolStartMinutes = _stmt.getLong(_columnIndexOfSchoolStartMinutes).toInt()
          val _tmpAssemblyMinutes: Int
          _tmpAssemblyMinutes = _stmt.getLong(_columnIndexOfAssemblyMinutes).toInt()
          val _tmpCleaningMinutes: Int
          _tmpCleaningMinutes = _stmt.getLong(_columnIndexOfCleaningMinutes).toInt()
          val _tmpRecessConfigJson: String
          // Read with getText and no isNull check, matching the non-null binding used on insert.
          _tmpRecessConfigJson = _stmt.getText(_columnIndexOfRecessConfigJson)
          val _tmpSaturdayPeriodsPerDay: Int
          _tmpSaturdayPeriodsPerDay = _stmt.getLong(_columnIndexOfSaturdayPeriodsPerDay).toInt()
          val _tmpSaturdaySchoolStartMinutes: Int
          _tmpSaturdaySchoolStartMinutes = _stmt.getLong(_columnIndexOfSaturdaySchoolStartMinutes).toInt()
          val _tmpSaturdayFirstPeriodMinutes: Int
          _tmpSaturdayFirstPeriodMinutes = _stmt.getLong(_columnIndexOfSaturdayFirstPeriodMinutes).toInt()
          val _tmpSaturdayRegularPeriodMinutes: Int
          _tmpSaturdayRegularPeriodMinutes = _stmt.getLong(_columnIndexOfSaturdayRegularPeriodMinutes).toInt()
          val _tmpSaturdayAssemblyMinutes: Int
          _tmpSaturdayAssemblyMinutes = _stmt.getLong(_columnIndexOfSaturdayAssemblyMinutes).toInt()
          val _tmpSaturdayCleaningMinutes: Int
          _tmpSaturdayCleaningMinutes = _stmt.getLong(_columnIndexOfSaturdayCleaningMinutes).toInt()
          val _tmpWorkingDays: String
          _tmpWorkingDays = _stmt.getText(_columnIndexOfWorkingDays)
          val _tmpAcademicYear: String
          _tmpAcademicYear = _stmt.getText(_columnIndexOfAcademicYear)
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: String
          _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
          // Arguments are positional, so their order must match the TimetableConfig constructor;
          // swapping two of the Int minute fields would still compile but mix the values up.
          _result = TimetableConfig(_tmpId,_tmpClassId,_tmpPeriodsPerDay,_tmpFirstPeriodMinutes,_tmpRegularPeriodMinutes,_tmpSchoolStartMinutes,_tmpAssemblyMinutes,_tmpCleaningMinutes,_tmpRecessConfigJson,_tmpSaturdayPeriodsPerDay,_tmpSaturdaySchoolStartMinutes,_tmpSaturdayFirstPeriodMinutes,_tmpSaturdayRegularPeriodMinutes,_tmpSaturdayAssemblyMinutes,_tmpSaturdayCleaningMinutes,_tmpWorkingDays,_tmpAcademicYear,_tmpCreatedAt,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        // The finally block closes the statement even when binding or mapping throws, so a failed
        // read does not leave it open.
        _stmt.close()
      }
    }
  }

  /**
   * Returns a Flow that runs the same lookup as getConfigForClass and runs it again whenever
   * timetable_configs is written, emitting the current config or null; writes to timetable_entries
   * do not trigger it.
   */
  public override fun observeConfigForClass(classId: Long): Flow<TimetableConfig?> {
    val _sql: String = "SELECT * FROM timetable_configs WHERE classId = ? LIMIT 1"
    // The false argument runs each query outside a transaction, and the table-name array is what
    // decides which writes cause the query to run again.
    return createFlow(__db, false, arrayOf("timetable_configs")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, classId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClassId: Int = getColumnIndexOrThrow(_stmt, "classId")
        val _columnIndexOfPeriodsPerDay: Int = getColumnIndexOrThrow(_stmt, "periodsPerDay")
        val _columnIndexOfFirstPeriodMinutes: Int = getColumnIndexOrThrow(_stmt, "firstPeriodMinutes")
        val _columnIndexOfRegularPeriodMinutes: Int = getColumnIndexOrThrow(_stmt, "regularPeriodMinutes")
        val _columnIndexOfSchoolStartMinutes: Int = getColumnIndexOrThrow(_stmt, "schoolStartMinutes")
        val _columnIndexOfAssemblyMinutes: Int = getColumnIndexOrThrow(_stmt, "assemblyMinutes")
        val _columnIndexOfCleaningMinutes: Int = getColumnIndexOrThrow(_stmt, "cleaningMinutes")
        val _columnIndexOfRecessConfigJson: Int = getColumnIndexOrThrow(_stmt, "recessConfigJson")
        val _columnIndexOfSaturdayPeriodsPerDay: Int = getColumnIndexOrThrow(_stmt, "saturdayPeriodsPerDay")
        val _columnIndexOfSaturdaySchoolStartMinutes: Int = getColumnIndexOrThrow(_stmt, "saturdaySchoolStartMinutes")
        val _columnIndexOfSaturdayFirstPeriodMinutes: Int = getColumnIndexOrThrow(_stmt, "saturdayFirstPeriodMinutes")
        val _columnIndexOfSaturdayRegularPeriodMinutes: Int = getColumnIndexOrThrow(_stmt, "saturdayRegularPeriodMinutes")
        val _columnIndexOfSaturdayAssemblyMinutes: Int = getColumnIndexOrThrow(_stmt, "saturdayAssemblyMinutes")
        val _columnIndexOfSaturdayCleaningMinutes: Int = getColumnIndexOrThrow(_stmt, "saturdayCleaningMinutes")
        val _columnIndexOfWorkingDays: Int = getColumnIndexOrThrow(_stmt, "workingDays")
        val _columnIndexOfAcademicYear: Int = getColumnIndexOrThrow(_stmt, "academicYear")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: TimetableConfig?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpClassId: Long
          _tmpClassId = _stmt.getLong(_columnIndexOfClassId)
          val _tmpPeriodsPerDay: Int
          _tmpPeriodsPerDay = _stmt.getLong(_columnIndexOfPeriodsPerDay).toInt()
          val _tmpFirstPeriodMinutes: Int
          _tmpFirstPeriodMinutes = _stmt.getLong(_columnIndexOfFirstPeriodMinutes).toInt()
          val _tmpRegularPeriodMinutes: Int
          _tmpRegularPeriodMinutes = _stmt.getLong(_columnIndexOfRegularPeriodMinutes).toInt()
          val _tmpSchoolStartMinutes: Int
          _tmpSchoolStartMinutes = _stmt.getLong(_columnIndexOfSchoolStartMinutes).toInt()
          val _tmpAssemblyMinutes: Int
          _tmpAssemblyMinutes = _stmt.getLong(_columnIndexOfAssemblyMinutes).toInt()
          val _tmpCleaningMinutes: Int
          _tmpCleaningMinutes = _stmt.getLong(_columnIndexOfCleaningMinutes).toInt()
          val _tmpRecessConfigJson: String
          _tmpRecessConfigJson = _stmt.getText(_columnIndexOfRecessConfigJson)
          val _tmpSaturdayPeriodsPerDay: Int
          _tmpSaturdayPeriodsPerDay = _stmt.getLong(_columnIndexOfSaturdayPeriodsPerDay).toInt()
          val _tmpSaturdaySchoolStartMinutes: Int
          _tmpSaturdaySchoolStartMinutes = _stmt.getLong(_columnIndexOfSaturdaySchoolStartMinutes).toInt()
          val _tmpSaturdayFirstPeriodMinutes: Int
          _tmpSaturdayFirstPeriodMinutes = _stmt.getLong(_columnIndexOfSaturdayFirstPeriodMinutes).toInt()
          val _tmpSaturdayRegularPeriodMinutes: Int
          _tmpSaturdayRegularPeriodMinutes = _stmt.getLong(_columnIndexOfSaturdayRegularPeriodMinutes).toInt()
          val _tmpSaturdayAssemblyMinutes: Int
          _tmpSaturdayAssemblyMinutes = _stmt.getLong(_columnIndexOfSaturdayAssemblyMinutes).toInt()
          val _tmpSaturdayCleaningMinutes: Int
          _tmpSaturdayCleaningMinutes = _stmt.getLong(_columnIndexOfSaturdayCleaningMinutes).toInt()
          val _tmpWorkingDays: String
          _tmpWorkingDays = _stmt.getText(_columnIndexOfWorkingDays)
          val _tmpAcademicYear: String
          _tmpAcademicYear = _stmt.getText(_columnIndexOfAcademicYear)
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: String
          _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
          _result = TimetableConfig(_tmpId,_tmpClassId,_tmpPeriodsPerDay,_tmpFirstPeriodMinutes,_tmpRegularPeriodMinutes,_tmpSchoolStartMinutes,_tmpAssemblyMinutes,_tmpCleaningMinutes,_tmpRecessConfigJson,_tmpSaturdayPeriodsPerDay,_tmpSaturdaySchoolStartMinutes,_tmpSaturdayFirstPeriodMinutes,_tmpSaturdayRegularPeriodMinutes,_tmpSaturdayAssemblyMinutes,_tmpSaturdayCleaningMinutes,_tmpWorkingDays,_tmpAcademicYear,_tmpCreatedAt,_tmpUpdatedAt)
        } else {
          _result = null
        }
        // The lambda's value is what the Flow emits for this run.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns all entries of one class, or an empty list when it has none.
   */
  public override suspend fun getEntriesForClass(classId: Long): List<TimetableEntry> {
    // Sorting by dayOfWeek compares text, so for values such as "Friday" and "Monday", Friday
    // comes first; periodNumber orders entries within each day.
    val _sql: String = "SELECT * FROM timetable_entries WHERE classId = ? ORDER BY dayOfWeek, periodNumber"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, classId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClassId: Int = getColumnIndexOrThrow(_stmt, "classId")
        val _columnIndexOfDayOfWeek: Int = getColumnIndexOrThrow(_stmt, "dayOfWeek")
        val _columnIndexOfPeriodNumber: Int = getColumnIndexOrThrow(_stmt, "periodNumber")
        val _columnIndexOfSubjectName: Int = getColumnIndexOrThrow(_stmt, "subjectName")
        val _columnIndexOfTeacherName: Int = getColumnIndexOrThrow(_stmt, "teacherName")
        // Starts empty, so a class with no entries yields an empty list rather than null.
        val _result: MutableList<TimetableEntry> = mutableListOf()
        // Each step() advances one row, and the loop ends once the result set is exhausted.
        while (_stmt.step()) {
          val _item: TimetableEntry
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpClassId: Long
          _tmpClassId = _stmt.getLong(_columnIndexOfClassId)
          val _tmpDayOfWeek: String
          _tmpDayOfWeek = _stmt.getText(_columnIndexOfDayOfWeek)
          val _tmpPeriodNumber: Int
          _tmpPeriodNumber = _stmt.getLong(_columnIndexOfPeriodNumber).toInt()
          // Optional columns are checked with isNull first so that a SQL NULL maps to Kotlin null
          // instead of being read as text.
          val _tmpSubjectName: String?
          if (_stmt.isNull(_columnIndexOfSubjectName)) {
            _tmpSubjectName = null
          } else {
            _tmpSubjectName = _stmt.getText(_columnIndexOfSubjectName)
          }
          val _tmpTeacherName: String?
          if (_stmt.isNull(_columnIndexOfTeacherName)) {
            _tmpTeacherName = null
          } else {
            _tmpTeacherName = _stmt.getText(_columnIndexOfTeacherName)
          }
          // Arguments are positional and follow the TimetableEntry constructor order: id, classId,
          // day, period, subject, teacher.
          _item = TimetableEntry(_tmpId,_tmpClassId,_tmpDayOfWeek,_tmpPeriodNumber,_tmpSubjectName,_tmpTeacherName)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Flow version of getEntriesForClass; it runs again after any write to timetable_entries, even
   * for another class, so it can emit an unchanged list for this one.
   */
  public override fun observeEntriesForClass(classId: Long): Flow<List<TimetableEntry>> {
    val _sql: String = "SELECT * FROM timetable_entries WHERE classId = ? ORDER BY dayOfWeek, periodNumber"
    return createFlow(__db, false, arrayOf("timetable_entries")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, classId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClassId: Int = getColumnIndexOrThrow(_stmt, "classId")
        val _columnIndexOfDayOfWeek: Int = getColumnIndexOrThrow(_stmt, "dayOfWeek")
        val _columnIndexOfPeriodNumber: Int = getColumnIndexOrThrow(_stmt, "periodNumber")
        val _columnIndexOfSubjectName: Int = getColumnIndexOrThrow(_stmt, "subjectName")
        val _columnIndexOfTeacherName: Int = getColumnIndexOrThrow(_stmt, "teacherName")
        val _result: MutableList<TimetableEntry> = mutableListOf()
        while (_stmt.step()) {
          val _item: TimetableEntry
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpClassId: Long
          _tmpClassId = _stmt.getLong(_columnIndexOfClassId)
          val _tmpDayOfWeek: String
          _tmpDayOfWeek = _stmt.getText(_columnIndexOfDayOfWeek)
          val _tmpPeriodNumber: Int
          _tmpPeriodNumber = _stmt.getLong(_columnIndexOfPeriodNumber).toInt()
          val _tmpSubjectName: String?
          if (_stmt.isNull(_columnIndexOfSubjectName)) {
            _tmpSubjectName = null
          } else {
            _tmpSubjectName = _stmt.getText(_columnIndexOfSubjectName)
          }
          val _tmpTeacherName: String?
          if (_stmt.isNull(_columnIndexOfTeacherName)) {
            _tmpTeacherName = null
          } else {
            _tmpTeacherName = _stmt.getText(_columnIndexOfTeacherName)
          }
          _item = TimetableEntry(_tmpId,_tmpClassId,_tmpDayOfWeek,_tmpPeriodNumber,_tmpSubjectName,_tmpTeacherName)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns one day's entries for a class in period order; day is compared with = against the
   * stored dayOfWeek text.
   */
  public override suspend fun getEntriesForClassAndDay(classId: Long, day: String): List<TimetableEntry> {
    val _sql: String = "SELECT * FROM timetable_entries WHERE classId = ? AND dayOfWeek = ? ORDER BY periodNumber"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, classId)
        // Parameters are numbered in the order the question marks appear in the SQL: 1 is classId
        // and 2 is day.
        _argIndex = 2
        _stmt.bindText(_argIndex, day)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClassId: Int = getColumnIndexOrThrow(_stmt, "classId")
        val _columnIndexOfDayOfWeek: Int = getColumnIndexOrThrow(_stmt, "dayOfWeek")
        val _columnIndexOfPeriodNumber: Int = getColumnIndexOrThrow(_stmt, "periodNumber")
        val _columnIndexOfSubjectName: Int = getColumnIndexOrThrow(_stmt, "subjectName")
        val _columnIndexOfTeacherName: Int = getColumnIndexOrThrow(_stmt, "teacherName")
        val _result: MutableList<TimetableEntry> = mutableListOf()
        while (_stmt.step()) {
          val _item: TimetableEntry
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpClassId: Long
          _tmpClassId = _stmt.getLong(_columnIndexOfClassId)
          val _tmpDayOfWeek: String
          _tmpDayOfWeek = _stmt.getText(_columnIndexOfDayOfWeek)
          val _tmpPeriodNumber: Int
          _tmpPeriodNumber = _stmt.getLong(_columnIndexOfPeriodNumber).toInt()
          val _tmpSubjectName: String?
          if (_stmt.isNull(_columnIndexOfSubjectName)) {
            _tmpSubjectName = null
          } else {
            _tmpSubjectName = _stmt.getText(_columnIndexOfSubjectName)
          }
          val _tmpTeacherName: String?
          if (_stmt.isNull(_columnIndexOfTeacherName)) {
            _tmpTeacherName = null
          } else {
            _tmpTeacherName = _stmt.getText(_columnIndexOfTeacherName)
          }
          _item = TimetableEntry(_tmpId,_tmpClassId,_tmpDayOfWeek,_tmpPeriodNumber,_tmpSubjectName,_tmpTeacherName)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Fetches entries for several classes in one query; the SQL string is built before the
   * connection is taken, so its placeholder count is fixed by the list size at call time.
   */
  public override suspend fun getEntriesForClasses(classIds: List<Long>): List<TimetableEntry> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM timetable_entries WHERE classId IN (")
    val _inputSize: Int = classIds.size
    // Adds one comma-separated placeholder per id, so classIds [3, 7] gives IN (?,?) with 3 bound
    // at index 1 and 7 at index 2; an empty list gives IN (), which SQLite accepts and which
    // matches nothing, so the result is empty.
    appendPlaceholders(_stringBuilder, _inputSize)
    // Ordering by classId first keeps each class's entries together; within a class the order is
    // the same as in getEntriesForClass.
    _stringBuilder.append(") ORDER BY classId, dayOfWeek, periodNumber")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binding walks the list in order, so index k holds the k-th id; a duplicate id only
        // repeats a value in the IN list and does not duplicate rows.
        for (_item: Long in classIds) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClassId: Int = getColumnIndexOrThrow(_stmt, "classId")
        val _columnIndexOfDayOfWeek: Int = getColumnIndexOrThrow(_stmt, "dayOfWeek")
        val _columnIndexOfPeriodNumber: Int = getColumnIndexOrThrow(_stmt, "periodNumber")
        val _columnIndexOfSubjectName: Int = getColumnIndexOrThrow(_stmt, "subjectName")
        val _columnIndexOfTeacherName: Int = getColumnIndexOrThrow(_stmt, "teacherName")
        val _result: MutableList<TimetableEntry> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: TimetableEntry
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpClassId: Long
          _tmpClassId = _stmt.getLong(_columnIndexOfClassId)
          val _tmpDayOfWeek: String
          _tmpDayOfWeek = _stmt.getText(_columnIndexOfDayOfWeek)
          val _tmpPeriodNumber: Int
          _tmpPeriodNumber = _stmt.getLong(_columnIndexOfPeriodNumber).toInt()
          val _tmpSubjectName: String?
          if (_stmt.isNull(_columnIndexOfSubjectName)) {
            _tmpSubjectName = null
          } else {
            _tmpSubjectName = _stmt.getText(_columnIndexOfSubjectName)
          }
          val _tmpTeacherName: String?
          if (_stmt.isNull(_columnIndexOfTeacherName)) {
            _tmpTeacherName = null
          } else {
            _tmpTeacherName = _stmt.getText(_columnIndexOfTeacherName)
          }
          _item_1 = TimetableEntry(_tmpId,_tmpClassId,_tmpDayOfWeek,_tmpPeriodNumber,_tmpSubjectName,_tmpTeacherName)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every config row with this classId, not just one, in a write transaction; nothing
   * happens when none match.
   */
  public override suspend fun deleteConfigForClass(classId: Long): Unit {
    val _sql: String = "DELETE FROM timetable_configs WHERE classId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, classId)
        // A single step() executes the DELETE; its return value is ignored because the statement
        // produces no rows.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes all entries of a class but leaves its config row in place; deleteConfigForClass
   * removes that separately.
   */
  public override suspend fun deleteAllEntriesForClass(classId: Long): Unit {
    val _sql: String = "DELETE FROM timetable_entries WHERE classId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, classId)
        // The statement runs once, however many rows it removes.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Renames a subject within one class in a single statement: for classId 4 with "Maths" renamed
   * to "Algebra", every class 4 entry whose subjectName equals "Maths" changes, other classes keep
   * the old name, and entries with a NULL subjectName never match the = test.
   */
  public override suspend fun updateSubjectName(
    classId: Long,
    oldSubjectName: String,
    newSubjectName: String,
  ): Unit {
    val _sql: String = "UPDATE timetable_entries SET subjectName = ? WHERE classId = ? AND subjectName = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The first placeholder belongs to SET, so the new name goes to index 1 and the old name
        // to index 3; swapping them would rename in the opposite direction.
        _stmt.bindText(_argIndex, newSubjectName)
        _argIndex = 2
        _stmt.bindLong(_argIndex, classId)
        _argIndex = 3
        _stmt.bindText(_argIndex, oldSubjectName)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Exposes the list of type converters this DAO depends on.
   */
  public companion object {
    /**
     * Empty because every column maps directly to a Long or text binding, so no type converters
     * are involved.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
