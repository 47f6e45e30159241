/*
 * Binds a Test to Room's update statement, which overwrites every column of the tests row whose id
 * equals the entity's id.
 */
package com.belsaria.classmanager.data.database

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement
import com.belsaria.classmanager.data.model.Test

// Update adapter implementation.
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName", "RemoveRedundantQualifierName")
class TestDaoImplClosure3 internal constructor() : EntityDeleteOrUpdateAdapter<Test>() {
    /**
     * There are eleven placeholders: ten for the SET list, including id itself, plus one for the
     * WHERE clause. An entity whose id matches no row changes nothing.
     */
    protected override fun createQuery(): String =
        "UPDATE OR ABORT `tests` SET `id` = ?,`classId` = ?,`testName` = ?,`subject` = ?,`evalType` = ?,`evalTool` = ?,`date` = ?,`duration` = ?,`semester` = ?,`maxMarks` = ? WHERE `id` = ?"

    override fun bind(statement: SQLiteStatement, entity: Test) {
        statement.bindLong(index = 1, value = entity.id)
        statement.bindLong(index = 2, value = entity.classId)
        statement.bindText(index = 3, value = entity.testName)
        statement.bindText(index = 4, value = entity.subject)
        statement.bindText(index = 5, value = entity.evalType)
        statement.bindText(index = 6, value = entity.evalTool)
        statement.bindText(index = 7, value = entity.date)
        // A null duration clears the stored value to NULL rather than leaving the old text in
        // place.
        val _tmpduration: String? = entity.duration
        if (_tmpduration == null) {
            statement.bindNull(index = 8)
        } else {
            statement.bindText(index = 8, value = _tmpduration)
        }
        statement.bindText(index = 9, value = entity.semester)
        statement.bindDouble(index = 10, value = entity.maxMarks)
        // Placeholder 11 is the WHERE id, so the same entity.id is bound a second time.
        statement.bindLong(index = 11, value = entity.id)
    }
}
