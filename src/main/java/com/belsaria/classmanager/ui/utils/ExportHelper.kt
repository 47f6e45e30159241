/*
 * Turns the view-model's monthly attendance table into the util layer's MonthlyAttendanceData,
 * renders it to spreadsheet bytes with ExcelExportUtils, then passes those bytes to
 * platformActions under a file name built from the inputs. Every step runs inside one try, so any
 * Exception from conversion, rendering or the platform call comes back as a failed Result instead
 * of being thrown.
 */
package com.belsaria.classmanager.ui.utils

import com.belsaria.classmanager.data.AttendanceConstants
import com.belsaria.classmanager.ui.viewmodels.MonthlyAttendanceTableData
import com.belsaria.classmanager.util.DateHeader
import com.belsaria.classmanager.util.ExcelExportUtils
import com.belsaria.classmanager.util.MonthlyAttendanceData
import com.belsaria.classmanager.util.StudentMonthlyAttendanceRow
import com.belsaria.classmanager.util.platformActions

/**
 * Desktop export utilities for Excel functionality
 */
object ExportHelper {
  
  /**
   * Returns a success Result with a fixed message once the platform call returns; the message
   * carries no file path.
   */
  fun exportMonthlyAttendance(
    data: MonthlyAttendanceTableData,
    className: String,
    schoolName: String,
    monthYear: String,
    periodKey: String
  ): Result<String> {
    return try {
      // Falls back to the raw periodKey when no display name is mapped for it, so the name still
      // reaches the sheet and the file name.
      val periodDisplayName = AttendanceConstants.PERIOD_DISPLAY_NAMES[periodKey] ?: periodKey
      
      // Convert MonthlyAttendanceTableData to MonthlyAttendanceData
      val monthlyData = MonthlyAttendanceData(
        datesInMonth = data.datesInMonth.map { dateinfo ->
          DateHeader(
            dayOfMonth = dateinfo.dayOfMonth,
            displayHeader = dateinfo.displayHeader
          )
        },
        studentRows = data.studentRows.map { student ->
          StudentMonthlyAttendanceRow(
            rollNo = student.rollNo,
            studentName = student.studentName,
            dailyStatus = student.dailyStatus,
            monthPresentDays = student.monthPresentDays,
            monthAbsentDays = student.monthAbsentDays,
            annualPresentDays = student.annualPresentDays,
            presentPercentage = student.presentPercentage.toDouble()
          )
        },
        dailyPresentTotals = data.dailyPresentTotals,
        dailyAbsentTotals = data.dailyAbsentTotals,
        dailyOverallTotals = data.dailyOverallTotals,
        totalWorkingDays = data.totalWorkingDays,
        totalAnnualWorkingDays = data.totalAnnualWorkingDays,
        averageMonthlyAttendance = data.averageMonthlyAttendance.toDouble(),
        averageStudentCount = data.averageStudentCount.toDouble()
      )
      
      // Generate Excel file
      val bytes = ExcelExportUtils.exportMonthlyAttendance(
        attendanceData = monthlyData,
        className = className,
        schoolName = schoolName,
        monthYear = monthYear,
        periodKey = periodKey,
        periodDisplayName = periodDisplayName
      )

      // Only the class name is filtered: letters, digits and whitespace are kept, then each space
      // becomes an underscore, so "Class 5-A" becomes "Class_5A"; monthYear and the period name
      // are inserted as they stand.
      val fileName = "Attendance_${className.filter { it.isLetterOrDigit() || it.isWhitespace() }.replace(" ", "_")}_${monthYear}_${periodDisplayName}.xlsx"
      
      platformActions.exportBinaryFile(
        fileName = fileName,
        content = bytes,
        mimeType = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
      )
      
      Result.success("Export initiated")
    } catch (e: Exception) {
      // Only Exception subclasses are caught here; Errors still propagate to the caller.
      Result.failure(e)
    }
  }
}
