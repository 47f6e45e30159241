/*
 * Bundles a class, its school, students, subjects, tests and test marks as one value with
 * read-only properties; class and school may be null, so readers must handle their absence.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.data.model.Subject
import com.belsaria.classmanager.data.model.Test
import com.belsaria.classmanager.data.model.TestMarks

internal data class CceRawData(
    val classEntity: Class?,
    val schoolEntity: School?,
    val studentsInClass: List<Student>,
    val subjectsForClass: List<Subject>,
    val allTestsForClassInSemester: List<Test>,
    val allTestMarks: List<TestMarks>,
)
