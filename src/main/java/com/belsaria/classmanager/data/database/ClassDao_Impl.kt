/*
 * Implements ClassDao on a Room database by running SQL on connections that Room hands out. Writes
 * go through performSuspending on a writable connection inside a transaction, and inserts and
 * updates are passed to adapter objects built once in init. Reads either return a Flow from
 * createFlow, which runs the query again whenever one of its listed tables changes, or return one
 * suspending result. Each read prepares a statement, binds arguments starting at index 1, finds
 * column indexes by name, maps rows into Class or Subject and closes the statement in finally.
 * getClassWithSubjects also calls fetchSubjectsRelationship, which fills each class's subject list
 * by matching subjects.classId.
 */
package com.belsaria.classmanager.data.database

import androidx.collection.LongSparseArray
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.room.util.recursiveFetchLongSparseArray
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.ClassSubjectCrossRef
import com.belsaria.classmanager.data.model.ClassWithSubjects
import com.belsaria.classmanager.data.model.Subject

import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION",
    "REMOVAL")
/**
 * Takes the RoomDatabase that supplies connections. The constructor parameter has the same name as
 * the field, so init must copy it across with this.__db before any method can use it.
 */
public class ClassDao_Impl(
    __db: RoomDatabase,
) : ClassDao {
    /**
     * Every method uses this database to get a connection, and the Flow methods use it to learn
     * when their tables change.
     */
    private val __db: RoomDatabase

    /**
     * Writes one row to classes. insertClass calls its insertAndReturnId so the caller gets back
     * the row id of the new row.
     */
    private val __insertAdapterOfClass: EntityInsertAdapter<Class>

    /**
     * Writes one row to subjects. insertSubject returns the new row id the same way insertClass
     * does.
     */
    private val __insertAdapterOfSubject: EntityInsertAdapter<Subject>

    /**
     * Writes one link row for the class-to-subject cross reference. Only insert is called, so no
     * id comes back to the caller.
     */
    private val __insertAdapterOfClassSubjectCrossRef: EntityInsertAdapter<ClassSubjectCrossRef>

    /**
     * handle updates the row whose primary key matches the given entity. handle returns a count of
     * affected rows, but updateClass and updateSubject drop it because they return Unit.
     */
    private val __updateAdapterOfClass: EntityDeleteOrUpdateAdapter<Class>

    private val __updateAdapterOfSubject: EntityDeleteOrUpdateAdapter<Subject>

    /**
     * Each adapter is built once here and reused by every later call, so no write creates its own
     * adapter.
     */
    init {
        this.__db = __db
        this.__insertAdapterOfClass = ClassDaoImplClosure()
        this.__insertAdapterOfSubject = ClassDaoImplClosure2()
        this.__insertAdapterOfClassSubjectCrossRef = ClassDaoImplClosure3()
        this.__updateAdapterOfClass = ClassDaoImplClosure4()
        this.__updateAdapterOfSubject = ClassDaoImplClosure5()
    }

    /**
     * The arguments false and true ask for a connection that is not read-only and for the work to
     * run inside a transaction. Each write method below uses the same pair.
     */
    public override suspend fun insertClass(class_: Class): Long = performSuspending(__db, false, true)
        { _connection ->
        __insertAdapterOfClass.insertAndReturnId(_connection, class_)
    }

    public override suspend fun insertSubject(subject: Subject): Long = performSuspending(__db,
        false, true) { _connection ->
        __insertAdapterOfSubject.insertAndReturnId(_connection, subject)
    }

    /**
     * Returns Unit, so a caller cannot tell from the result whether a row was added.
     */
    public override suspend fun insertClassSubjectCrossRef(crossRef: ClassSubjectCrossRef): Unit =
        performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfClassSubjectCrossRef.insert(_connection, crossRef)
    }

    /**
     * If no row has the same primary key as class_, nothing changes and no error is raised,
     * because the returned count is ignored.
     */
    public override suspend fun updateClass(class_: Class): Unit = performSuspending(__db, false,
        true) { _connection ->
        __updateAdapterOfClass.handle(_connection, class_)
    }

    public override suspend fun updateSubject(subject: Subject): Unit = performSuspending(__db,
        false, true) { _connection ->
        __updateAdapterOfSubject.handle(_connection, subject)
    }

    /**
     * The Flow emits a new list each time the classes table changes. Only rows whose schoolId
     * equals the bound argument are included, and an empty result gives an empty list, not null.
     */
    public override fun getClassesForSchool(schoolId: Long): Flow<List<Class>> {
        val _sql: String = "SELECT * FROM classes WHERE schoolId = ?"
        // The true argument makes each run of the query happen inside a transaction, and
        // arrayOf("classes") is the set of tables whose changes trigger a new emission.
        return createFlow(__db, true, arrayOf("classes")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, schoolId)
                // Column positions are looked up by name once per run, because SELECT * follows
                // the table's column order. getColumnIndexOrThrow fails the query if a column such
                // as id is missing.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfSchoolId: Int = getColumnIndexOrThrow(_stmt, "schoolId")
                val _columnIndexOfGrade: Int = getColumnIndexOrThrow(_stmt, "grade")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfAcademicYear: Int = getColumnIndexOrThrow(_stmt, "academicYear")
                val _columnIndexOfClassTeacherName: Int = getColumnIndexOrThrow(_stmt,
                    "classTeacherName")
                val _columnIndexOfIsSingleTeacher: Int = getColumnIndexOrThrow(_stmt,
                    "isSingleTeacher")
                val _result: MutableList<Class> = mutableListOf()
                // step moves to the next row and returns false once the rows are used up, so the
                // loop reads every matching row exactly once.
                while (_stmt.step()) {
                    val _item: Class
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpSchoolId: Long
                    _tmpSchoolId = _stmt.getLong(_columnIndexOfSchoolId)
                    val _tmpGrade: Int
                    // SQLite gives back integers as Long. toInt keeps the low 32 bits, so a stored
                    // 5 becomes 5, while a value outside the Int range would wrap.
                    _tmpGrade = _stmt.getLong(_columnIndexOfGrade).toInt()
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpAcademicYear: String
                    _tmpAcademicYear = _stmt.getText(_columnIndexOfAcademicYear)
                    val _tmpClassTeacherName: String?
                    if (_stmt.isNull(_columnIndexOfClassTeacherName)) {
                        _tmpClassTeacherName = null
                    } else {
                        _tmpClassTeacherName = _stmt.getText(_columnIndexOfClassTeacherName)
                    }
                    val _tmpIsSingleTeacher: Boolean
                    val _tmp: Int
                    // SQLite has no boolean type. A stored 0 maps to false, and any other value,
                    // such as 1 or 2, maps to true.
                    _tmp = _stmt.getLong(_columnIndexOfIsSingleTeacher).toInt()
                    _tmpIsSingleTeacher = _tmp != 0
                    _item =
                        Class(_tmpId,_tmpSchoolId,_tmpGrade,_tmpName,_tmpAcademicYear,_tmpClassTeacherName,_tmpIsSingleTeacher)
                    _result.add(_item)
                }
                _result
            } finally {
                // finally closes the statement even if mapping a row throws, so no statement stays
                // open between reruns of the Flow.
                _stmt.close()
            }
        }
    }

    /**
     * Emits every subject of every class each time the subjects table changes. The query has no
     * ORDER BY, so displayOrder is read into each Subject but is not used to sort the list.
     */
    public override fun getAllSubjects(): Flow<List<Subject>> {
        val _sql: String = "SELECT * FROM subjects"
        return createFlow(__db, false, arrayOf("subjects")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfClassId: Int = getColumnIndexOrThrow(_stmt, "classId")
                val _columnIndexOfDisplayOrder: Int = getColumnIndexOrThrow(_stmt, "displayOrder")
                val _columnIndexOfWeeklyPeriods: Int = getColumnIndexOrThrow(_stmt, "weeklyPeriods")
                val _columnIndexOfTeacher: Int = getColumnIndexOrThrow(_stmt, "teacher")
                val _columnIndexOfMaxMarks: Int = getColumnIndexOrThrow(_stmt, "maxMarks")
                val _columnIndexOfSubjectType: Int = getColumnIndexOrThrow(_stmt, "subjectType")
                val _columnIndexOfGovtDefaultPeriods: Int = getColumnIndexOrThrow(_stmt,
                    "govtDefaultPeriods")
                val _result: MutableList<Subject> = mutableListOf()
                while (_stmt.step()) {
                    val _item: Subject
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpClassId: Long
                    _tmpClassId = _stmt.getLong(_columnIndexOfClassId)
                    val _tmpDisplayOrder: Int
                    _tmpDisplayOrder = _stmt.getLong(_columnIndexOfDisplayOrder).toInt()
                    // weeklyPeriods, teacher, maxMarks and govtDefaultPeriods can all be NULL.
                    // Each one uses the same isNull check and maps to null in that case.
                    val _tmpWeeklyPeriods: Int?
                    if (_stmt.isNull(_columnIndexOfWeeklyPeriods)) {
                        _tmpWeeklyPeriods = null
                    } else {
                        _tmpWeeklyPeriods = _stmt.getLong(_columnIndexOfWeeklyPeriods).toInt()
                    }
                    val _tmpTeacher: String?
                    if (_stmt.isNull(_columnIndexOfTeacher)) {
                        _tmpTeacher = null
                    } else {
                        _tmpTeacher = _stmt.getText(_columnIndexOfTeacher)
                    }
                    val _tmpMaxMarks: Int?
                    if (_stmt.isNull(_columnIndexOfMaxMarks)) {
                        _tmpMaxMarks = null
                    } else {
                        _tmpMaxMarks = _stmt.getLong(_columnIndexOfMaxMarks).toInt()
                    }
                    // subjectType is read with getText and no null check, unlike the nullable
                    // columns around it.
                    val _tmpSubjectType: String
                    _tmpSubjectType = _stmt.getText(_columnIndexOfSubjectType)
                    val _tmpGovtDefaultPeriods: Int?
                    if (_stmt.isNull(_columnIndexOfGovtDefaultPeriods)) {
                        _tmpGovtDefaultPeriods = null
                    } else {
                        _tmpGovtDefaultPeriods = _stmt.getLong(_columnIndexOfGovtDefaultPeriods).toInt()
                    }
                    _item =
                        Subject(_tmpId,_tmpName,_tmpClassId,_tmpDisplayOrder,_tmpWeeklyPeriods,_tmpTeacher,_tmpMaxMarks,_tmpSubjectType,_tmpGovtDefaultPeriods)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * The result depends on two tables, so the Flow watches both subjects and classes and emits
     * again when either one changes.
     */
    public override fun getClassWithSubjects(classId: Long): Flow<ClassWithSubjects?> {
        val _sql: String = "SELECT * FROM classes WHERE id = ?"
        // The true argument runs both the class query and the subject query inside one
        // transaction, so the two reads see the same database state.
        return createFlow(__db, true, arrayOf("subjects", "classes")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, classId)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfSchoolId: Int = getColumnIndexOrThrow(_stmt, "schoolId")
                val _columnIndexOfGrade: Int = getColumnIndexOrThrow(_stmt, "grade")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfAcademicYear: Int = getColumnIndexOrThrow(_stmt, "academicYear")
                val _columnIndexOfClassTeacherName: Int = getColumnIndexOrThrow(_stmt,
                    "classTeacherName")
                val _columnIndexOfIsSingleTeacher: Int = getColumnIndexOrThrow(_stmt,
                    "isSingleTeacher")
                // Maps each class id to a list that starts empty. The ids are collected in a first
                // pass so the subject query knows which classId values to ask for.
                val _collectionSubjects:
                        LongSparseArray<MutableList<Subject>> = LongSparseArray()
                while (_stmt.step()) {
                    val _tmpKey: Long
                    _tmpKey = _stmt.getLong(_columnIndexOfId)
                    // If the same id showed up twice, the list already stored for it is kept
                    // rather than replaced.
                    if (!_collectionSubjects.containsKey(_tmpKey)) {
                        _collectionSubjects.put(_tmpKey, mutableListOf())
                    }
                }
                // The first pass read every row, so reset moves the statement back to before the
                // first row. The bound classId stays in place for the second pass.
                _stmt.reset()
                // Fills every list in the map before any Class is built. For example, with classId
                // 7 the map is {7: []}, and after this call it holds {7: [each subject whose
                // classId is 7]}.
                fetchSubjectsRelationship(_connection, _collectionSubjects)
                val _result: ClassWithSubjects?
                if (_stmt.step()) {
                    val _tmpClassEntity: Class
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpSchoolId: Long
                    _tmpSchoolId = _stmt.getLong(_columnIndexOfSchoolId)
                    val _tmpGrade: Int
                    _tmpGrade = _stmt.getLong(_columnIndexOfGrade).toInt()
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpAcademicYear: String
                    _tmpAcademicYear = _stmt.getText(_columnIndexOfAcademicYear)
                    val _tmpClassTeacherName: String?
                    if (_stmt.isNull(_columnIndexOfClassTeacherName)) {
                        _tmpClassTeacherName = null
                    } else {
                        _tmpClassTeacherName = _stmt.getText(_columnIndexOfClassTeacherName)
                    }
                    val _tmpIsSingleTeacher: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsSingleTeacher).toInt()
                    _tmpIsSingleTeacher = _tmp != 0
                    _tmpClassEntity =
                        Class(_tmpId,_tmpSchoolId,_tmpGrade,_tmpName,_tmpAcademicYear,_tmpClassTeacherName,_tmpIsSingleTeacher)
                    val _tmpSubjectsCollection: MutableList<Subject>
                    val _tmpKey_1: Long
                    _tmpKey_1 = _stmt.getLong(_columnIndexOfId)
                    // This key was put into the map during the first pass, so the lookup finds its
                    // list. The list is empty when no subject has this classId.
                    _tmpSubjectsCollection =
                        checkNotNull(_collectionSubjects.get(_tmpKey_1)) { "Required value was null." }
                    _result = ClassWithSubjects(_tmpClassEntity,_tmpSubjectsCollection)
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Reads a single class without its subjects and runs again only when the classes table
     * changes. The false argument means the query is not wrapped in a transaction.
     */
    public override fun getClassById(classId: Long): Flow<Class?> {
        val _sql: String = "SELECT * FROM classes WHERE id = ?"
        return createFlow(__db, false, arrayOf("classes")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, classId)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfSchoolId: Int = getColumnIndexOrThrow(_stmt, "schoolId")
                val _columnIndexOfGrade: Int = getColumnIndexOrThrow(_stmt, "grade")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfAcademicYear: Int = getColumnIndexOrThrow(_stmt, "academicYear")
                val _columnIndexOfClassTeacherName: Int = getColumnIndexOrThrow(_stmt,
                    "classTeacherName")
                val _columnIndexOfIsSingleTeacher: Int = getColumnIndexOrThrow(_stmt,
                    "isSingleTeacher")
                val _result: Class?
                if (_stmt.step()) {
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpSchoolId: Long
                    _tmpSchoolId = _stmt.getLong(_columnIndexOfSchoolId)
                    val _tmpGrade: Int
                    _tmpGrade = _stmt.getLong(_columnIndexOfGrade).toInt()
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpAcademicYear: String
                    _tmpAcademicYear = _stmt.getText(_columnIndexOfAcademicYear)
                    val _tmpClassTeacherName: String?
                    if (_stmt.isNull(_columnIndexOfClassTeacherName)) {
                        _tmpClassTeacherName = null
                    } else {
                        _tmpClassTeacherName = _stmt.getText(_columnIndexOfClassTeacherName)
                    }
                    val _tmpIsSingleTeacher: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsSingleTeacher).toInt()
                    _tmpIsSingleTeacher = _tmp != 0
                    _result =
                        Class(_tmpId,_tmpSchoolId,_tmpGrade,_tmpName,_tmpAcademicYear,_tmpClassTeacherName,_tmpIsSingleTeacher)
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Emits every class from every school as a list, with no ORDER BY in the query. An empty table
     * gives an empty list.
     */
    public override fun getAllClasses(): Flow<List<Class>> {
        val _sql: String = "SELECT * FROM classes"
        return createFlow(__db, false, arrayOf("classes")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfSchoolId: Int = getColumnIndexOrThrow(_stmt, "schoolId")
                val _columnIndexOfGrade: Int = getColumnIndexOrThrow(_stmt, "grade")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfAcademicYear: Int = getColumnIndexOrThrow(_stmt, "academicYear")
                val _columnIndexOfClassTeacherName: Int = getColumnIndexOrThrow(_stmt,
                    "classTeacherName")
                val _columnIndexOfIsSingleTeacher: Int = getColumnIndexOrThrow(_stmt,
                    "isSingleTeacher")
                val _result: MutableList<Class> = mutableListOf()
                while (_stmt.step()) {
                    val _item: Class
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpSchoolId: Long
                    _tmpSchoolId = _stmt.getLong(_columnIndexOfSchoolId)
                    val _tmpGrade: Int
                    _tmpGrade = _stmt.getLong(_columnIndexOfGrade).toInt()
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpAcademicYear: String
                    _tmpAcademicYear = _stmt.getText(_columnIndexOfAcademicYear)
                    val _tmpClassTeacherName: String?
                    if (_stmt.isNull(_columnIndexOfClassTeacherName)) {
                        _tmpClassTeacherName = null
                    } else {
                        _tmpClassTeacherName = _stmt.getText(_columnIndexOfClassTeacherName)
                    }
                    val _tmpIsSingleTeacher: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsSingleTeacher).toInt()
                    _tmpIsSingleTeacher = _tmp != 0
                    _item =
                        Class(_tmpId,_tmpSchoolId,_tmpGrade,_tmpName,_tmpAcademicYear,_tmpClassTeacherName,_tmpIsSingleTeacher)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Reads one time instead of returning a Flow. The arguments true and false request a read-only
     * connection with no transaction.
     */
    public override suspend fun getSubjectByName(name: String): Subject? {
        // LIMIT 1 with no ORDER BY means that if several subjects share the same name, this query
        // does not fix which of them is returned.
        val _sql: String = "SELECT * FROM subjects WHERE name = ? LIMIT 1"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, name)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfClassId: Int = getColumnIndexOrThrow(_stmt, "classId")
                val _columnIndexOfDisplayOrder: Int = getColumnIndexOrThrow(_stmt, "displayOrder")
                val _columnIndexOfWeeklyPeriods: Int = getColumnIndexOrThrow(_stmt, "weeklyPeriods")
                val _columnIndexOfTeacher: Int = getColumnIndexOrThrow(_stmt, "teacher")
                val _columnIndexOfMaxMarks: Int = getColumnIndexOrThrow(_stmt, "maxMarks")
                val _columnIndexOfSubjectType: Int = getColumnIndexOrThrow(_stmt, "subjectType")
                val _columnIndexOfGovtDefaultPeriods: Int = getColumnIndexOrThrow(_stmt,
                    "govtDefaultPeriods")
                val _result: Subject?
                if (_stmt.step()) {
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpClassId: Long
                    _tmpClassId = _stmt.getLong(_columnIndexOfClassId)
                    val _tmpDisplayOrder: Int
                    _tmpDisplayOrder = _stmt.getLong(_columnIndexOfDisplayOrder).toInt()
                    val _tmpWeeklyPeriods: Int?
                    if (_stmt.isNull(_columnIndexOfWeeklyPeriods)) {
                        _tmpWeeklyPeriods = null
                    } else {
                        _tmpWeeklyPeriods = _stmt.getLong(_columnIndexOfWeeklyPeriods).toInt()
                    }
                    val _tmpTeacher: String?
                    if (_stmt.isNull(_columnIndexOfTeacher)) {
                        _tmpTeacher = null
                    } else {
                        _tmpTeacher = _stmt.getText(_columnIndexOfTeacher)
                    }
                    val _tmpMaxMarks: Int?
                    if (_stmt.isNull(_columnIndexOfMaxMarks)) {
                        _tmpMaxMarks = null
                    } else {
                        _tmpMaxMarks = _stmt.getLong(_columnIndexOfMaxMarks).toInt()
                    }
                    val _tmpSubjectType: String
                    _tmpSubjectType = _stmt.getText(_columnIndexOfSubjectType)
                    val _tmpGovtDefaultPeriods: Int?
                    if (_stmt.isNull(_columnIndexOfGovtDefaultPeriods)) {
                        _tmpGovtDefaultPeriods = null
                    } else {
                        _tmpGovtDefaultPeriods = _stmt.getLong(_columnIndexOfGovtDefaultPeriods).toInt()
                    }
                    _result =
                        Subject(_tmpId,_tmpName,_tmpClassId,_tmpDisplayOrder,_tmpWeeklyPeriods,_tmpTeacher,_tmpMaxMarks,_tmpSubjectType,_tmpGovtDefaultPeriods)
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Removes the one link that matches both ids. A single step runs the DELETE, and when nothing
     * matches, no row is removed and no error is raised.
     */
    public override suspend fun deleteClassSubjectCrossRef(classId: Long, subjectId: Long): Unit =
        performSuspending(__db, false, true) { _connection ->
        val _sql: String = "DELETE FROM class_subjects WHERE classId = ? AND subjectId = ?"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindLong(_argIndex, classId)
            _argIndex = 2
            _stmt.bindLong(_argIndex, subjectId)
            _stmt.step()
        } finally {
            _stmt.close()
        }
    }

    /**
     * Removes every link for one class. For example, classId 4 with three links leaves none, while
     * the subjects and classes rows are left as they are.
     */
    public override suspend fun deleteClassSubjectCrossRefsByClassId(classId: Long): Unit =
        performSuspending(__db, false, true) { _connection ->
        val _sql: String = "DELETE FROM class_subjects WHERE classId = ?"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindLong(_argIndex, classId)
            _stmt.step()
        } finally {
            _stmt.close()
        }
    }

    /**
     * This statement deletes only the row in classes. Rows in subjects and class_subjects that
     * name this id are not touched by it.
     */
    public override suspend fun deleteClassById(classId: Long): Unit = performSuspending(__db,
        false, true) { _connection ->
        val _sql: String = "DELETE FROM classes WHERE id = ?"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindLong(_argIndex, classId)
            _stmt.step()
        } finally {
            _stmt.close()
        }
    }

    /**
     * Adds Subject rows to the lists already stored in _map, matched by subjects.classId. The map
     * is filled in place and nothing is returned, so the caller reads the results from the same
     * map.
     */
    private fun fetchSubjectsRelationship(_connection: SQLiteConnection,
            _map: LongSparseArray<MutableList<Subject>>) {
        // An empty map needs no query, and returning here also avoids building an SQL statement
        // that ends in IN ().
        if (_map.isEmpty()) {
            return
        }
        // Large key sets are fetched in chunks to stay within the bind-variable limit
        if (_map.size() > 999) {
            // Each smaller map made by recursiveFetchLongSparseArray is passed back into this same
            // method, so every piece goes through the code below.
            recursiveFetchLongSparseArray(_map, true) { _tmpMap ->
                fetchSubjectsRelationship(_connection, _tmpMap)
            }
            return
        }
        // The SQL uses one ? per key in the map. For example, three class ids produce WHERE
        // `classId` IN (?,?,?).
        val _stmtBuilder: StringBuilder = StringBuilder()
        _stmtBuilder.append("SELECT `id`,`name`,`classId`,`displayOrder`,`weeklyPeriods`,`teacher`,`maxMarks`,`subjectType`,`govtDefaultPeriods` FROM `subjects` WHERE `classId` IN (")
        val _inputSize: Int = _map.size()
        appendPlaceholders(_stmtBuilder, _inputSize)
        _stmtBuilder.append(")")
        val _sql: String = _stmtBuilder.toString()
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        var _argIndex: Int = 1
        // Arguments are bound in keyAt order and start at index 1, so the key at map position 0
        // fills the first ?.
        for (_index in 0 until _map.size()) {
            val _item: Long = _map.keyAt(_index)
            _stmt.bindLong(_argIndex, _item)
            _argIndex++
        }
        try {
            // classId is found by name. If it were missing, the method would return with every
            // list unchanged, and finally would still close the statement.
            val _itemKeyIndex: Int = getColumnIndex(_stmt, "classId")
            if (_itemKeyIndex == -1) {
                return
            }
            // These fixed positions follow the order of the column list written in the SELECT
            // above, so changing that list means changing these numbers to match.
            val _columnIndexOfId: Int = 0
            val _columnIndexOfName: Int = 1
            val _columnIndexOfClassId: Int = 2
            val _columnIndexOfDisplayOrder: Int = 3
            val _columnIndexOfWeeklyPeriods: Int = 4
            val _columnIndexOfTeacher: Int = 5
            val _columnIndexOfMaxMarks: Int = 6
            val _columnIndexOfSubjectType: Int = 7
            val _columnIndexOfGovtDefaultPeriods: Int = 8
            while (_stmt.step()) {
                val _tmpKey: Long
                _tmpKey = _stmt.getLong(_itemKeyIndex)
                // A row whose classId is not a key in the map is skipped instead of causing an
                // error.
                val _tmpRelation: MutableList<Subject>? = _map[_tmpKey]
                if (_tmpRelation != null) {
                    val _item_1: Subject
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpClassId: Long
                    _tmpClassId = _stmt.getLong(_columnIndexOfClassId)
                    val _tmpDisplayOrder: Int
                    _tmpDisplayOrder = _stmt.getLong(_columnIndexOfDisplayOrder).toInt()
                    val _tmpWeeklyPeriods: Int?
                    if (_stmt.isNull(_columnIndexOfWeeklyPeriods)) {
                        _tmpWeeklyPeriods = null
                    } else {
                        _tmpWeeklyPeriods = _stmt.getLong(_columnIndexOfWeeklyPeriods).toInt()
                    }
                    val _tmpTeacher: String?
                    if (_stmt.isNull(_columnIndexOfTeacher)) {
                        _tmpTeacher = null
                    } else {
                        _tmpTeacher = _stmt.getText(_columnIndexOfTeacher)
                    }
                    val _tmpMaxMarks: Int?
                    if (_stmt.isNull(_columnIndexOfMaxMarks)) {
                        _tmpMaxMarks = null
                    } else {
                        _tmpMaxMarks = _stmt.getLong(_columnIndexOfMaxMarks).toInt()
                    }
                    val _tmpSubjectType: String
                    _tmpSubjectType = _stmt.getText(_columnIndexOfSubjectType)
                    val _tmpGovtDefaultPeriods: Int?
                    if (_stmt.isNull(_columnIndexOfGovtDefaultPeriods)) {
                        _tmpGovtDefaultPeriods = null
                    } else {
                        _tmpGovtDefaultPeriods = _stmt.getLong(_columnIndexOfGovtDefaultPeriods).toInt()
                    }
                    _item_1 =
                        Subject(_tmpId,_tmpName,_tmpClassId,_tmpDisplayOrder,_tmpWeeklyPeriods,_tmpTeacher,_tmpMaxMarks,_tmpSubjectType,_tmpGovtDefaultPeriods)
                    // Subjects are added in the order SQLite returns them, because the query has
                    // no ORDER BY.
                    _tmpRelation.add(_item_1)
                }
            }
        } finally {
            _stmt.close()
        }
    }

    public companion object {
        /**
         * Returns an empty list because every column here is read straight as long or text, so no
         * type converter classes are needed.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
