package com.belsaria.classmanager.util

/**
 * ছাত্রের মাসিক উপস্থিতি সারাংশ।
 * [dailyStatus]: দিন → উপস্থিতির status
 * [monthPresentDays], [monthAbsentDays]: এই মাসে Present/Absent দিনের সংখ্যা
 * [annualPresentDays]: বাৎসরিক মোট Present দিনের সংখ্যা
 * [presentPercentage]: উপস্থিতির শতাংশ
 */
data class StudentMonthlyAttendanceRow(
    val rollNo: String,
    val studentName: String,
    val dailyStatus: Map<Int, String>,
    val monthPresentDays: Int,
    val monthAbsentDays: Int,
    val annualPresentDays: Int,
    val presentPercentage: Double
)
