/*
 * Turns stored key strings for evaluation type, evaluation tool and semester into localized
 * display text through Compose Multiplatform string resources. Each function is composable because
 * stringResource has to be read during composition. Null or unmatched keys are handled differently
 * per function: type and semester show their select prompt, the full tool label shows the raw key
 * or "-", and the compact tool label hands anything without a short form to the full tool
 * function.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.runtime.Composable
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.eval_tool_activity
import classmanager.shared.generated.resources.eval_tool_assignment_annual
import classmanager.shared.generated.resources.eval_tool_competitive_exam
import classmanager.shared.generated.resources.eval_tool_field_work_practice
import classmanager.shared.generated.resources.eval_tool_homework
import classmanager.shared.generated.resources.eval_tool_initiative
import classmanager.shared.generated.resources.eval_tool_loud_reading_practice
import classmanager.shared.generated.resources.eval_tool_nas
import classmanager.shared.generated.resources.eval_tool_oral_exam
import classmanager.shared.generated.resources.eval_tool_oral_work
import classmanager.shared.generated.resources.eval_tool_other_formative
import classmanager.shared.generated.resources.eval_tool_pat
import classmanager.shared.generated.resources.eval_tool_practical_annual
import classmanager.shared.generated.resources.eval_tool_practical_exam
import classmanager.shared.generated.resources.eval_tool_project
import classmanager.shared.generated.resources.eval_tool_sas
import classmanager.shared.generated.resources.eval_tool_select_eval_type_first
import classmanager.shared.generated.resources.eval_tool_specify_manually
import classmanager.shared.generated.resources.eval_tool_unit_test_practice
import classmanager.shared.generated.resources.eval_tool_written_exam
import classmanager.shared.generated.resources.eval_tool_written_test
import classmanager.shared.generated.resources.eval_type_annual
import classmanager.shared.generated.resources.eval_type_formative
import classmanager.shared.generated.resources.eval_type_other
import classmanager.shared.generated.resources.eval_type_practice
import classmanager.shared.generated.resources.eval_type_select_prompt
import classmanager.shared.generated.resources.eval_type_summative
import classmanager.shared.generated.resources.semester_annual
import classmanager.shared.generated.resources.semester_one
import classmanager.shared.generated.resources.semester_select_prompt
import classmanager.shared.generated.resources.semester_two
import classmanager.shared.generated.resources.tool_short_activity
import classmanager.shared.generated.resources.tool_short_homework
import classmanager.shared.generated.resources.tool_short_initiative
import classmanager.shared.generated.resources.tool_short_oral_exam
import classmanager.shared.generated.resources.tool_short_oral_work
import classmanager.shared.generated.resources.tool_short_other
import classmanager.shared.generated.resources.tool_short_practical_exam
import classmanager.shared.generated.resources.tool_short_project
import classmanager.shared.generated.resources.tool_short_written_exam
import classmanager.shared.generated.resources.tool_short_written_test
import org.jetbrains.compose.resources.stringResource

/**
 * Recognizes exactly five type keys. Any other value, including null, gets the select prompt, so a
 * stored value that no branch matches looks the same as nothing selected.
 */
@Composable
fun localizedEvalTypeDisplay(key: String?): String {
    // String branches compare by equality, so matching is case-sensitive, and a null key matches
    // no branch and reaches else.
    return when (key) {
        "EVAL_ANNUAL" -> stringResource(Res.string.eval_type_annual)
        "EVAL_SUMMATIVE" -> stringResource(Res.string.eval_type_summative)
        "EVAL_FORMATIVE" -> stringResource(Res.string.eval_type_formative)
        "EVAL_PRACTICE" -> stringResource(Res.string.eval_type_practice)
        "EVAL_OTHER" -> stringResource(Res.string.eval_type_other)
        else -> stringResource(Res.string.eval_type_select_prompt)
    }
}

/**
 * Covers 21 tool keys, including the placeholder keys TOOL_DEFAULT_SELECT_EVAL_TYPE and
 * TOOL_DEFAULT_SPECIFY_MANUALLY, which map to their own prompt texts like any other key.
 */
@Composable
fun localizedEvalToolDisplay(key: String?): String {
    // The else branch does no resource lookup, so its result is not localized. An unmatched key
    // such as "TOOL_X" is shown verbatim as "TOOL_X", and null becomes "-".
    return when (key) {
        "TOOL_DEFAULT_SELECT_EVAL_TYPE" -> stringResource(Res.string.eval_tool_select_eval_type_first)
        "TOOL_PROJECT" -> stringResource(Res.string.eval_tool_project)
        "TOOL_NAS_OTHER_EVAL" -> stringResource(Res.string.eval_tool_nas)
        "TOOL_INITIATIVE" -> stringResource(Res.string.eval_tool_initiative)
        "TOOL_PRACTICAL_EXAM" -> stringResource(Res.string.eval_tool_practical_exam)
        "TOOL_WRITTEN_EXAM" -> stringResource(Res.string.eval_tool_written_exam)
        "TOOL_WRITTEN_TEST" -> stringResource(Res.string.eval_tool_written_test)
        "TOOL_PRACTICAL_ANNUAL" -> stringResource(Res.string.eval_tool_practical_annual)
        "TOOL_ACTIVITY" -> stringResource(Res.string.eval_tool_activity)
        "TOOL_ORAL_EXAM" -> stringResource(Res.string.eval_tool_oral_exam)
        "TOOL_ORAL_WORK" -> stringResource(Res.string.eval_tool_oral_work)
        "TOOL_UNIT_TEST_PRACTICE" -> stringResource(Res.string.eval_tool_unit_test_practice)
        "TOOL_SAS_OTHER_EVAL" -> stringResource(Res.string.eval_tool_sas)
        "TOOL_COMPETITIVE_EXAM_OTHER_EVAL" -> stringResource(Res.string.eval_tool_competitive_exam)
        "TOOL_FIELD_WORK_PRACTICE" -> stringResource(Res.string.eval_tool_field_work_practice)
        "TOOL_DEFAULT_SPECIFY_MANUALLY" -> stringResource(Res.string.eval_tool_specify_manually)
        "TOOL_ASSIGNMENT_ANNUAL" -> stringResource(Res.string.eval_tool_assignment_annual)
        "TOOL_LOUD_READING_PRACTICE" -> stringResource(Res.string.eval_tool_loud_reading_practice)
        "TOOL_HOMEWORK" -> stringResource(Res.string.eval_tool_homework)
        "TOOL_OTHER_FORMATIVE" -> stringResource(Res.string.eval_tool_other_formative)
        "TOOL_PAT_OTHER_EVAL" -> stringResource(Res.string.eval_tool_pat)
        else -> key ?: "-"
    }
}

/**
 * Gives short labels for ten tool keys. TOOL_OTHER_FORMATIVE uses the generic short "other" text
 * rather than a formative-specific one.
 */
@Composable
fun localizedCompactToolDisplay(key: String?): String {
    // Keys with no short form fall through to the full label. For example, "TOOL_SAS_OTHER_EVAL"
    // shows the full SAS label, an unmatched key is shown raw, and null shows "-". A key added
    // only to the full-label function therefore still displays here, in its long form.
    return when (key) {
        "TOOL_PROJECT" -> stringResource(Res.string.tool_short_project)
        "TOOL_INITIATIVE" -> stringResource(Res.string.tool_short_initiative)
        "TOOL_PRACTICAL_EXAM" -> stringResource(Res.string.tool_short_practical_exam)
        "TOOL_WRITTEN_EXAM" -> stringResource(Res.string.tool_short_written_exam)
        "TOOL_WRITTEN_TEST" -> stringResource(Res.string.tool_short_written_test)
        "TOOL_ACTIVITY" -> stringResource(Res.string.tool_short_activity)
        "TOOL_ORAL_EXAM" -> stringResource(Res.string.tool_short_oral_exam)
        "TOOL_ORAL_WORK" -> stringResource(Res.string.tool_short_oral_work)
        "TOOL_HOMEWORK" -> stringResource(Res.string.tool_short_homework)
        "TOOL_OTHER_FORMATIVE" -> stringResource(Res.string.tool_short_other)
        else -> localizedEvalToolDisplay(key)
    }
}

/**
 * Maps three semester keys. Any other value, including null, shows the select prompt.
 */
@Composable
fun localizedSemesterDisplay(key: String?): String {
    // The two semester keys use digits ("SEMESTER_1", "SEMESTER_2"). A spelled-out variant such as
    // "SEMESTER_ONE" matches nothing and falls through to the select prompt.
    return when (key) {
        "SEMESTER_ANNUAL" -> stringResource(Res.string.semester_annual)
        "SEMESTER_1" -> stringResource(Res.string.semester_one)
        "SEMESTER_2" -> stringResource(Res.string.semester_two)
        else -> stringResource(Res.string.semester_select_prompt)
    }
}
