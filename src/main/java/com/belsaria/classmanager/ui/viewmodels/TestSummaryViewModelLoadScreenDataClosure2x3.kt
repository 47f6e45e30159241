package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.data.model.Test
import com.belsaria.classmanager.data.model.TestMarks

import kotlinx.coroutines.flow.update

/**
 * Merges the class roster with students that have marks for the test, builds the
 * `StudentMarkEntry` list, publishes it to the UI state and recalculates the test statistics.
 */
class TestSummaryViewModelLoadScreenDataClosure2x3(
    private val viewModel: TestSummaryViewModel,
    private val test: Test,
    private val allStudentsMap: Map<Long, Student>,
    private val classs: com.belsaria.classmanager.data.model.Class?,
    private val school: School?,
    private val isEditable: Boolean
) : suspend (List<Student>, List<TestMarks>) -> Unit {
    override suspend operator fun invoke(students: List<Student>, marks: List<TestMarks>) {
        val currentStudentIds = students.map { it.id }.toSet()
        // Students with marks for this test but no longer in the class roster are pulled from the
        // full student map so their marks still show.
        val missingMarkStudents = marks
            .mapNotNull { allStudentsMap[it.studentId] }
            .filterNot { currentStudentIds.contains(it.id) }

        // Duplicates by id are dropped before sorting, keeping the roster copy since it comes
        // first.
        val allStudents = (students + missingMarkStudents).distinctBy { it.id }.sortedWith(StudentRollNoComparator())

        val studentMarkEntries = allStudents.map { student ->
            val mark = marks.find { it.studentId == student.id }
            // Marks are shown rounded to whole numbers, e.g. 37.5 becomes "38"; no mark gives an
            // empty string.
            val marksString = mark?.marksObtained?.let { String.format(java.util.Locale.ROOT, "%.0f", it) } ?: ""
            
            // An active student whose class differs from the test's class is marked as transferred.
            val isTransferred = student.classId != test.classId && student.isActive
            val isInactive = !student.isActive
            
            StudentMarkEntry(
                student = student,
                attendanceStatus = mark?.attendanceStatus ?: true, // Default to present if no mark
                scoredMarks = marksString,
                initialMarks = mark?.marksObtained,
                percentage = if (mark != null) (if (test.maxMarks > 0.0) ((mark.marksObtained / test.maxMarks) * 100).toFloat() else 0.0f) else null,
                testMaxMarks = test.maxMarks,
                isTransferred = isTransferred,
                isInactive = isInactive
            )
        }

        // A missing class takes precedence over an empty roster when choosing the error message.
        viewModel._uiState.update { state ->
            state.copy(
                test = test,
                school = school,
                classDetails = classs,
                studentMarksList = studentMarkEntries,
                isLoading = false,
                error = if (classs == null) "Class details not found." else if (students.isEmpty()) "No students found in this class." else null,
                isEditable = isEditable
            )
        }

        // Calculate live statistics after everything is loaded
        viewModel.calculateTestStatistics(studentMarkEntries, test)
    }
}
