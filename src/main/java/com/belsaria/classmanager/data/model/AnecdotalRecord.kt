/*
 * Room entity holding numbered free-text notes about a student, grouped by subject, semester and
 * subject type, and deleted along with its student row. The companion defines the allowed
 * subject-type strings and turns a type into a display label. Regular subjects carry a real
 * subjectId, while the three special types share a single placeholder id.
 */
package com.belsaria.classmanager.data.model

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The composite index covers lookups of one student's notes for one subject, semester and type.
 * CASCADE removes the notes when the student is deleted.
 */
@Entity(
    tableName = "anecdotal_records",
    indices = [
        Index(value = ["studentId"]),
        Index(value = ["studentId", "subjectId", "semester", "subjectType"])
    ],
    foreignKeys = [
        ForeignKey(
            entity = Student::class,
            parentColumns = ["id"],
            childColumns = ["studentId"],
            onDelete = ForeignKey.CASCADE
        )
    ]
)
data class AnecdotalRecord(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val studentId: Long,
    val classId: Long,
    val subjectId: Long,           // 0 for special subjects
    val subjectType: String,       // SUBJECT, SPECIAL_PROGRESS, HOBBIES, IMPROVEMENTS
    val semester: String,
    val recordIndex: Int,
    val text: String,
    val createdAt: String
) {
    companion object {
        const val SUBJECT_TYPE_SUBJECT = "SUBJECT"
        const val SUBJECT_TYPE_SPECIAL_PROGRESS = "SPECIAL_PROGRESS"
        const val SUBJECT_TYPE_HOBBIES = "HOBBIES"
        const val SUBJECT_TYPE_IMPROVEMENTS = "IMPROVEMENTS"

        const val SPECIAL_SUBJECT_ID = 0L

        val SPECIAL_TYPES = listOf(
            SUBJECT_TYPE_SPECIAL_PROGRESS,
            SUBJECT_TYPE_HOBBIES,
            SUBJECT_TYPE_IMPROVEMENTS
        )

        /**
         * SUBJECT returns the given subjectName, which is empty by default, and each special type
         * returns its fixed label. Any other string comes back unchanged, so displayLabel("X")
         * gives "X".
         */
        fun displayLabel(subjectType: String, subjectName: String = ""): String {
            return when (subjectType) {
                SUBJECT_TYPE_SUBJECT -> subjectName
                SUBJECT_TYPE_SPECIAL_PROGRESS -> "विशेष प्रगती"
                SUBJECT_TYPE_IMPROVEMENTS -> "सुधारणा आवश्यक"
                SUBJECT_TYPE_HOBBIES -> "आवड/छंद व आवडते"
                else -> subjectType
            }
        }
    }
}
