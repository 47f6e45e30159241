/*
 * Immutable mark keyed by subject, evaluation type, tool and semester; the maximum marks stay null
 * unless given.
 */
package com.belsaria.classmanager.data.excel

data class ExcelMarkEntry(
    val subjectName: String,
    val evalType:    String,
    val evalTool:    String,
    val semester:    String,
    val marks:       Double,
    val maxMarks:    Double?   = null
)
