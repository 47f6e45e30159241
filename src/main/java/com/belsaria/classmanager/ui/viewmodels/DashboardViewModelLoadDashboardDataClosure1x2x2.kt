/*
 * Turns the received classes and students into dashboard state for one school. It narrows both
 * lists to the current academic year, counts students by sex and caste category, and builds
 * per-class rows. It then collects this month's remaining birthdays and writes everything in one
 * updateState call. Most statistics use the filtered lists, while classById and countsByClass use
 * the unfiltered inputs.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.util.AppLogger
import com.belsaria.classmanager.util.LocaleHelper
import com.belsaria.classmanager.util.MarathiTextUtils
import com.belsaria.classmanager.util.getCurrentDate

internal class DashboardViewModelLoadDashboardDataClosure1x2x2(
    private val viewModel: DashboardViewModel,
    private val currentYear: String,
    private val school: School,
) : suspend (List<Class>, List<Student>) -> Unit {
    override suspend fun invoke(classes: List<Class>, students: List<Student>) {
        AppLogger.i("DashboardViewModel", "Classes received: ${classes.size}, Active students: ${students.size}")

        // Fall back to all classes when none belong to the current academic year
        val hasYearMatch = classes.any { it.academicYear == currentYear }
        val filteredClasses = if (hasYearMatch) classes.filter { it.academicYear == currentYear } else classes
        val filteredClassIds = filteredClasses.map { it.id }.toSet()
        // Students are filtered only when some class matched; otherwise all are kept, even those
        // whose classId points at no class.
        val filteredStudents = if (hasYearMatch) {
            students.filter { filteredClassIds.contains(it.classId) }
        } else {
            students
        }
        AppLogger.i("DashboardViewModel", "Filtered: ${filteredClasses.size} classes, ${filteredStudents.size} students for display")

        val boy = filteredStudents.count {
            listOf("MALE", "M", "BOY", "मुलगा", "पुरुष").contains(it.sex.uppercase().trim())
        }
        val girl = filteredStudents.count {
            listOf("FEMALE", "F", "GIRL", "मुलगी", "स्त्री").contains(it.sex.uppercase().trim())
        }
        // Everyone whose trimmed, uppercased sex matches neither list lands here, blank values
        // included, since no value can match both lists.
        val transgender = (filteredStudents.size - boy - girl).coerceAtLeast(0)
        // Keys are uppercased and trimmed, so " obc" and "OBC" merge; a null category becomes N/A,
        // but an empty string stays its own key.
        val categories = filteredStudents.groupBy { it.casteCategory?.uppercase()?.trim() ?: "N/A" }.mapValues { it.value.size }

        // For the displayed classes these counts equal the filtered ones, because the filtered
        // students are exactly those in the kept classes.
        val countsByClass = students.groupBy { it.classId }
        val classItems = filteredClasses.map { cls ->
            ClassItem(cls.id, cls.name, cls.grade, countsByClass[cls.id]?.size ?: 0, cls.academicYear)
        }

        val classById = classes.associateBy { it.id }
        val isMarathi = LocaleHelper.getLanguage() == "mr"
        val today = getCurrentDate()
        val todayDay = today.dayOfMonth
        val todayMonth = today.monthNumber

        // Upcoming birthdays in the current month; dates are either year-first or day-first
        val birthdayList = filteredStudents.mapNotNull { s ->
            if (!s.isActive || s.dob.isBlank()) return@mapNotNull null
            val parts = s.dob.trim().split('/', '-', '.')
            if (parts.size != 3) return@mapNotNull null
            val day: Int; val month: Int; val year: Int
            // A four-character first part means year/month/day, e.g. 2012-03-15; anything else is
            // read as day/month/year, e.g. 15.3.2012.
            if (parts[0].length == 4) {
                year = parts[0].toIntOrNull() ?: return@mapNotNull null
                month = parts[1].toIntOrNull() ?: return@mapNotNull null
                day = parts[2].toIntOrNull() ?: return@mapNotNull null
            } else {
                day = parts[0].toIntOrNull() ?: return@mapNotNull null
                month = parts[1].toIntOrNull() ?: return@mapNotNull null
                year = parts[2].toIntOrNull() ?: return@mapNotNull null
            }
            // Only today or later days this month survive: with today the 10th, day 15 gives
            // daysUntil 5, and next month's birthdays never appear.
            if (month != todayMonth || day < todayDay) return@mapNotNull null
            val diff = day - todayDay
            val cls = classById[s.classId]
            val classText = if (cls != null) {
                val gradeText = if (isMarathi) MarathiTextUtils.getGradeInMarathiNumbers(cls.grade) else MarathiTextUtils.getGradeInEnglish(cls.grade)
                val divText = cls.name.trim()
                if (divText.isNotBlank()) "$gradeText $divText" else gradeText
            } else ""
            // Zero-pads the day and month, so 5.3.2012 displays as 05/03/2012.
            val displayDob = "${day.toString().padStart(2, '0')}/${month.toString().padStart(2, '0')}/$year"
            BirthdayStudentItem(s, classText, diff, displayDob)
        }.sortedBy { it.daysUntil }

        // The copy applies only when the current state is non-null; it ends loading and clears any
        // earlier error.
        viewModel.updateState { it?.copy(
            schoolId = school.id, schoolName = school.name, schoolAddress = school.address, schoolUdise = school.udise, schoolLogo = school.logo,
            totalStudents = filteredStudents.size, boysCount = boy, girlsCount = girl, transgenderCount = transgender, classCount = filteredClasses.size,
            categoryStats = categories, currentClasses = classItems, birthdayStudents = birthdayList, isLoading = false, error = null
        ) }
    }
}
