/*
 * Maps one Class object onto a positional INSERT into the classes table. Room's insert adapter
 * takes the SQL from createQuery and calls bind once per entity to fill the seven placeholders in
 * column order.
 */
package com.belsaria.classmanager.data.database

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

internal class ClassDaoImplClosure() : EntityInsertAdapter<com.belsaria.classmanager.data.model.Class>() {
  protected override fun createQuery(): String =
      "INSERT OR ABORT INTO `classes` (`id`,`schoolId`,`grade`,`name`,`academicYear`,`classTeacherName`,`isSingleTeacher`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: com.belsaria.classmanager.data.model.Class) {
    // An id of 0 becomes NULL through nullif in the query, so the row is not stored with key 0.
    statement.bindLong(1, entity.id.toLong())
    statement.bindLong(2, entity.schoolId.toLong())
    statement.bindLong(3, entity.grade.toLong())
    statement.bindText(4, entity.name)
    statement.bindText(5, entity.academicYear)
    val _tmpClassTeacherName: String? = entity.classTeacherName
    if (_tmpClassTeacherName == null) {
      statement.bindNull(6)
    } else {
      statement.bindText(6, _tmpClassTeacherName)
    }
    val _tmp: Int = if (entity.isSingleTeacher) 1 else 0
    statement.bindLong(7, _tmp.toLong())
  }
}
