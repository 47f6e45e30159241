package com.belsaria.classmanager.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One evaluation of a class: subject holds the subject name, evalType/evalTool the CCE keys,
 * date is "dd-MM-yyyy". No foreign key, so tests outlive a deleted class.
 */
@Entity(tableName = "tests")
data class Test(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val classId: Long,
    val testName: String,
    val subject: String,
    val evalType: String,
    val evalTool: String,
    val date: String,
    val duration: String? = null,
    val semester: String,
    val maxMarks: Double
)
