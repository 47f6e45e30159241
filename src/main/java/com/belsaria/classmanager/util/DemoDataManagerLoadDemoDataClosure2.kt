/*
 * Loads a bundled demo data set, in Marathi or English, and writes it into the database as one
 * school with its classes, subjects and students. invoke reads the JSON text through
 * loadDemoDataJson, parses it with the manager's Gson into DemoData, and inserts the school first.
 * It then inserts each class under that school's id, and after that the subjects and students in
 * batches. Classes must be stored before students, because a student names its class only by its
 * position in the JSON class list, which is resolved through the generated class ids. Demo mode is
 * switched on only after every insert has returned, and any exception is logged and rethrown.
 */
package com.belsaria.classmanager.util

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.data.model.Subject
import kotlinx.coroutines.CoroutineScope

/**
 * Implements a suspending function that takes a CoroutineScope, so an instance can be passed where
 * such a lambda is expected; languageCode selects the data file and manager supplies gson,
 * database and setDemoMode.
 */
internal class DemoDataManagerLoadDemoDataClosure2(
    private val languageCode: String,
    private val manager: DemoDataManager
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            println("========== DEMO DATA LOADING STARTED ==========")
            println("Language code: $languageCode")

            // Determine which JSON file to load
            val jsonFileName = if (languageCode == "mr") "demo_data_mr.json" else "demo_data_en.json"
            println("Loading JSON file: $jsonFileName")
            // A missing resource throws IllegalArgumentException, which goes to the catch block
            // below.
            val jsonString = loadDemoDataJson(jsonFileName)
            println("JSON content loaded, length: ${jsonString.length}")

            // Parse JSON
            val demoData = manager.gson.fromJson(jsonString, DemoData::class.java)
            println("JSON parsed successfully")
            println("School: ${demoData.school.name}")
            println("Classes count: ${demoData.classes.size}")
            println("Students count: ${demoData.students.size}")

            // Insert school
            println("Inserting school...")
            val schoolData = School(
                name = demoData.school.name,
                udise = demoData.school.udise,
                address = demoData.school.address,
                administration = demoData.school.administration,
                email = demoData.school.email,
                boardName = demoData.school.boardName,
                affiliationNo = demoData.school.affiliationNo,
                phoneNo = demoData.school.phoneNo,
                approvalNo = demoData.school.approvalNo
            )
            // The returned id becomes the schoolId of every class inserted below.
            val schoolId = manager.database.schoolDao().insertSchool(schoolData)
            println("School inserted with ID: $schoolId")

            // Store class IDs by index
            val classIdsByIndex = mutableListOf<Long>()
            // The year is read once, so every class gets the same academicYear even if loading
            // runs across a year boundary.
            val currentAcademicYear = DemoDataManager.getCurrentAcademicYear()
            println("Academic year: $currentAcademicYear")

            // Insert all classes and collect subjects for batch insert
            println("Inserting classes and preparing subjects...")
            val allSubjects = mutableListOf<Subject>()
            // When a class has subjects, their displayOrder is their position in its list, so
            // ["Math", "Science"] gives 0 and 1. A class whose subjects list is null adds no
            // subjects.
            demoData.classes.forEachIndexed { index, classData ->
                val classToInsert = Class(
                    schoolId = schoolId,
                    grade = classData.grade,
                    name = classData.name,
                    academicYear = currentAcademicYear
                )
                // Ids are appended in the same order as demoData.classes, so classIdsByIndex[i] is
                // the database id of the i-th JSON class, and the student mapping depends on that.
                val classId = manager.database.classDao().insertClass(classToInsert)
                classIdsByIndex.add(classId) // Store ID by index
                println("Class $index inserted: Grade ${classData.grade}${classData.name} with ID: $classId")

                // Collect subjects for batch insertion
                classData.subjects?.forEachIndexed { subjectIndex, subjectName ->
                    allSubjects.add(Subject(
                        name = subjectName,
                        classId = classId,
                        displayOrder = subjectIndex
                    ))
                }
            }

            // Batch insert all subjects at once
            if (allSubjects.isNotEmpty()) {
                // Subjects go in only after all classes exist, because each one needs its class's
                // generated id; the isNotEmpty guard skips the call when no class has subjects.
                manager.database.subjectDao().insertAll(allSubjects)
                println("All subjects batch-inserted. Total: ${allSubjects.size}")
            }

            println("All classes inserted. Total: ${classIdsByIndex.size}")

            // Batch insert all students with mapped classIds
            println("Batch inserting students...")
            val studentsToInsert = mutableListOf<Student>()
            // Students whose classIndex is at or beyond the number of inserted classes are dropped
            // without a message. With 3 classes, classIndex 2 maps to the third id and classIndex
            // 3 is skipped.
            demoData.students.forEach { studentData ->
                // Map JSON classIndex to actual classId
                if (studentData.classIndex < classIdsByIndex.size) {
                    val actualClassId = classIdsByIndex[studentData.classIndex]
                    // Every field is copied unchanged from the JSON except classId, which is
                    // remapped, and photo, which is always null.
                    studentsToInsert.add(
                        Student(
                            classId = actualClassId,
                            rollNo = studentData.rollNo,
                            firstName = studentData.firstName,
                            fathersName = studentData.fathersName,
                            surname = studentData.surname,
                            sex = studentData.sex,
                            dob = studentData.dob,
                            bloodGroup = studentData.bloodGroup,
                            fathersContact = studentData.fathersContact,
                            address = studentData.address,
                            mothersName = studentData.mothersName,
                            mothersContact = studentData.mothersContact,
                            fathersProfession = studentData.fathersProfession,
                            mothersProfession = studentData.mothersProfession,
                            isActive = studentData.isActive,
                            deletedAt = studentData.deletedAt,
                            deletedBy = studentData.deletedBy,
                            deletionReason = studentData.deletionReason,
                            leftClass = studentData.leftClass,
                            remark = studentData.remark,
                            leftAcademicYear = studentData.leftAcademicYear,
                            genRegiNo = studentData.genRegiNo,
                            classAdmissionDate = studentData.classAdmissionDate,
                            character = studentData.character,
                            academicProgress = studentData.academicProgress,
                            birthPlace = studentData.birthPlace,
                            birthPlaceAddress = studentData.birthPlaceAddress,
                            religion = studentData.religion,
                            caste = studentData.caste,
                            subCaste = studentData.subCaste,
                            casteCategory = studentData.casteCategory,
                            minority = studentData.minority,
                            nationality = studentData.nationality,
                            motherTongue = studentData.motherTongue,
                            adharNo = studentData.adharNo,
                            studentId = studentData.studentId,
                            email = studentData.email,
                            photo = null
                        )
                    )
                }
            }
            if (studentsToInsert.isNotEmpty()) {
                // All kept students go in with one call. When none are kept, the call is skipped,
                // and the log below reports 0.
                manager.database.studentDao().insertStudents(studentsToInsert)
            }
            println("Students batch-inserted: ${studentsToInsert.size}")

            // Mark demo mode as enabled
            manager.setDemoMode(true)
            println("Demo mode enabled")

            println("========== DEMO DATA LOADING COMPLETED ==========")

        } catch (e: Exception) {
            println("========== DEMO DATA LOADING FAILED ==========")
            println("Error: ${e.message}")
            e.printStackTrace()
            // Rethrowing passes the failure to whoever runs this function; with logging alone, a
            // failed load would look like a success.
            throw e
        }
    }
}
