/*
 * Implements the abstract AppDatabase for Room and connects the rest of the library to the DAO
 * implementations. On open, Room obtains the schema delegate from createOpenDelegate and the table
 * watcher from createInvalidationTracker, and checks the converters listed by
 * getRequiredTypeConverterClasses. Each DAO accessor hands out one shared implementation per
 * database object. That implementation is built on first use and is passed this database.
 * Flow-returning DAO queries rely on the invalidation tracker to re-run after writes to the 18
 * listed tables. No auto-migrations are declared.
 */
package com.belsaria.classmanager.data.database

import androidx.compose.runtime.internal.StabilityInferred
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "ktlint:standard:max-line-length",
    "ktlint:standard:property-naming",
    "ktlint:standard:discouraged-comment-location",)
@StabilityInferred(parameters = 0)
public class AppDatabase_Impl : AppDatabase() {
    /**
     * Each DAO field builds its implementation only when its accessor is first called, and then
     * reuses it. Kotlin's default lazy mode is synchronized, so concurrent first calls still
     * produce a single instance per database object.
     */
    private val _schoolDao: Lazy<SchoolDao> = lazy { SchoolDao_Impl(this) }

    private val _classDao: Lazy<ClassDao> = lazy { ClassDao_Impl(this) }

    private val _studentDao: Lazy<StudentDao> = lazy { StudentDao_Impl(this@AppDatabase_Impl) }

    private val _attendanceDao: Lazy<AttendanceDao> = lazy { AttendanceDao_Impl(this@AppDatabase_Impl) }

    private val _testDao: Lazy<TestDao> = lazy { TestDao_Impl(this@AppDatabase_Impl) }

    private val _familyInfoDao: Lazy<FamilyInfoDao> = lazy { FamilyInfoDao_Impl(this@AppDatabase_Impl) }

    private val _admissionInfoDao: Lazy<AdmissionInfoDao> = lazy { AdmissionInfoDao_Impl(this@AppDatabase_Impl) }

    private val _financialInfoDao: Lazy<FinancialInfoDao> = lazy { FinancialInfoDao_Impl(this@AppDatabase_Impl) }

    private val _healthRecordDao: Lazy<HealthRecordDao> = lazy { HealthRecordDao_Impl(this@AppDatabase_Impl) }

    private val _testMarksDao: Lazy<TestMarksDao> = lazy { TestMarksDao_Impl(this@AppDatabase_Impl) }

    private val _subjectDao: Lazy<SubjectDao> = lazy { SubjectDao_Impl(this@AppDatabase_Impl) }

    private val _anecdotalRecordDao: Lazy<AnecdotalRecordDao> = lazy { AnecdotalRecordDao_Impl(this@AppDatabase_Impl) }

    private val _studentClassHistoryDao: Lazy<StudentClassHistoryDao> = lazy { StudentClassHistoryDao_Impl(this@AppDatabase_Impl) }

    private val _activityLogDao: Lazy<ActivityLogDao> = lazy { ActivityLogDao_Impl(this@AppDatabase_Impl) }

    private val _timetableDao: Lazy<TimetableDao> = lazy { TimetableDao_Impl(this@AppDatabase_Impl) }

    /**
     * Room calls this once while opening the database. The delegate receives this instance so it
     * can call back into initInvalidationTracker, which is internal and not protected.
     */
    protected override fun createOpenDelegate(): RoomOpenDelegate {
        val _openDelegate = AppDatabaseImplCreateOpenDelegate_openDelegateClosure(this)
        return _openDelegate
    }

    /**
     * Lists every table whose writes must invalidate observable queries. A table left out here
     * would let its Flow queries go stale after inserts, updates or deletes. The names must match
     * the entity table names exactly. The empty maps mean no shadow tables or views are tracked.
     */
    protected override fun createInvalidationTracker(): InvalidationTracker {
        val shadowTablesMap = mutableMapOf<String, String>()
        val viewTables = mutableMapOf<String, Set<String>>()
        return InvalidationTracker(
            this,
            shadowTablesMap,
            viewTables,
            "schools",
            "classes",
            "subjects",
            "class_subjects",
            "students",
            "student_roll_history",
            "student_class_history",
            "financial_info",
            "health_records",
            "family_info",
            "admission_info",
            "attendance_records",
            "tests",
            "test_marks",
            "anecdotal_records",
            "activity_log",
            "timetable_configs",
            "timetable_entries",
        )
    }

    /**
     * Builds a map from each DAO interface to the converter classes its implementation declares.
     * Room checks this map against the converters supplied to the database, so all 15 DAOs must
     * appear.
     */
    protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        val _typeConvertersMap = mutableMapOf<KClass<*>, List<KClass<*>>>()
        _typeConvertersMap.put(SchoolDao::class, SchoolDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(ClassDao::class, ClassDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(StudentDao::class, StudentDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(AttendanceDao::class, AttendanceDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(TestDao::class, TestDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(FamilyInfoDao::class, FamilyInfoDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(AdmissionInfoDao::class, AdmissionInfoDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(FinancialInfoDao::class, FinancialInfoDao_Impl.requiredConverters)
        _typeConvertersMap.put(HealthRecordDao::class, HealthRecordDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(TestMarksDao::class, TestMarksDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(SubjectDao::class, SubjectDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(AnecdotalRecordDao::class, AnecdotalRecordDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(StudentClassHistoryDao::class, StudentClassHistoryDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(ActivityLogDao::class, ActivityLogDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(TimetableDao::class, TimetableDao_Impl.getRequiredConverters())
        return _typeConvertersMap
    }

    /**
     * Returns an empty set, so no auto-migration spec instances have to be supplied when the
     * database is built.
     */
    override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
        val _autoMigrationSpecsSet = mutableSetOf<KClass<out AutoMigrationSpec>>()
        return _autoMigrationSpecsSet
    }

    /**
     * Returns an empty list, so auto-migrations contribute nothing to schema version upgrades.
     */
    override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
        val migrations = mutableListOf<Migration>()
        return migrations
    }

    /**
     * Each accessor returns the lazily built, shared implementation. Repeated calls return the
     * same object.
     */
    override fun schoolDao(): SchoolDao = _schoolDao.value

    override fun classDao(): ClassDao = _classDao.value

    override fun studentDao(): StudentDao = _studentDao.value

    override fun attendanceDao(): AttendanceDao = _attendanceDao.value

    override fun testDao(): TestDao = _testDao.value

    override fun familyInfoDao(): FamilyInfoDao = _familyInfoDao.value

    override fun admissionInfoDao(): AdmissionInfoDao = _admissionInfoDao.value

    override fun financialInfoDao(): FinancialInfoDao = _financialInfoDao.value

    override fun healthRecordDao(): HealthRecordDao = _healthRecordDao.value

    override fun testMarksDao(): TestMarksDao = _testMarksDao.value

    override fun subjectDao(): SubjectDao = _subjectDao.value

    override fun anecdotalRecordDao(): AnecdotalRecordDao = _anecdotalRecordDao.value

    override fun studentClassHistoryDao(): StudentClassHistoryDao = _studentClassHistoryDao.value

    override fun activityLogDao(): ActivityLogDao = _activityLogDao.value

    override fun timetableDao(): TimetableDao = _timetableDao.value

    /**
     * Lets the open delegate, a class of its own, start the protected invalidation tracker.
     */
    internal fun initInvalidationTracker(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
    }
}
