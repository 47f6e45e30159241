/*
 * Updates every column of one Class's row in classes. Room's update adapter takes createQuery's
 * SQL and calls bind for each entity, filling the seven SET values and then the WHERE key.
 */
package com.belsaria.classmanager.data.database

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

internal class ClassDaoImplClosure4() : EntityDeleteOrUpdateAdapter<com.belsaria.classmanager.data.model.Class>() {
  protected override fun createQuery(): String =
      "UPDATE OR ABORT `classes` SET `id` = ?,`schoolId` = ?,`grade` = ?,`name` = ?,`academicYear` = ?,`classTeacherName` = ?,`isSingleTeacher` = ? WHERE `id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: com.belsaria.classmanager.data.model.Class) {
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
    // Binds the WHERE key from the same id set at index 1, so the matched row keeps its key. If no
    // row has that id, nothing is updated.
    statement.bindLong(8, entity.id.toLong())
  }
}
