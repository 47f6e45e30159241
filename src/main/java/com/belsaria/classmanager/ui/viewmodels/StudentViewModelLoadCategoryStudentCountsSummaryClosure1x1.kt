/*
 * Turns each emitted student list into a map from caste category to counts of boys, girls and
 * others, kept separately for minority and non-minority students. It then publishes the map and
 * clears the loading flag. A null or blank category is grouped under N/A, and a null minority flag
 * counts as non-minority.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Student
import kotlinx.coroutines.flow.FlowCollector

class StudentViewModelLoadCategoryStudentCountsSummaryClosure1x1(private val viewModel: StudentViewModel) : FlowCollector<List<Student>> {
    override suspend fun emit(value: List<Student>) {
        val studentsInClass = value
        val summary = mutableMapOf<String, CategoryBreakdown>()
        studentsInClass.forEach { student ->
            val category = student.casteCategory.takeIf { !it.isNullOrBlank() } ?: "N/A"
            val isMinority = student.minority ?: false
            // On first sight of a category, getOrPut stores an empty breakdown; the updated copy
            // built below then replaces that entry.
            val currentBreakdown = summary.getOrPut(category) { CategoryBreakdown() }

            // Sex is uppercased before matching, so m, Male and MALE all count as boys, and any
            // unmatched or blank value counts as other. For example, a minority F and a
            // non-minority M in category A give A one minority girl and one non-minority boy.
            summary[category] = if (isMinority) {
                val currentMinorityCounts = currentBreakdown.minority
                currentBreakdown.copy(
                    minority = when (student.sex.uppercase()) {
                        "पुरुष", "M", "MALE" -> currentMinorityCounts.copy(boys = currentMinorityCounts.boys + 1)
                        "महिला", "F", "FEMALE" -> currentMinorityCounts.copy(girls = currentMinorityCounts.girls + 1)
                        else -> currentMinorityCounts.copy(other = currentMinorityCounts.other + 1)
                    }
                )
            } else {
                val currentNonMinorityCounts = currentBreakdown.nonMinority
                currentBreakdown.copy(
                    nonMinority = when (student.sex.uppercase()) {
                        "पुरुष", "M", "MALE" -> currentNonMinorityCounts.copy(boys = currentNonMinorityCounts.boys + 1)
                        "महिला", "F", "FEMALE" -> currentNonMinorityCounts.copy(girls = currentNonMinorityCounts.girls + 1)
                        else -> currentNonMinorityCounts.copy(other = currentNonMinorityCounts.other + 1)
                    }
                )
            }
        }
        viewModel._categoryStudentCountsSummary.value = summary
        // The flag is cleared only after the summary is set, and again on every later emission.
        viewModel._isLoadingStudentCountsSummary.value = false
    }
}
