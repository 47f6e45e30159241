/*
 * Declares the Room database at schema version 11 over eighteen entity classes, and gives one
 * abstract accessor per DAO that Room's generated subclass implements. The companion object holds
 * ten Migration objects, each moving the schema up exactly one version, so a device on any version
 * from 1 to 10 can reach 11 by running them in sequence. Every migration runs its SQL statements
 * one at a time: it prepares each on the given SQLiteConnection, steps it once, and closes it
 * through use. Room runs these migrations only if they are registered with the database builder.
 */
package com.belsaria.classmanager.data.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection

import com.belsaria.classmanager.data.model.ActivityLog
import com.belsaria.classmanager.data.model.AdmissionInfo
import com.belsaria.classmanager.data.model.AnecdotalRecord
import com.belsaria.classmanager.data.model.AttendanceRecord
import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.ClassSubjectCrossRef
import com.belsaria.classmanager.data.model.FamilyInfo
import com.belsaria.classmanager.data.model.FinancialInfo
import com.belsaria.classmanager.data.model.HealthRecord
import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.data.model.StudentClassHistory
import com.belsaria.classmanager.data.model.StudentRollHistory
import com.belsaria.classmanager.data.model.Subject
import com.belsaria.classmanager.data.model.Test
import com.belsaria.classmanager.data.model.TestMarks
import com.belsaria.classmanager.data.model.TimetableConfig
import com.belsaria.classmanager.data.model.TimetableEntry

/**
 * The version here must equal the end version of the last migration (10 to 11). If it moves past
 * 11 without a matching migration, Room cannot open existing databases at the new version. With
 * exportSchema set, Room writes a schema JSON file for each version when a schema location is
 * configured.
 */
@Database(
    entities = [
        School::class, Class::class, Subject::class, ClassSubjectCrossRef::class,
        Student::class, StudentRollHistory::class, StudentClassHistory::class, FinancialInfo::class, HealthRecord::class,
        FamilyInfo::class, AdmissionInfo::class,
        AttendanceRecord::class,
        Test::class, TestMarks::class,
        AnecdotalRecord::class,
        ActivityLog::class,
        TimetableConfig::class, TimetableEntry::class
    ],
    version = 11,
    exportSchema = true
)
/**
 * Room generates the concrete subclass. After a migration, the tables it leaves must match what
 * these entity classes declare, or Room's schema validation fails on open.
 */
abstract class AppDatabase : RoomDatabase() {

    abstract fun schoolDao(): SchoolDao
    abstract fun classDao(): ClassDao
    abstract fun studentDao(): StudentDao
    abstract fun attendanceDao(): AttendanceDao
    abstract fun testDao(): TestDao
    abstract fun financialInfoDao(): FinancialInfoDao
    abstract fun healthRecordDao(): HealthRecordDao
    abstract fun familyInfoDao(): FamilyInfoDao
    abstract fun admissionInfoDao(): AdmissionInfoDao
    abstract fun testMarksDao(): TestMarksDao
    abstract fun subjectDao(): SubjectDao
    abstract fun anecdotalRecordDao(): AnecdotalRecordDao
    abstract fun studentClassHistoryDao(): StudentClassHistoryDao
    abstract fun activityLogDao(): ActivityLogDao
    abstract fun timetableDao(): TimetableDao

    companion object {
        // ── Migration 1→2 ────────────────────────────────────────────────────
        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(connection: SQLiteConnection) {
                // Existing student rows get NULL in the new column because it has no default. The
                // use block closes the statement even if step throws.
                connection.prepare("ALTER TABLE students ADD COLUMN classAdmissionDate TEXT").use { it.step() }
            }
        }

        // ── Migration 2→3: Anecdotal Records ─────────────────────────────────
        val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(connection: SQLiteConnection) {
                // IF NOT EXISTS lets this run without error if the table is already there. Only
                // studentId carries a foreign key, so deleting a student cascades to its records,
                // while classId and subjectId are not enforced.
                connection.prepare("""
                    CREATE TABLE IF NOT EXISTS `anecdotal_records` (
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        `studentId` INTEGER NOT NULL,
                        `classId` INTEGER NOT NULL,
                        `subjectId` INTEGER NOT NULL,
                        `subjectType` TEXT NOT NULL,
                        `semester` TEXT NOT NULL,
                        `recordIndex` INTEGER NOT NULL,
                        `text` TEXT NOT NULL,
                        `createdAt` TEXT NOT NULL,
                        FOREIGN KEY(`studentId`) REFERENCES `students`(`id`) ON DELETE CASCADE
                    )
                """.trimIndent()).use { it.step() }
                connection.prepare("CREATE INDEX IF NOT EXISTS `index_anecdotal_records_studentId` ON `anecdotal_records` (`studentId`)").use { it.step() }
                // The column order (studentId, subjectId, semester, subjectType) lets this index
                // serve lookups that filter on a leading prefix of those columns.
                connection.prepare("CREATE INDEX IF NOT EXISTS `index_anecdotal_records_student_subject_term` ON `anecdotal_records` (`studentId`, `subjectId`, `semester`, `subjectType`)").use { it.step() }
            }
        }

        // ── Migration 3→4: Deduplicate test_marks and add unique index ───────
        val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(connection: SQLiteConnection) {
                // This must run before the unique index below, because SQLite refuses to build a
                // unique index over duplicate rows. For each (testId, studentId) pair, a row is
                // deleted if a row with a larger id exists, so only the highest id survives. For
                // example, ids 3, 7 and 9 for the same pair leave only 9.
                connection.prepare("""
                    DELETE FROM test_marks WHERE id IN (
                        SELECT t1.id FROM test_marks t1
                        WHERE EXISTS (
                            SELECT 1 FROM test_marks t2
                            WHERE t2.testId = t1.testId
                            AND t2.studentId = t1.studentId
                            AND t2.id > t1.id
                        )
                    )
                """.trimIndent()).use { it.step() }
                // From here on, a second marks row for the same test and student violates this
                // constraint.
                connection.prepare("CREATE UNIQUE INDEX IF NOT EXISTS `index_test_marks_testId_studentId` ON `test_marks` (`testId`, `studentId`)").use { it.step() }
            }
        }

        // ── Migration 4→5: StudentClassHistory ───────────────────────────────
        val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(connection: SQLiteConnection) {
                // Both foreign keys cascade, so deleting either the student or the class removes
                // the matching history rows.
                connection.prepare("""
                    CREATE TABLE IF NOT EXISTS `student_class_history` (
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        `studentId` INTEGER NOT NULL,
                        `classId` INTEGER NOT NULL,
                        `academicYear` TEXT NOT NULL,
                        `promotedAt` TEXT NOT NULL,
                        FOREIGN KEY(`studentId`) REFERENCES `students`(`id`) ON DELETE CASCADE,
                        FOREIGN KEY(`classId`) REFERENCES `classes`(`id`) ON DELETE CASCADE
                    )
                """.trimIndent()).use { it.step() }
                connection.prepare("CREATE INDEX IF NOT EXISTS `index_student_class_history_studentId` ON `student_class_history` (`studentId`)").use { it.step() }
                // The index on (classId, academicYear) supports looking up which students were in
                // a class for a given year.
                connection.prepare("CREATE INDEX IF NOT EXISTS `index_student_class_history_classId_academicYear` ON `student_class_history` (`classId`, `academicYear`)").use { it.step() }
            }
        }

        // ── Migration 5→6: APAAR Number ──────────────────────────────────────
        val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(connection: SQLiteConnection) {
                // This is nullable with no default, so all existing students start with NULL.
                connection.prepare("ALTER TABLE students ADD COLUMN apaarNo TEXT").use { it.step() }
            }
        }

        // ── Migration 6→7: Attendance isPresent → status column ──────────────
        val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(connection: SQLiteConnection) {
                // The table is rebuilt rather than altered: create a new table, copy the rows,
                // drop the old one and rename the new one. This replaces isPresent with a text
                // status column. The foreign keys and column types here must match the
                // AttendanceRecord entity.
                connection.prepare("""
                    CREATE TABLE IF NOT EXISTS `attendance_records_temp` (
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
                        `studentId` INTEGER NOT NULL, 
                        `classId` INTEGER NOT NULL, 
                        `date` TEXT NOT NULL, 
                        `periodName` TEXT NOT NULL, 
                        `status` TEXT NOT NULL, 
                        FOREIGN KEY(`studentId`) REFERENCES `students`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE, 
                        FOREIGN KEY(`classId`) REFERENCES `classes`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE
                    )
                """.trimIndent()).use { it.step() }

                // Ids are copied unchanged, so anything keyed on attendance ids stays valid. Only
                // isPresent = 1 becomes 'PRESENT'; 0, NULL or any other value becomes 'ABSENT'.
                connection.prepare("""
                    INSERT INTO `attendance_records_temp` (`id`, `studentId`, `classId`, `date`, `periodName`, `status`)
                    SELECT `id`, `studentId`, `classId`, `date`, `periodName`, 
                           CASE WHEN `isPresent` = 1 THEN 'PRESENT' ELSE 'ABSENT' END
                    FROM `attendance_records`
                """.trimIndent()).use { it.step() }

                // The old table must be dropped before the rename, because the target name has to
                // be free.
                connection.prepare("DROP TABLE `attendance_records`").use { it.step() }
                connection.prepare("ALTER TABLE `attendance_records_temp` RENAME TO `attendance_records`").use { it.step() }

                // Dropping the old table also dropped its indexes, and the new table was created
                // without any, so all four are rebuilt here.
                connection.prepare("CREATE INDEX IF NOT EXISTS `index_attendance_records_studentId` ON `attendance_records` (`studentId`)").use { it.step() }
                connection.prepare("CREATE INDEX IF NOT EXISTS `index_attendance_records_classId` ON `attendance_records` (`classId`)").use { it.step() }
                connection.prepare("CREATE INDEX IF NOT EXISTS `index_attendance_records_classId_date` ON `attendance_records` (`classId`, `date`)").use { it.step() }
                connection.prepare("CREATE INDEX IF NOT EXISTS `index_attendance_records_studentId_date` ON `attendance_records` (`studentId`, `date`)").use { it.step() }
            }
        }

        // ── Migration 7→8: Activity Log ──────────────────────────────────────
        val MIGRATION_7_8 = object : Migration(7, 8) {
            override fun migrate(connection: SQLiteConnection) {
                // There are no foreign keys, so log rows stay after the entity or class they
                // describe is deleted. entityId falls back to 0 and classId may be NULL.
                connection.prepare("""
                    CREATE TABLE IF NOT EXISTS activity_log (
                        id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        actionType TEXT NOT NULL,
                        entityType TEXT NOT NULL,
                        entityId INTEGER NOT NULL DEFAULT 0,
                        entityLabel TEXT NOT NULL,
                        classId INTEGER,
                        loggedAt TEXT NOT NULL,
                        operatorHint TEXT
                    )
                """.trimIndent()).use { it.step() }
                // These indexes support ordering or filtering the log by time and by entity type.
                connection.prepare("CREATE INDEX IF NOT EXISTS index_activity_log_loggedAt ON activity_log(loggedAt)").use { it.step() }
                connection.prepare("CREATE INDEX IF NOT EXISTS index_activity_log_entityType ON activity_log(entityType)").use { it.step() }
            }
        }

        // ── Migration 8→9: Timetable ────────────────────────────────────────
        val MIGRATION_8_9 = object : Migration(8, 9) {
            override fun migrate(connection: SQLiteConnection) {
                // The new nullable columns start as NULL for existing rows. Existing classes get
                // isSingleTeacher = 1, and existing subjects get subjectType 'SUBJECT', through
                // the defaults below.
                connection.prepare("ALTER TABLE schools ADD COLUMN headMasterName TEXT").use { it.step() }
                connection.prepare("ALTER TABLE classes ADD COLUMN classTeacherName TEXT").use { it.step() }
                connection.prepare("ALTER TABLE classes ADD COLUMN isSingleTeacher INTEGER NOT NULL DEFAULT 1").use { it.step() }
                connection.prepare("ALTER TABLE subjects ADD COLUMN subjectType TEXT NOT NULL DEFAULT 'SUBJECT'").use { it.step() }
                connection.prepare("ALTER TABLE subjects ADD COLUMN govtDefaultPeriods INTEGER").use { it.step() }
                // Every column except id and classId has a default, so a row can be inserted with
                // only a classId. The config rows are removed along with their class through the
                // cascading foreign key.
                connection.prepare("""
                    CREATE TABLE IF NOT EXISTS timetable_configs (
                        id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        classId INTEGER NOT NULL,
                        periodsPerDay INTEGER NOT NULL DEFAULT 9,
                        firstPeriodMinutes INTEGER NOT NULL DEFAULT 35,
                        regularPeriodMinutes INTEGER NOT NULL DEFAULT 35,
                        schoolStartMinutes INTEGER NOT NULL DEFAULT 660,
                        recessConfigJson TEXT NOT NULL DEFAULT '[]',
                        saturdayPeriodsPerDay INTEGER NOT NULL DEFAULT 8,
                        workingDays TEXT NOT NULL DEFAULT 'MON,TUE,WED,THU,FRI,SAT',
                        academicYear TEXT NOT NULL DEFAULT '',
                        createdAt TEXT NOT NULL DEFAULT '',
                        updatedAt TEXT NOT NULL DEFAULT '',
                        FOREIGN KEY(classId) REFERENCES classes(id) ON DELETE CASCADE
                    )
                """.trimIndent()).use { it.step() }
                // Being unique on classId, this index allows at most one timetable config per
                // class.
                connection.prepare("CREATE UNIQUE INDEX IF NOT EXISTS index_timetable_configs_classId ON timetable_configs(classId)").use { it.step() }
                connection.prepare("""
                    CREATE TABLE IF NOT EXISTS timetable_entries (
                        id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        classId INTEGER NOT NULL,
                        dayOfWeek TEXT NOT NULL,
                        periodNumber INTEGER NOT NULL,
                        subjectName TEXT,
                        teacherName TEXT,
                        FOREIGN KEY(classId) REFERENCES classes(id) ON DELETE CASCADE
                    )
                """.trimIndent()).use { it.step() }
                connection.prepare("CREATE INDEX IF NOT EXISTS index_timetable_entries_classId ON timetable_entries(classId)").use { it.step() }
                // This index allows at most one entry per class, day and period. A second row for
                // the same slot violates the constraint.
                connection.prepare("CREATE UNIQUE INDEX IF NOT EXISTS index_timetable_entries_class_day_period ON timetable_entries(classId, dayOfWeek, periodNumber)").use { it.step() }
            }
        }

        // ── Migration 9→10: TimetableConfig assembly/cleaning columns ────────
        val MIGRATION_9_10 = object : Migration(9, 10) {
            override fun migrate(connection: SQLiteConnection) {
                // SQLite only accepts ADD COLUMN with NOT NULL when a non-null default is given.
                // Existing configs receive 20 and 10 here.
                connection.prepare("ALTER TABLE timetable_configs ADD COLUMN assemblyMinutes INTEGER NOT NULL DEFAULT 20").use { it.step() }
                connection.prepare("ALTER TABLE timetable_configs ADD COLUMN cleaningMinutes INTEGER NOT NULL DEFAULT 10").use { it.step() }
            }
        }

        // ── Migration 10→11: Saturday override columns ───────────────────────
        val MIGRATION_10_11 = object : Migration(10, 11) {
            override fun migrate(connection: SQLiteConnection) {
                // These five columns repeat the weekday timing fields for Saturday. Each is NOT
                // NULL with a default, so every existing config row is filled in without a
                // separate UPDATE.
                connection.prepare("ALTER TABLE timetable_configs ADD COLUMN saturdaySchoolStartMinutes INTEGER NOT NULL DEFAULT 450").use { it.step() }
                connection.prepare("ALTER TABLE timetable_configs ADD COLUMN saturdayFirstPeriodMinutes INTEGER NOT NULL DEFAULT 35").use { it.step() }
                connection.prepare("ALTER TABLE timetable_configs ADD COLUMN saturdayRegularPeriodMinutes INTEGER NOT NULL DEFAULT 35").use { it.step() }
                connection.prepare("ALTER TABLE timetable_configs ADD COLUMN saturdayAssemblyMinutes INTEGER NOT NULL DEFAULT 20").use { it.step() }
                connection.prepare("ALTER TABLE timetable_configs ADD COLUMN saturdayCleaningMinutes INTEGER NOT NULL DEFAULT 10").use { it.step() }
            }
        }
    }
}
