package com.belsaria.classmanager.data.model

// Constants for tool keys to ensure consistency.
const val TOOL_KEY_WRITTEN_TEST = "TOOL_WRITTEN_TEST"
const val TOOL_KEY_ORAL_WORK = "TOOL_ORAL_WORK"
const val TOOL_KEY_ACTIVITY = "TOOL_ACTIVITY"
const val TOOL_KEY_INITIATIVE = "TOOL_INITIATIVE"
const val TOOL_KEY_PROJECT = "TOOL_PROJECT"
const val TOOL_KEY_HOMEWORK = "TOOL_HOMEWORK"
const val TOOL_KEY_OTHER_FORMATIVE = "TOOL_OTHER_FORMATIVE"
const val TOOL_KEY_ORAL_EXAM = "TOOL_ORAL_EXAM"
const val TOOL_KEY_PRACTICAL_EXAM = "TOOL_PRACTICAL_EXAM"
const val TOOL_KEY_WRITTEN_EXAM = "TOOL_WRITTEN_EXAM"

// Constants for grades to ensure consistent ordering.
val ALL_GRADES_ORDERED = listOf("A1", "A2", "B1", "B2", "C1", "C2", "D", "E1", "E2", "N/A")

// The order in which formative tools should appear in the report.
val FORMATIVE_TOOL_KEYS_ORDERED = listOf(
    TOOL_KEY_WRITTEN_TEST,
    TOOL_KEY_ORAL_WORK,
    TOOL_KEY_ACTIVITY,
    TOOL_KEY_INITIATIVE,
    TOOL_KEY_PROJECT,
    TOOL_KEY_HOMEWORK,
    TOOL_KEY_OTHER_FORMATIVE
)

// The order in which summative tools should appear in the report.
val SUMMATIVE_TOOL_KEYS_ORDERED = listOf(
    TOOL_KEY_ORAL_EXAM,
    TOOL_KEY_PRACTICAL_EXAM,
    TOOL_KEY_WRITTEN_EXAM
)

/**
 * Calculates the grade based on a percentage score.
 * @param percentage The score as a percentage (0-100).
 * @return The corresponding grade string (e.g., "A1", "B2", "N/A").
 */
fun getGrade(percentage: Double?): String {
    // A null score means no maximum was available, which maps to "N/A", the last entry in
    // ALL_GRADES_ORDERED.
    if (percentage == null) {
        return "N/A"
    }
    // The checks run from the highest threshold down, so each score falls into the first band it
    // reaches; anything below 21 is "E2", including negatives.
    return when {
        percentage >= 91.0 -> "A1"
        percentage >= 81.0 -> "A2"
        percentage >= 71.0 -> "B1"
        percentage >= 61.0 -> "B2"
        percentage >= 51.0 -> "C1"
        percentage >= 41.0 -> "C2"
        percentage >= 33.0 -> "D"
        percentage >= 21.0 -> "E1"
        else -> "E2"
    }
}

// --- Calculation Helper Extension Functions ---

/**
 * Calculates and sets the category total and max total from its tools.
 */
fun CceEvaluationCategory.calculateTotals() {
    var calculatedTotal: Double? = null
    var calculatedMaxTotal: Double? = null
    // A tool with null marks or maximum is skipped, and the total stays null until the first value
    // arrives, so an empty or all-null category keeps a null total rather than 0.
    tools.forEach { tool ->
        tool.marks?.let { calculatedTotal = calculatedTotal?.plus(it) ?: it }
        tool.maxMarks?.let { calculatedMaxTotal = calculatedMaxTotal?.plus(it) ?: it }
    }
    categoryTotal = calculatedTotal
    categoryMaxTotal = calculatedMaxTotal
}

/**
 * Calculates subject totals and grade from its evaluation categories.
 */
fun CceSubjectPerformance.calculateSubjectTotalsAndGrade() {
    var calculatedSubjectTotal: Double? = null
    var calculatedSubjectMaxTotal: Double? = null
    evaluations.forEach { evaluation ->
        evaluation.categoryTotal?.let { calculatedSubjectTotal = calculatedSubjectTotal?.plus(it) ?: it }
        evaluation.categoryMaxTotal?.let { calculatedSubjectMaxTotal = calculatedSubjectMaxTotal?.plus(it) ?: it }
    }
    subjectTotal = calculatedSubjectTotal
    subjectMaxTotal = calculatedSubjectMaxTotal

    // If every category lacks a maximum, or the maximums sum to zero, the grade is "N/A" and no
    // division happens; marks without a maximum still reach subjectTotal.
    if (calculatedSubjectMaxTotal != null && calculatedSubjectMaxTotal > 0) {
        // A subject with maximums but no marks scores 0% and grade "E2"; for example, 45 out of 60
        // gives 75%, grade "B1".
        val percentage = ((calculatedSubjectTotal ?: 0.0) / calculatedSubjectMaxTotal) * 100
        subjectGrade = getGrade(percentage)
    } else {
        subjectGrade = "N/A"
    }
}

/**
 * Calculates grand totals and overall grade from subject performances.
 * @param expectedSubjectCount The number of subjects the class is configured for. If null or not positive, calculates max total from the student's actual data.
 */
fun CceStudentReport.calculateGrandTotalAndOverallGrade(expectedSubjectCount: Int? = null) {
    // Calculate the sum of all marks the student has received.
    var calculatedGrandTotal: Double? = null
    var calculatedGrandMaxTotal: Double? = null
    subjectPerformances.forEach { performance ->
        performance.subjectTotal?.let { calculatedGrandTotal = calculatedGrandTotal?.plus(it) ?: it }
        performance.subjectMaxTotal?.let { calculatedGrandMaxTotal = calculatedGrandMaxTotal?.plus(it) ?: it }
    }
    this.grandTotal = calculatedGrandTotal

    // A positive configured subject count fixes the maximum at 100 per subject, so missing
    // subjects count as zero; for example, 3 subjects and 240 marks give 240 / 300 = 80%, grade
    // "B1".
    val effectiveGrandMaxTotal: Double? = if (expectedSubjectCount != null && expectedSubjectCount > 0) {
        (expectedSubjectCount * 100.0)
    } else {
        calculatedGrandMaxTotal
    }
    this.grandMaxTotal = effectiveGrandMaxTotal

    // grandMaxTotal is a mutable property, so it is re-read and forced with !! after the null
    // check; a zero or missing maximum yields no percentage and "N/A".
    if (this.grandMaxTotal != null && this.grandMaxTotal!! > 0) {
        val overallPercentage = (this.grandTotal ?: 0.0) / this.grandMaxTotal!! * 100
        this.overallPercentage = overallPercentage
        this.overallGrade = getGrade(overallPercentage)
    } else {
        this.overallPercentage = null
        this.overallGrade = "N/A"
    }
}
