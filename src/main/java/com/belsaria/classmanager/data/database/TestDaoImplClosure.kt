/*
 * Binds a Test entity to Room's insert statement for the tests table. createQuery supplies the SQL
 * with ten placeholders, and bind fills them in the same column order.
 */
package com.belsaria.classmanager.data.database

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import com.belsaria.classmanager.data.model.Test

// Insert adapter implementation.
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName", "RemoveRedundantQualifierName")
class TestDaoImplClosure internal constructor() : EntityInsertAdapter<Test>() {
    /**
     * nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next rowid. For example, id 0
     * gets a fresh key, while id 7 is inserted as 7. OR ABORT makes a constraint clash fail the
     * insert.
     */
    protected override fun createQuery(): String =
        "INSERT OR ABORT INTO `tests` (`id`,`classId`,`testName`,`subject`,`evalType`,`evalTool`,`date`,`duration`,`semester`,`maxMarks`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

    override fun bind(statement: SQLiteStatement, entity: Test) {
        statement.bindLong(index = 1, value = entity.id)
        statement.bindLong(index = 2, value = entity.classId)
        statement.bindText(index = 3, value = entity.testName)
        statement.bindText(index = 4, value = entity.subject)
        statement.bindText(index = 5, value = entity.evalType)
        statement.bindText(index = 6, value = entity.evalTool)
        statement.bindText(index = 7, value = entity.date)
        // duration is the one nullable column here, so a null value is bound as SQL NULL instead
        // of text.
        val _tmpduration: String? = entity.duration
        if (_tmpduration == null) {
            statement.bindNull(index = 8)
        } else {
            statement.bindText(index = 8, value = _tmpduration)
        }
        statement.bindText(index = 9, value = entity.semester)
        statement.bindDouble(index = 10, value = entity.maxMarks)
    }
}
