/*
 * Binds a TestMarks entity to the insert statement for test_marks, filling six placeholders in
 * column order.
 */
package com.belsaria.classmanager.data.database

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import com.belsaria.classmanager.data.model.TestMarks

// Insert adapter implementation.
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName", "RemoveRedundantQualifierName")
class TestDaoImplClosure2 internal constructor() : EntityInsertAdapter<TestMarks>() {
    /**
     * As with tests, an id of 0 becomes NULL through nullif, so a new row gets a generated key.
     */
    protected override fun createQuery(): String =
        "INSERT OR ABORT INTO `test_marks` (`id`,`testId`,`studentId`,`attendanceStatus`,`marksObtained`,`remarks`) VALUES (nullif(?, 0),?,?,?,?,?)"

    override fun bind(statement: SQLiteStatement, entity: TestMarks) {
        statement.bindLong(index = 1, value = entity.id)
        statement.bindLong(index = 2, value = entity.testId)
        statement.bindLong(index = 3, value = entity.studentId)
        // The Boolean is stored as an integer, 1 for true and 0 for false.
        val _tmp: Int = if (entity.attendanceStatus) 1 else 0
        statement.bindLong(index = 4, value = _tmp.toLong())
        statement.bindDouble(index = 5, value = entity.marksObtained)
        // A null remarks value is written as SQL NULL.
        val _tmpremarks: String? = entity.remarks
        if (_tmpremarks == null) {
            statement.bindNull(index = 6)
        } else {
            statement.bindText(index = 6, value = _tmpremarks)
        }
    }
}
