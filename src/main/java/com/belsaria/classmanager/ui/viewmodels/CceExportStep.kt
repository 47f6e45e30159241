/*
 * Names seven stages in declared order, ending with COMPLETE.
 */
package com.belsaria.classmanager.ui.viewmodels

enum class CceExportStep {
    FETCHING_DATA, WRITING_STUDENTS, WRITING_MARKS_T1, WRITING_MARKS_T2, WRITING_RECORDS, FINALIZING, COMPLETE
}
