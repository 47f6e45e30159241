/*
 * Defines the string keys for evaluation types, evaluation tools and semesters, which tools belong
 * to each evaluation type, and functions that turn a key into an English or Marathi label. The
 * keys are the values the code compares and groups, and the labels are only produced from them on
 * request. The two maps share the same five type keys and the same tool keys, and differ only in
 * how the Summative tools are ordered. Each display function picks a language with `isMarathi` and
 * then matches the key with a `when`. Unknown or null keys fall back to a prompt, a dash or the
 * raw key, depending on the function.
 */
package com.belsaria.classmanager.util

object TestEvaluationConstants {

    // --- Evaluation Tool keys ---
    const val TOOL_KEY_WRITTEN_TEST = "TOOL_WRITTEN_TEST"
    /**
     * The display functions match these exact strings in their `when` branches, so a renamed value
     * needs its branches in both languages changed with it.
     */
    const val TOOL_KEY_ORAL_WORK = "TOOL_ORAL_WORK"
    const val TOOL_KEY_ACTIVITY = "TOOL_ACTIVITY"
    // Specific to Formative
    const val TOOL_KEY_INITIATIVE = "TOOL_INITIATIVE"
    const val TOOL_KEY_PROJECT = "TOOL_PROJECT"
    const val TOOL_KEY_HOMEWORK = "TOOL_HOMEWORK"
    const val TOOL_KEY_OTHER_FORMATIVE = "TOOL_OTHER_FORMATIVE"
    // Specific to Summative
    const val TOOL_KEY_ORAL_EXAM = "TOOL_ORAL_EXAM"
    const val TOOL_KEY_PRACTICAL_EXAM = "TOOL_PRACTICAL_EXAM"
    /**
     * Written Exam and Oral Exam appear in both the Summative and Annual lists of each map, so a
     * tool key alone does not say which evaluation type it came from.
     */
    const val TOOL_KEY_WRITTEN_EXAM = "TOOL_WRITTEN_EXAM"
    // Specific to Annual (Note: WRITTEN_EXAM and ORAL_EXAM are shared)
    const val TOOL_KEY_PRACTICAL_ANNUAL = "TOOL_PRACTICAL_ANNUAL"
    const val TOOL_KEY_ASSIGNMENT_ANNUAL = "TOOL_ASSIGNMENT_ANNUAL"
    // Specific to Practice
    const val TOOL_KEY_UNIT_TEST_PRACTICE = "TOOL_UNIT_TEST_PRACTICE"
    const val TOOL_KEY_LOUD_READING_PRACTICE = "TOOL_LOUD_READING_PRACTICE"
    const val TOOL_KEY_FIELD_WORK_PRACTICE = "TOOL_FIELD_WORK_PRACTICE"
    // Specific to Other
    const val TOOL_KEY_COMPETITIVE_EXAM_OTHER_EVAL = "TOOL_COMPETITIVE_EXAM_OTHER_EVAL"
    const val TOOL_KEY_PAT_OTHER_EVAL = "TOOL_PAT_OTHER_EVAL"
    const val TOOL_KEY_NAS_OTHER_EVAL = "TOOL_NAS_OTHER_EVAL"
    const val TOOL_KEY_SAS_OTHER_EVAL = "TOOL_SAS_OTHER_EVAL"

    // Default / Placeholder Tools
    const val TOOL_KEY_DEFAULT_SELECT_EVAL_TYPE = "TOOL_DEFAULT_SELECT_EVAL_TYPE"
    /**
     * Neither map lists this key. Code outside the maps reaches it through
     * `DEFAULT_SPECIFY_MANUALLY_TOOL`.
     */
    const val TOOL_KEY_DEFAULT_SPECIFY_MANUALLY = "TOOL_DEFAULT_SPECIFY_MANUALLY"

    // --- Evaluation Type keys ---
    const val EVAL_KEY_FORMATIVE = "EVAL_FORMATIVE"
    const val EVAL_KEY_SUMMATIVE = "EVAL_SUMMATIVE"
    const val EVAL_KEY_ANNUAL = "EVAL_ANNUAL"
    const val EVAL_KEY_PRACTICE = "EVAL_PRACTICE"
    const val EVAL_KEY_OTHER = "EVAL_OTHER"

    // The World Around Us as one subject (the CCE resolver's unified slot names)
    const val TWAU_SUBJECT_EN = "The World Around Us"
    const val TWAU_SUBJECT_MR = "आपल्या सभोवतालचे जग"

    /**
     * Lists the same five keys that key both maps. `mapOf` keeps insertion order, so iterating a
     * map's keys gives this same order.
     */
    val EVAL_TYPE_KEYS_ORDERED = listOf(
        EVAL_KEY_FORMATIVE,
        EVAL_KEY_SUMMATIVE,
        EVAL_KEY_ANNUAL,
        EVAL_KEY_PRACTICE,
        EVAL_KEY_OTHER
    )

    /**
     * A type key outside the five gets null from `get`, not an empty list. For example,
     * `EVAL_TOOLS_MAP[EVAL_KEY_SUMMATIVE]` gives Oral Exam, Practical Exam, Written Exam, in that
     * order.
     */
    val EVAL_TOOLS_MAP: Map<String, List<String>> = mapOf(
        EVAL_KEY_FORMATIVE to listOf(
            TOOL_KEY_ORAL_WORK,
            TOOL_KEY_ACTIVITY,
            TOOL_KEY_INITIATIVE,
            TOOL_KEY_PROJECT,
            TOOL_KEY_WRITTEN_TEST,
            TOOL_KEY_HOMEWORK,
            TOOL_KEY_OTHER_FORMATIVE
        ),
        EVAL_KEY_SUMMATIVE to listOf(
            TOOL_KEY_ORAL_EXAM,
            TOOL_KEY_PRACTICAL_EXAM,
            TOOL_KEY_WRITTEN_EXAM
        ),
        EVAL_KEY_ANNUAL to listOf(
            TOOL_KEY_WRITTEN_EXAM,
            TOOL_KEY_ORAL_EXAM,
            TOOL_KEY_PRACTICAL_ANNUAL,
            TOOL_KEY_ASSIGNMENT_ANNUAL
        ),
        EVAL_KEY_PRACTICE to listOf(
            TOOL_KEY_UNIT_TEST_PRACTICE,
            TOOL_KEY_LOUD_READING_PRACTICE,
            TOOL_KEY_FIELD_WORK_PRACTICE
        ),
        EVAL_KEY_OTHER to listOf(
            TOOL_KEY_COMPETITIVE_EXAM_OTHER_EVAL,
            TOOL_KEY_PAT_OTHER_EVAL,
            TOOL_KEY_NAS_OTHER_EVAL,
            TOOL_KEY_SAS_OTHER_EVAL
        )
    )

    /**
     * This one-item list holds the prompt tool, whose label asks the user to pick an evaluation
     * type first.
     */
    val DEFAULT_EVAL_TOOLS = listOf(TOOL_KEY_DEFAULT_SELECT_EVAL_TYPE)
    val DEFAULT_SPECIFY_MANUALLY_TOOL = TOOL_KEY_DEFAULT_SPECIFY_MANUALLY

    /**
     * Holds the same tools per type as `EVAL_TOOLS_MAP`, except that the Summative list is ordered
     * Written, Oral, Practical instead of Oral, Practical, Written. Its first Summative item is
     * therefore Written Exam instead of Oral Exam.
     */
    val CREATE_TEST_EVAL_TOOLS_MAP: Map<String, List<String>> = mapOf(
        EVAL_KEY_FORMATIVE to listOf(
            TOOL_KEY_ORAL_WORK,
            TOOL_KEY_ACTIVITY,
            TOOL_KEY_INITIATIVE,
            TOOL_KEY_PROJECT,
            TOOL_KEY_WRITTEN_TEST,
            TOOL_KEY_HOMEWORK,
            TOOL_KEY_OTHER_FORMATIVE
        ),
        EVAL_KEY_SUMMATIVE to listOf(
            TOOL_KEY_WRITTEN_EXAM,
            TOOL_KEY_ORAL_EXAM,
            TOOL_KEY_PRACTICAL_EXAM
        ),
        EVAL_KEY_ANNUAL to listOf(
            TOOL_KEY_WRITTEN_EXAM,
            TOOL_KEY_ORAL_EXAM,
            TOOL_KEY_PRACTICAL_ANNUAL,
            TOOL_KEY_ASSIGNMENT_ANNUAL
        ),
        EVAL_KEY_PRACTICE to listOf(
            TOOL_KEY_UNIT_TEST_PRACTICE,
            TOOL_KEY_LOUD_READING_PRACTICE,
            TOOL_KEY_FIELD_WORK_PRACTICE
        ),
        EVAL_KEY_OTHER to listOf(
            TOOL_KEY_COMPETITIVE_EXAM_OTHER_EVAL,
            TOOL_KEY_PAT_OTHER_EVAL,
            TOOL_KEY_NAS_OTHER_EVAL,
            TOOL_KEY_SAS_OTHER_EVAL
        )
    )

    // --- Semester keys ---
    const val SEMESTER_KEY_SEMESTER_1 = "SEMESTER_1"
    const val SEMESTER_KEY_SEMESTER_2 = "SEMESTER_2"
    const val SEMESTER_KEY_ANNUAL = "SEMESTER_ANNUAL"
    /**
     * This placeholder is kept out of `SEMESTER_KEYS_ORDERED`, so iterating the real semesters
     * never yields it. It only has a label in `getSemesterDisplayString`.
     */
    const val SEMESTER_KEY_DEFAULT = "SEMESTER_DEFAULT_SELECT"

    /**
     * Only the three real semesters are listed here, in the order Semester 1, Semester 2, Annual.
     */
    val SEMESTER_KEYS_ORDERED = listOf(
        SEMESTER_KEY_SEMESTER_1,
        SEMESTER_KEY_SEMESTER_2,
        SEMESTER_KEY_ANNUAL
    )

    /**
     * A null or unrecognised key gives the "select evaluation type" prompt in the chosen language,
     * never the raw key. For example, "EVAL_SUMMATIVE" gives "Summative", while null or "X" gives
     * "Select Evaluation Type".
     */
    fun getEvalTypeDisplayString(key: String?, isMarathi: Boolean = false): String {
        return if (isMarathi) {
            when (key) {
                EVAL_KEY_ANNUAL -> "वार्षिक"
                EVAL_KEY_SUMMATIVE -> "संकलित"
                EVAL_KEY_FORMATIVE -> "आकारिक"
                EVAL_KEY_PRACTICE -> "सराव"
                EVAL_KEY_OTHER -> "इतर"
                else -> "मूल्यांकनाचा प्रकार निवडा"
            }
        } else {
            when (key) {
                EVAL_KEY_ANNUAL -> "Annual"
                EVAL_KEY_SUMMATIVE -> "Summative"
                EVAL_KEY_FORMATIVE -> "Formative"
                EVAL_KEY_PRACTICE -> "Practice"
                EVAL_KEY_OTHER -> "Other"
                else -> "Select Evaluation Type"
            }
        }
    }

    /**
     * A recognised key gives its label. An unknown non-null key comes back unchanged, so
     * "TOOL_NEW" gives "TOOL_NEW", and null gives "-". Both language branches cover the same 21
     * tool keys.
     */
    fun getToolDisplayString(key: String?, isMarathi: Boolean = false): String {
        return if (isMarathi) {
            when (key) {
                TOOL_KEY_ACTIVITY -> "प्रात्यक्षिक / प्रयोग"
                TOOL_KEY_ORAL_WORK -> "तोंडी काम"
                TOOL_KEY_WRITTEN_TEST -> "लेखी परीक्षा" // Same text as WRITTEN_EXAM
                // Formative
                TOOL_KEY_INITIATIVE -> "उपक्रम"
                TOOL_KEY_PROJECT -> "प्रकल्प"
                TOOL_KEY_HOMEWORK -> "गृहपाठ"
                TOOL_KEY_OTHER_FORMATIVE -> "इतर"
                // Summative
                TOOL_KEY_WRITTEN_EXAM -> "लेखी परीक्षा"
                TOOL_KEY_ORAL_EXAM -> "तोंडी परीक्षा"
                TOOL_KEY_PRACTICAL_EXAM -> "प्रात्यक्षिक परीक्षा"
                // Annual
                TOOL_KEY_PRACTICAL_ANNUAL -> "प्रात्यक्षिक"
                TOOL_KEY_ASSIGNMENT_ANNUAL -> "स्वाध्याय"
                // Practice
                TOOL_KEY_UNIT_TEST_PRACTICE -> "घटक चाचणी"
                TOOL_KEY_LOUD_READING_PRACTICE -> "मोठ्याने वाचन"
                TOOL_KEY_FIELD_WORK_PRACTICE -> "क्षेत्र भेट"
                // Other
                TOOL_KEY_COMPETITIVE_EXAM_OTHER_EVAL -> "स्पर्धा परीक्षा"
                // These three labels are identical in both language branches.
                TOOL_KEY_PAT_OTHER_EVAL -> "PAT"
                TOOL_KEY_NAS_OTHER_EVAL -> "NAS"
                TOOL_KEY_SAS_OTHER_EVAL -> "SAS"
                // Defaults
                TOOL_KEY_DEFAULT_SELECT_EVAL_TYPE -> "प्रथम मूल्यांकनाचा प्रकार निवडा"
                TOOL_KEY_DEFAULT_SPECIFY_MANUALLY -> "स्वतः नमूद करा"
                else -> key ?: "-"
            }
        } else {
            // The branches are listed in a different order from the Marathi branch. Every branch
            // compares against a distinct constant, so the order does not change any result.
            when (key) {
                TOOL_KEY_PROJECT -> "Project"
                TOOL_KEY_NAS_OTHER_EVAL -> "NAS"
                TOOL_KEY_INITIATIVE -> "Initiative"
                TOOL_KEY_PRACTICAL_EXAM -> "Practical Exam"
                TOOL_KEY_WRITTEN_EXAM -> "Written Exam"
                TOOL_KEY_WRITTEN_TEST -> "Written Test"
                TOOL_KEY_PRACTICAL_ANNUAL -> "Practical Annual"
                TOOL_KEY_ACTIVITY -> "Activity"
                TOOL_KEY_ORAL_EXAM -> "Oral Exam"
                TOOL_KEY_ORAL_WORK -> "Oral Work"
                TOOL_KEY_UNIT_TEST_PRACTICE -> "Unit Test Practice"
                TOOL_KEY_SAS_OTHER_EVAL -> "SAS"
                TOOL_KEY_COMPETITIVE_EXAM_OTHER_EVAL -> "Competitive Exam"
                TOOL_KEY_FIELD_WORK_PRACTICE -> "Field Work Practice"
                TOOL_KEY_DEFAULT_SPECIFY_MANUALLY -> "Specify Manually"
                TOOL_KEY_ASSIGNMENT_ANNUAL -> "Assignment Annual"
                TOOL_KEY_LOUD_READING_PRACTICE -> "Loud Reading Practice"
                TOOL_KEY_HOMEWORK -> "Homework"
                TOOL_KEY_OTHER_FORMATIVE -> "Other Formative"
                TOOL_KEY_PAT_OTHER_EVAL -> "PAT"
                TOOL_KEY_DEFAULT_SELECT_EVAL_TYPE -> "Select Evaluation Type First"
                else -> key ?: "-"
            }
        }
    }

    /**
     * Null and `SEMESTER_KEY_DEFAULT` both give the "Select Semester" prompt, while any other
     * unknown key is returned unchanged. `SEMESTER_KEY_ANNUAL` has the same label as
     * `EVAL_KEY_ANNUAL` in each language, so the label alone does not show which key produced it.
     */
    fun getSemesterDisplayString(key: String?, isMarathi: Boolean = false): String {
        return if (isMarathi) {
            when (key) {
                SEMESTER_KEY_SEMESTER_1 -> "सत्र १"
                SEMESTER_KEY_SEMESTER_2 -> "सत्र २"
                SEMESTER_KEY_ANNUAL -> "वार्षिक"
                SEMESTER_KEY_DEFAULT -> "सत्र निवडा"
                else -> key ?: "सत्र निवडा"
            }
        } else {
            when (key) {
                SEMESTER_KEY_SEMESTER_1 -> "Semester 1"
                SEMESTER_KEY_SEMESTER_2 -> "Semester 2"
                SEMESTER_KEY_ANNUAL -> "Annual"
                SEMESTER_KEY_DEFAULT -> "Select Semester"
                else -> key ?: "Select Semester"
            }
        }
    }
}
