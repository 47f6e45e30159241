/*
 * Holds one health parameter's name, value and date as plain strings.
 */
package com.belsaria.classmanager.data.model

data class ExportableHealthRecordEntry(
    val parameterName: String,
    val parameterValue: String,
    val recordDate: String
)
