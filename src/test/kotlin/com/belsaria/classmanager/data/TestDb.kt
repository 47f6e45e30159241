/*
 * Shared fixtures for the data tests: the program's database opened on a temporary file, a class
 * under a new school, and a Student built from the few fields the tests vary.
 */
package com.belsaria.classmanager.data

import com.belsaria.classmanager.data.database.AppDatabase
import com.belsaria.classmanager.data.database.DatabaseBuilder
import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student
import java.nio.file.Path

/** The program's own database (DatabaseBuilder, Room, bundled SQLite) on a file in [dir]. */
fun openTestDb(dir: Path): AppDatabase = DatabaseBuilder.build(dir.resolve("student_management_db").toString())

/** A school with one class; returns the class id. */
suspend fun AppDatabase.newClass(grade: Int = 5, year: String = "2024-25"): Long {
    // Each call inserts a new school, so two classes made by newClass in one test belong to
    // different schools.
    val schoolId = schoolDao().insertSchool(School(name = "School", udise = "27000000001", address = "Pune"))
    return classDao().insertClass(Class(schoolId = schoolId, grade = grade, name = "A", academicYear = year))
}

/**
 * The roll number also forms the register number, so roll "1" gives "G1" and distinct rolls give
 * distinct register numbers. The father's name Ravi and mother's name Sita are what the repository
 * tests read back from family rows.
 */
fun student(classId: Long, rollNo: String, firstName: String = "Asha") = Student(
    classId = classId, genRegiNo = "G$rollNo", rollNo = rollNo, firstName = firstName, fathersName = "Ravi",
    surname = "Patil", sex = "F", dob = "05-11-2012", religion = "", caste = "", subCaste = "", casteCategory = "",
    photo = null, birthPlace = "", birthPlaceAddress = "", adharNo = null, studentId = null, nationality = "Indian",
    motherTongue = "Marathi", fathersProfession = "", mothersProfession = "", mothersName = "Sita", address = "",
    fathersContact = "")
