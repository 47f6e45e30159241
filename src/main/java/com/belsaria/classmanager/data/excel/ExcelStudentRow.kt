/*
 * Holds one spreadsheet row of student data, keeping the raw full name next to its split first,
 * father's and surname parts.
 */
package com.belsaria.classmanager.data.excel

/**
 * Only the first ten fields are required; the rest default to empty strings, null measurements or
 * an empty attendance map, so sparse rows still build.
 */
data class ExcelStudentRow(
    val rowIndex: Int,
    val rollNo: String,
    val genRegiNo: String,
    val rawFullName: String,
    val parsedFirstName: String,
    val parsedFathersName: String,
    val parsedSurname: String,
    val mothersName: String,
    val sex: String,
    val dob: String,
    val motherTongue: String = "मराठी",
    val address: String = "",
    val phone: String = "",
    val aadharNo: String = "",
    val caste: String = "",
    val birthPlace: String = "",
    val studentId: String = "",
    
    val category: String = "",

    val weightT1: Double? = null,
    val weightT2: Double? = null,
    
    val heightT1: Double? = null,
    val heightT2: Double? = null,
    
    // Month -> attendance value
    val monthlyAttendance: Map<Int, Int> = emptyMap()
)
