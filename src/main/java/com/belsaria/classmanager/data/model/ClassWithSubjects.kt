/*
 * Room relation result: one class with every subject whose classId equals its id.
 */
package com.belsaria.classmanager.data.model

import androidx.room.Embedded
import androidx.room.Relation

data class ClassWithSubjects(
    @Embedded val classEntity: Class,
    @Relation(parentColumn = "id", entityColumn = "classId")
    val subjects: List<Subject>
)
