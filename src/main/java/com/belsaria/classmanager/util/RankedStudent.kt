/*
 * Holds one student's rank, name, roll number, marks and percentage; rank defaults to 0.
 */
package com.belsaria.classmanager.util

data class RankedStudent(
    val rank: Int = 0,
    val studentName: String,
    val rollNo: String,
    val marks: Double,
    val percentage: Float
)
