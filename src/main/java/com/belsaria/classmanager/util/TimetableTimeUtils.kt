/*
 * Turns a period number into its start and end time for a school day, counted in minutes from
 * midnight, and formats those times as 12-hour text, in English or with Marathi digits and
 * day-part words. calculatePeriodWindow chooses the weekday or Saturday settings, takes the
 * recesses that apply to that day from filterRecessesForDay, and steps through the earlier periods
 * to reach the start time. formatPeriodWindow then formats both ends with formatMinutesTo12Hour.
 */
package com.belsaria.classmanager.util

import com.belsaria.classmanager.data.model.TimetableConfig
import com.belsaria.classmanager.ui.viewmodels.RecessItem

object TimetableTimeUtils {
    
    fun filterRecessesForDay(recesses: List<RecessItem>, dayOfWeek: String): List<RecessItem> {
        // Saturday is matched without regard to case against three spellings; any other value
        // counts as a weekday.
        val isSat = dayOfWeek.uppercase() in listOf("SAT", "SATURDAY", "शनिवार")
        val satSpecific = recesses.filter { it.appliesTo == "SAT" }

        return if (isSat) {
            // If any recess is tagged SAT, those recesses alone are used on Saturday; otherwise
            // every recess not tagged MON_FRI applies.
            if (satSpecific.isNotEmpty()) {
                satSpecific.sortedBy { it.afterPeriod }
            } else {
                recesses.filter { it.appliesTo != "MON_FRI" }.sortedBy { it.afterPeriod }
            }
        } else {
            recesses.filter { it.appliesTo == "ALL" || it.appliesTo == "MON_FRI" }.sortedBy { it.afterPeriod }
        }
    }
    
    fun calculatePeriodWindow(
        config: TimetableConfig?,
        recesses: List<RecessItem>,
        periodNumber: Int,
        dayOfWeek: String = "MON"
    ): Pair<Int, Int> {
        if (config == null) {
            // Without a config, periods are back to back and 35 minutes long from minute 600, so
            // period 3 gives 670 to 705.
            return Pair(600 + (periodNumber - 1) * 35, 600 + periodNumber * 35)
        }
        
        val isSat = dayOfWeek.uppercase() in listOf("SAT", "SATURDAY", "शनिवार")
        
        val startMins = if (isSat) config.saturdaySchoolStartMinutes else config.schoolStartMinutes
        val cleanMins = if (isSat) config.saturdayCleaningMinutes else config.cleaningMinutes
        val assemMins = if (isSat) config.saturdayAssemblyMinutes else config.assemblyMinutes
        val firstDur = if (isSat) config.saturdayFirstPeriodMinutes else config.firstPeriodMinutes
        val regDur = if (isSat) config.saturdayRegularPeriodMinutes else config.regularPeriodMinutes
        
        var current = startMins + cleanMins + assemMins
        
        val applicableRecesses = filterRecessesForDay(recesses, dayOfWeek)
        // associateBy keeps only the last recess for each afterPeriod value, so duplicate recesses
        // after the same period do not add up.
        val recessMap = applicableRecesses.associateBy { it.afterPeriod }
        
        // Example: start 420, cleaning 10, assembly 20 gives 450; with a first period of 40,
        // regular periods of 35 and a 15-minute recess after period 2, period 3 starts at 540 and
        // ends at 575.
        for (p in 1 until periodNumber) {
            val pDur = if (p == 1) firstDur else regDur
            current += pDur
            recessMap[p]?.let { current += it.durationMinutes }
        }
        
        val duration = if (periodNumber == 1) firstDur else regDur
        return Pair(current, current + duration)
    }
    
    fun formatMinutesTo12Hour(minutes: Int, isMarathi: Boolean = false): String {
        // Hours wrap modulo 24, and hour 0 displays as 12, so 750 minutes gives 12:30 PM.
        val h24 = (minutes / 60) % 24
        val m = minutes % 60
        val h12 = if (h24 == 0) 12 else if (h24 > 12) h24 - 12 else h24
        val mStr = m.toString().padStart(2, '0')
        val amPm = if (h24 < 12) (if (isMarathi) "सकाळ" else "AM") 
                  else (if (isMarathi) "दुपार" else "PM")
        
        val rawTime = "$h12:$mStr"
        val displayTime = if (isMarathi) {
            MarathiTextUtils.convertToMarathiDigits(rawTime)
        } else {
            rawTime
        }
        
        return "$displayTime $amPm"
    }
    
    fun formatPeriodWindow(
        config: TimetableConfig?,
        recesses: List<RecessItem>,
        periodNumber: Int,
        dayOfWeek: String = "MON",
        isMarathi: Boolean = false
    ): String {
        val (start, end) = calculatePeriodWindow(config, recesses, periodNumber, dayOfWeek)
        return "${formatMinutesTo12Hour(start, isMarathi)} - ${formatMinutesTo12Hour(end, isMarathi)}"
    }
    
    // Overload with just isMarathi; the day defaults to Monday
    fun formatPeriodWindow(
        config: TimetableConfig?,
        recesses: List<RecessItem>,
        periodNumber: Int,
        isMarathi: Boolean
    ): String {
        // This overload always uses Monday timing.
        return formatPeriodWindow(config, recesses, periodNumber, "MON", isMarathi)
    }
}
