/*
 * Binds one Subject to an INSERT into the subjects table. Room's insert adapter takes the SQL from
 * createQuery and runs bind for each entity, filling nine placeholders whose order must match the
 * column list.
 */
package com.belsaria.classmanager.data.database

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.belsaria.classmanager.data.model.Subject

internal class ClassDaoImplClosure2() : EntityInsertAdapter<Subject>() {
  protected override fun createQuery(): String =
      "INSERT OR ABORT INTO `subjects` (`id`,`name`,`classId`,`displayOrder`,`weeklyPeriods`,`teacher`,`maxMarks`,`subjectType`,`govtDefaultPeriods`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: Subject) {
    // When id is 0, nullif turns it into NULL, so the row is not inserted with key 0.
    statement.bindLong(1, entity.id.toLong())
    statement.bindText(2, entity.name)
    statement.bindLong(3, entity.classId.toLong())
    statement.bindLong(4, entity.displayOrder.toLong())
    // Each nullable Int or String field gets an explicit NULL binding. For example, a null
    // maxMarks leaves column 7 NULL rather than 0.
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
  }
}
