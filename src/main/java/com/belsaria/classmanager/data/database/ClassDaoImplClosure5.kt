/*
 * Updates all nine columns of one Subject's row in subjects, and Room's update adapter takes
 * createQuery's SQL and calls bind for each entity. Placeholder indices must follow the SET order,
 * with the tenth holding the WHERE key.
 */
package com.belsaria.classmanager.data.database

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

import com.belsaria.classmanager.data.model.Subject

internal class ClassDaoImplClosure5() : EntityDeleteOrUpdateAdapter<Subject>() {
  protected override fun createQuery(): String =
      "UPDATE OR ABORT `subjects` SET `id` = ?,`name` = ?,`classId` = ?,`displayOrder` = ?,`weeklyPeriods` = ?,`teacher` = ?,`maxMarks` = ?,`subjectType` = ?,`govtDefaultPeriods` = ? WHERE `id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: Subject) {
    statement.bindLong(1, entity.id.toLong())
    statement.bindText(2, entity.name)
    statement.bindLong(3, entity.classId.toLong())
    statement.bindLong(4, entity.displayOrder.toLong())
    // Nullable fields bind SQL NULL when absent, so clearing weeklyPeriods, teacher, maxMarks or
    // govtDefaultPeriods erases the stored value.
    val _tmpWeeklyPeriods: Int? = entity.weeklyPeriods
    if (_tmpWeeklyPeriods == null) {
      statement.bindNull(5)
    } else {
      statement.bindLong(5, _tmpWeeklyPeriods.toLong())
    }
    val _tmpTeacher: String? = entity.teacher
    if (_tmpTeacher == null) {
      statement.bindNull(6)
    } else {
      statement.bindText(6, _tmpTeacher)
    }
    val _tmpMaxMarks: Int? = entity.maxMarks
    if (_tmpMaxMarks == null) {
      statement.bindNull(7)
    } else {
      statement.bindLong(7, _tmpMaxMarks.toLong())
    }
    statement.bindText(8, entity.subjectType)
    val _tmpGovtDefaultPeriods: Int? = entity.govtDefaultPeriods
    if (_tmpGovtDefaultPeriods == null) {
      statement.bindNull(9)
    } else {
      statement.bindLong(9, _tmpGovtDefaultPeriods.toLong())
    }
    // The WHERE key repeats the id bound at index 1, so the row keeps its id. An id with no
    // matching row updates nothing.
    statement.bindLong(10, entity.id.toLong())
  }
}
