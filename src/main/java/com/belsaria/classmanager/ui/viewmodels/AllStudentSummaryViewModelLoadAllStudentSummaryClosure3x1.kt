/*
 * Turns the loaded classes, their student lists and attendance records into one summary per class,
 * plus the sorted names of all categories. Each class is matched by position to a student list,
 * and its category summaries come from the view model. Present students are counted by looking up
 * each student's attendance record and sorting them into boys, girls or neither. The summaries are
 * then ordered by grade and name.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.AttendanceRecord
import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.Student

internal class AllStudentSummaryViewModelLoadAllStudentSummaryClosure3x1(
	private val classes: List<Class>,
	private val viewModel: AllStudentSummaryViewModel,
) : suspend (List<List<Student>>, List<AttendanceRecord>) -> Pair<List<StudentSummaryData>, List<String>> {

	override suspend fun invoke(
		studentsArrays: List<List<Student>>,
		attendanceRecords: List<AttendanceRecord>
	): Pair<List<StudentSummaryData>, List<String>> {

		// If a student has several records, only the last one in the list decides whether they are
		// present.
		val attendanceByStudent =
			attendanceRecords.associateBy(AttendanceRecord::studentId)

		val summaryDataList = mutableListOf<StudentSummaryData>()
		val allCategories = mutableSetOf<String>()

		classes.forEachIndexed { index, classEntity ->
			val students = studentsArrays[index]

			val categorySummaries = viewModel.calculateCategorySummaries(students)

			allCategories.addAll(categorySummaries.keys)

			var presentBoys = 0
			var presentGirls = 0
			var presentTotal = 0


			students.forEach { student ->
				val record = attendanceByStudent[student.id]
				// A student with no record counts as absent.
				if (record?.isPresent() == true) {
					presentTotal++
					val sex: String? = student.sex
					val isMale =
						sex?.equals("Male", true) == true ||
								sex?.equals("M", true) == true ||
								sex?.equals("पुरुष", true) == true
					val isFemale =
						sex?.equals("Female", true) == true ||
								sex?.equals("F", true) == true ||
								sex?.equals("महिला", true) == true
					// Students whose sex matches neither list, or is null, are counted in presentTotal
					// but in neither the boys nor the girls total.
					when {
						isMale -> presentBoys++
						isFemale -> presentGirls++
					}
				}
			}

			val totalStudents = students.size


			summaryDataList.add(
				StudentSummaryData(
					className = "${classEntity.grade}${classEntity.name}",
					categorySummaries = categorySummaries,
					totalStudents = totalStudents,
					classId = classEntity.id,
					presentBoys = presentBoys,
					presentGirls = presentGirls,
					totalPresent = presentTotal
				)
			)
		}

		summaryDataList.sortWith(
			compareBy<StudentSummaryData> { summary ->
				classes.find { cls -> "${cls.grade}${cls.name}" == summary.className }?.grade ?: 0
			}.thenBy { summary ->
				classes.find { cls -> "${cls.grade}${cls.name}" == summary.className }?.name ?: ""
			}
		)

		return summaryDataList to allCategories.sorted()
	}
}
