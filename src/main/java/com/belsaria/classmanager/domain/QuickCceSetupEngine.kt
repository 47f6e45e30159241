package com.belsaria.classmanager.domain

import com.belsaria.classmanager.util.CceLogicRules

/**
 * The Dynamic Table Engine for the Super Simplified Assessment Wizard.
 * Maps in logical preset grids depending on the selected class standard.
 */
object QuickCceSetupEngine {

    /**
     * Returns standard tool set (key, defaultMarks) layout per standard.
     * Handles background auto-distribution weightings.
     */
    fun getPresetToolsForGrade(grade: Int, isCoCurricular: Boolean = false): List<QuickCceToolPreset> {
        // Any grade outside 1..8, such as 0, 9 or a negative value, falls back to the 1st/2nd
        // preset instead of failing. For example, grade 12 gets the grade 1 lists. This clamping
        // applies only here; calculateCompliance passes its grade through unchanged.
        val safeGrade = if (grade in 1..8) grade else 1

        // The co-curricular branch returns early and never reaches the regular table. Its lists
        // have nine entries with no TOOL_WRITTEN_TEST, and that weight moves to TOOL_ACTIVITY and
        // TOOL_INITIATIVE. In every band, including both of these, each row's included formative
        // and summative marks add to 100.
        if (isCoCurricular) {
            return when (safeGrade) {
                // Formative 20+20+15+15 = 70 and summative 10+20 = 30. Disabled tools stay in the
                // list at 0.0 marks, so every band returns the same keys in the same order, with
                // formative tools first and summative tools after.
                1, 2 -> listOf(
                    QuickCceToolPreset("TOOL_ACTIVITY", "EVAL_FORMATIVE", 20.0, true),
                    QuickCceToolPreset("TOOL_INITIATIVE", "EVAL_FORMATIVE", 20.0, true),
                    QuickCceToolPreset("TOOL_HOMEWORK", "EVAL_FORMATIVE", 15.0, true),
                    QuickCceToolPreset("TOOL_ORAL_WORK", "EVAL_FORMATIVE", 15.0, true),
                    QuickCceToolPreset("TOOL_PROJECT", "EVAL_FORMATIVE", 0.0, false),
                    QuickCceToolPreset("TOOL_OTHER_FORMATIVE", "EVAL_FORMATIVE", 0.0, false),
                    QuickCceToolPreset("TOOL_ORAL_EXAM", "EVAL_SUMMATIVE", 10.0, true),
                    QuickCceToolPreset("TOOL_PRACTICAL_EXAM", "EVAL_SUMMATIVE", 0.0, false),
                    QuickCceToolPreset("TOOL_WRITTEN_EXAM", "EVAL_SUMMATIVE", 20.0, true)
                )
                // Formative drops to 60 because homework and oral work fall to 10 each, and the
                // written exam rises to 30 to keep the total at 100.
                3, 4 -> listOf(
                    QuickCceToolPreset("TOOL_ACTIVITY", "EVAL_FORMATIVE", 20.0, true),
                    QuickCceToolPreset("TOOL_INITIATIVE", "EVAL_FORMATIVE", 20.0, true),
                    QuickCceToolPreset("TOOL_HOMEWORK", "EVAL_FORMATIVE", 10.0, true),
                    QuickCceToolPreset("TOOL_ORAL_WORK", "EVAL_FORMATIVE", 10.0, true),
                    QuickCceToolPreset("TOOL_PROJECT", "EVAL_FORMATIVE", 0.0, false),
                    QuickCceToolPreset("TOOL_OTHER_FORMATIVE", "EVAL_FORMATIVE", 0.0, false),
                    QuickCceToolPreset("TOOL_ORAL_EXAM", "EVAL_SUMMATIVE", 10.0, true),
                    QuickCceToolPreset("TOOL_PRACTICAL_EXAM", "EVAL_SUMMATIVE", 0.0, false),
                    QuickCceToolPreset("TOOL_WRITTEN_EXAM", "EVAL_SUMMATIVE", 30.0, true)
                )
                // Formative 15+15+10+10 = 50 and summative 10+40 = 50. Unlike the regular 5/6
                // preset, activity stays included here.
                5, 6 -> listOf(
                    QuickCceToolPreset("TOOL_ACTIVITY", "EVAL_FORMATIVE", 15.0, true),
                    QuickCceToolPreset("TOOL_INITIATIVE", "EVAL_FORMATIVE", 15.0, true),
                    QuickCceToolPreset("TOOL_HOMEWORK", "EVAL_FORMATIVE", 10.0, true),
                    QuickCceToolPreset("TOOL_ORAL_WORK", "EVAL_FORMATIVE", 10.0, true),
                    QuickCceToolPreset("TOOL_PROJECT", "EVAL_FORMATIVE", 0.0, false),
                    QuickCceToolPreset("TOOL_OTHER_FORMATIVE", "EVAL_FORMATIVE", 0.0, false),
                    QuickCceToolPreset("TOOL_ORAL_EXAM", "EVAL_SUMMATIVE", 10.0, true),
                    QuickCceToolPreset("TOOL_PRACTICAL_EXAM", "EVAL_SUMMATIVE", 0.0, false),
                    QuickCceToolPreset("TOOL_WRITTEN_EXAM", "EVAL_SUMMATIVE", 40.0, true)
                )
                else -> listOf( // 7, 8
                    QuickCceToolPreset("TOOL_ACTIVITY", "EVAL_FORMATIVE", 10.0, true),
                    QuickCceToolPreset("TOOL_INITIATIVE", "EVAL_FORMATIVE", 10.0, true),
                    QuickCceToolPreset("TOOL_HOMEWORK", "EVAL_FORMATIVE", 10.0, true),
                    QuickCceToolPreset("TOOL_ORAL_WORK", "EVAL_FORMATIVE", 10.0, true),
                    QuickCceToolPreset("TOOL_PROJECT", "EVAL_FORMATIVE", 0.0, false),
                    QuickCceToolPreset("TOOL_OTHER_FORMATIVE", "EVAL_FORMATIVE", 0.0, false),
                    QuickCceToolPreset("TOOL_ORAL_EXAM", "EVAL_SUMMATIVE", 10.0, true),
                    QuickCceToolPreset("TOOL_PRACTICAL_EXAM", "EVAL_SUMMATIVE", 0.0, false),
                    QuickCceToolPreset("TOOL_WRITTEN_EXAM", "EVAL_SUMMATIVE", 50.0, true)
                )
            }
        }

        // Regular subjects keep ten entries per band, and TOOL_WRITTEN_TEST always leads. Each
        // step up in band moves 10 marks from formative to the summative written exam: 20, 30, 40,
        // then 50.
        return when (safeGrade) {
            1, 2 -> listOf( // 1st/2nd Std (Total Formative: 70 | Weights: 20, 15, 15, 10, 10)
                QuickCceToolPreset("TOOL_WRITTEN_TEST", "EVAL_FORMATIVE", 20.0, true),
                QuickCceToolPreset("TOOL_HOMEWORK", "EVAL_FORMATIVE", 15.0, true),
                QuickCceToolPreset("TOOL_ORAL_WORK", "EVAL_FORMATIVE", 15.0, true),
                QuickCceToolPreset("TOOL_INITIATIVE", "EVAL_FORMATIVE", 10.0, true),
                QuickCceToolPreset("TOOL_ACTIVITY", "EVAL_FORMATIVE", 10.0, true),
                QuickCceToolPreset("TOOL_PROJECT", "EVAL_FORMATIVE", 0.0, false),
                QuickCceToolPreset("TOOL_OTHER_FORMATIVE", "EVAL_FORMATIVE", 0.0, false),
                QuickCceToolPreset("TOOL_ORAL_EXAM", "EVAL_SUMMATIVE", 10.0, true),
                QuickCceToolPreset("TOOL_PRACTICAL_EXAM", "EVAL_SUMMATIVE", 0.0, false),
                QuickCceToolPreset("TOOL_WRITTEN_EXAM", "EVAL_SUMMATIVE", 20.0, true)
            )
            3, 4 -> listOf( // 3rd/4th Std (Total Formative: 60 | Weights: 20, 10, 10, 10, 10)
                QuickCceToolPreset("TOOL_WRITTEN_TEST", "EVAL_FORMATIVE", 20.0, true),
                QuickCceToolPreset("TOOL_HOMEWORK", "EVAL_FORMATIVE", 10.0, true),
                QuickCceToolPreset("TOOL_ORAL_WORK", "EVAL_FORMATIVE", 10.0, true),
                QuickCceToolPreset("TOOL_INITIATIVE", "EVAL_FORMATIVE", 10.0, true),
                QuickCceToolPreset("TOOL_ACTIVITY", "EVAL_FORMATIVE", 10.0, true),
                QuickCceToolPreset("TOOL_PROJECT", "EVAL_FORMATIVE", 0.0, false),
                QuickCceToolPreset("TOOL_OTHER_FORMATIVE", "EVAL_FORMATIVE", 0.0, false),
                QuickCceToolPreset("TOOL_ORAL_EXAM", "EVAL_SUMMATIVE", 10.0, true),
                QuickCceToolPreset("TOOL_PRACTICAL_EXAM", "EVAL_SUMMATIVE", 0.0, false),
                QuickCceToolPreset("TOOL_WRITTEN_EXAM", "EVAL_SUMMATIVE", 30.0, true)
            )
            // From this band on, TOOL_ACTIVITY is set to 0.0 and excluded, so only four formative
            // tools carry marks.
            5, 6 -> listOf( // 5th/6th Std (Total Formative: 50 | Weights: 20, 10, 10, 10)
                QuickCceToolPreset("TOOL_WRITTEN_TEST", "EVAL_FORMATIVE", 20.0, true),
                QuickCceToolPreset("TOOL_HOMEWORK", "EVAL_FORMATIVE", 10.0, true),
                QuickCceToolPreset("TOOL_ORAL_WORK", "EVAL_FORMATIVE", 10.0, true),
                QuickCceToolPreset("TOOL_INITIATIVE", "EVAL_FORMATIVE", 10.0, true),
                QuickCceToolPreset("TOOL_ACTIVITY", "EVAL_FORMATIVE", 0.0, false),
                QuickCceToolPreset("TOOL_PROJECT", "EVAL_FORMATIVE", 0.0, false),
                QuickCceToolPreset("TOOL_OTHER_FORMATIVE", "EVAL_FORMATIVE", 0.0, false),
                QuickCceToolPreset("TOOL_ORAL_EXAM", "EVAL_SUMMATIVE", 10.0, true),
                QuickCceToolPreset("TOOL_PRACTICAL_EXAM", "EVAL_SUMMATIVE", 0.0, false),
                QuickCceToolPreset("TOOL_WRITTEN_EXAM", "EVAL_SUMMATIVE", 40.0, true)
            )
            else -> listOf( // 7th/8th Std (Total Formative: 40 | Weights: 10, 10, 10, 10)
                QuickCceToolPreset("TOOL_WRITTEN_TEST", "EVAL_FORMATIVE", 10.0, true),
                QuickCceToolPreset("TOOL_HOMEWORK", "EVAL_FORMATIVE", 10.0, true),
                QuickCceToolPreset("TOOL_ORAL_WORK", "EVAL_FORMATIVE", 10.0, true),
                QuickCceToolPreset("TOOL_INITIATIVE", "EVAL_FORMATIVE", 10.0, true),
                QuickCceToolPreset("TOOL_ACTIVITY", "EVAL_FORMATIVE", 0.0, false),
                QuickCceToolPreset("TOOL_PROJECT", "EVAL_FORMATIVE", 0.0, false),
                QuickCceToolPreset("TOOL_OTHER_FORMATIVE", "EVAL_FORMATIVE", 0.0, false),
                QuickCceToolPreset("TOOL_ORAL_EXAM", "EVAL_SUMMATIVE", 10.0, true),
                QuickCceToolPreset("TOOL_PRACTICAL_EXAM", "EVAL_SUMMATIVE", 0.0, false),
                QuickCceToolPreset("TOOL_WRITTEN_EXAM", "EVAL_SUMMATIVE", 50.0, true)
            )
        }
    }

    /**
     * Builds short test names (e.g. "स१ लेखी चाचणी", "T1 Written").
     */
    fun generateShortTestName(
        semesterKey: String,
        evalTypeKey: String,
        toolKey: String,
        isMarathi: Boolean = true
    ): String {
        // An unrecognised semester key falls back to a bare prefix, "स" or "Sem", so the result
        // always keeps its two-part "prefix tool" shape.
        val semPrefix = if (isMarathi) {
            when (semesterKey) {
                "SEMESTER_1" -> "स१"
                "SEMESTER_2" -> "स२"
                else -> "स"
            }
        } else {
            when (semesterKey) {
                "SEMESTER_1" -> "T1"
                "SEMESTER_2" -> "T2"
                else -> "Sem"
            }
        }

        // The tool label depends on both evalTypeKey and toolKey. The same toolKey can therefore
        // produce different text under the two evaluation types.
        val toolName = if (isMarathi) {
            // The summative table is checked first. A formative-only key passed with
            // EVAL_SUMMATIVE, such as TOOL_WRITTEN_TEST, gets the generic summative label, for
            // example "T1 Summative" in English.
            if (evalTypeKey == "EVAL_SUMMATIVE") {
                when (toolKey) {
                    "TOOL_WRITTEN_EXAM" -> "सं.लेखी"
                    "TOOL_ORAL_EXAM" -> "सं.तोंडी"
                    "TOOL_PRACTICAL_EXAM" -> "सं.प्रात्य."
                    else -> "संकलित"
                }
            } else {
                // Any key missing from this list, including the summative exam keys passed with a
                // non-summative type, falls to the generic "else" label.
                when (toolKey) {
                    "TOOL_WRITTEN_TEST" -> "लेखी चाचणी"
                    "TOOL_ORAL_WORK" -> "तोंडी"
                    "TOOL_HOMEWORK" -> "स्वाध्याय"
                    "TOOL_INITIATIVE" -> "उपक्रम"
                    "TOOL_ACTIVITY" -> "प्रात्यक्षिक"
                    "TOOL_PROJECT" -> "प्रकल्प"
                    "TOOL_OTHER_FORMATIVE" -> "इतर"
                    else -> "चाचणी"
                }
            }
        } else {
            // The English branch mirrors the Marathi branch key for key, so a new tool key must be
            // added to all four when blocks to get a specific label in both languages.
            if (evalTypeKey == "EVAL_SUMMATIVE") {
                when (toolKey) {
                    "TOOL_WRITTEN_EXAM" -> "Sum.Written"
                    "TOOL_ORAL_EXAM" -> "Sum.Oral"
                    "TOOL_PRACTICAL_EXAM" -> "Sum.Pract"
                    else -> "Summative"
                }
            } else {
                when (toolKey) {
                    "TOOL_WRITTEN_TEST" -> "Written"
                    "TOOL_ORAL_WORK" -> "Oral"
                    "TOOL_HOMEWORK" -> "Homework"
                    "TOOL_INITIATIVE" -> "Initiative"
                    "TOOL_ACTIVITY" -> "Activity"
                    "TOOL_PROJECT" -> "Project"
                    "TOOL_OTHER_FORMATIVE" -> "Other"
                    else -> "Test"
                }
            }
        }

        // The prefix and label are joined by a single space. For example, SEMESTER_2,
        // EVAL_FORMATIVE, TOOL_HOMEWORK and isMarathi = false give "T2 Homework".
        return "$semPrefix $toolName"
    }

    /**
     * Calculates dynamic limits compliance descriptors.
     */
    fun calculateCompliance(
        grade: Int,
        subjectName: String,
        tools: List<QuickCceToolEntry>
    ): QuickCceComplianceResult {
        // The limit lookup takes the grade as a string. Unlike getPresetToolsForGrade, no clamping
        // to 1..8 happens here, so grade 9 is looked up as "9".
        val gradeStr = grade.toString()
        // Both targets come from CceLogicRules per grade and subject. Every flag below is judged
        // against these values, not against the preset totals.
        val formativeMax = CceLogicRules.getMaxMarksLimit(gradeStr, subjectName, "EVAL_FORMATIVE")
        val summativeMax = CceLogicRules.getMaxMarksLimit(gradeStr, subjectName, "EVAL_SUMMATIVE")

        // Only included tools count; an excluded tool's marks are ignored even when nonzero. An
        // empty list or a list with nothing included gives 0.0. A tool whose evalTypeKey is
        // neither type is left out of both sums and the grand total.
        val fSum = tools.filter { it.isIncluded && it.evalTypeKey == "EVAL_FORMATIVE" }.sumOf { it.marks }
        val sSum = tools.filter { it.isIncluded && it.evalTypeKey == "EVAL_SUMMATIVE" }.sumOf { it.marks }

        // The grand total is reported for display only. No flag compares it against a combined
        // limit.
        val grandTotal = fSum + sSum
        // Completion uses exact Double equality, so a section must hit its target exactly. For
        // example, with a target of 70, a sum of 69.5 is neither complete nor exceeded.
        val isFOptimal = fSum == formativeMax
        val isSOptimal = sSum == summativeMax

        // The complete and exceeded flags are independent per section. A section under its target
        // has both false, and one over it has only exceeded true. isTotalComplete is true only
        // when both sections match exactly, never when one is over or under.
        return QuickCceComplianceResult(
            formativeSum = fSum,
            formativeTarget = formativeMax,
            isFormativeComplete = isFOptimal,
            isFormativeExceeded = fSum > formativeMax,
            summativeSum = sSum,
            summativeTarget = summativeMax,
            isSummativeComplete = isSOptimal,
            isSummativeExceeded = sSum > summativeMax,
            totalSum = grandTotal,
            isTotalComplete = isFOptimal && isSOptimal
        )
    }
}
