/*
 * Inserts one class-to-subject link row into class_subjects from a ClassSubjectCrossRef, binding
 * classId and then subjectId. With OR ABORT, a constraint violation fails the insert with an
 * error.
 */
package com.belsaria.classmanager.data.database

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.belsaria.classmanager.data.model.ClassSubjectCrossRef

internal class ClassDaoImplClosure3() : EntityInsertAdapter<ClassSubjectCrossRef>() {
  protected override fun createQuery(): String =
      "INSERT OR ABORT INTO `class_subjects` (`classId`,`subjectId`) VALUES (?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: ClassSubjectCrossRef) {
    statement.bindLong(1, entity.classId.toLong())
    statement.bindLong(2, entity.subjectId.toLong())
  }
}
