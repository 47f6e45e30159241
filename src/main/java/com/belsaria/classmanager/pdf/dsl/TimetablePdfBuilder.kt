/*
 * Builds a one-page A4 landscape weekly timetable PDF for one class. Recess settings are parsed
 * from a compact config string, and the builder lays out separate Monday–Friday and Saturday
 * schedules, each a list of rows with computed clock times. A subject-quota sidebar is placed
 * alongside them in the same 12-column table. The row heights and the space before the signatures
 * are derived from the row counts so the table and signatures aim to fill a single page. Text,
 * labels and digits switch between Marathi and English through isMarathi, and the finished
 * document is rendered to bytes by DslPdfRenderer.
 */
package com.belsaria.classmanager.pdf.dsl

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.School
import com.belsaria.classmanager.data.model.Subject
import com.belsaria.classmanager.data.model.TimetableConfig
import com.belsaria.classmanager.data.model.TimetableEntry
import com.belsaria.classmanager.util.MarathiTextUtils

/**
 * PDF builder for a weekly timetable.
 */
object TimetablePdfBuilder {

    fun buildTimetablePdf(
        school: School,
        classObj: Class,
        config: TimetableConfig,
        entries: List<TimetableEntry>,
        subjects: List<Subject> = emptyList(),
        isMarathi: Boolean = true
    ): ByteArray {
        // Keys look like "MON_3" or "SAT_2", matching the lookups made when the table cells are
        // filled. If two entries share a day and period, associateBy keeps the last one.
        val entriesByDayPeriod = entries.associateBy { "${it.dayOfWeek}_${it.periodNumber}" }
        // Recess config format: "afterPeriod:duration[:isLong[:label[:appliesTo]]]", comma separated
        data class Recess(val afterPeriod: Int, val duration: Int, val isLong: Boolean, val label: String, val appliesTo: String)
        // Each comma-separated item is split on ':' and trimmed. Items with fewer than two parts,
        // or a non-numeric period or duration, are dropped. For example, "3:30" becomes a recess
        // after period 3 lasting 30 minutes, treated as long because 30 >= 25, with appliesTo
        // "ALL".
        val allRecesses = config.recessConfigJson.split(",").mapNotNull {
            val parts = it.split(":").map { p -> p.trim() }
            if (parts.size < 2) return@mapNotNull null
            val period = parts[0].toIntOrNull() ?: return@mapNotNull null
            val d = parts[1].toIntOrNull() ?: return@mapNotNull null
            /**
             * toBooleanStrictOrNull accepts only the exact strings "true" or "false". Anything
             * else falls back to the duration rule: 25 minutes or more counts as long.
             */
            val isL = if (parts.size >= 3) parts[2].toBooleanStrictOrNull() ?: (d >= 25) else (d >= 25)
            /**
             * In English mode the default label is empty. The schedule loops later replace a blank
             * label with "Break".
             */
            val lbl = if (parts.size >= 4 && parts[3].isNotBlank()) parts[3] else if (!isMarathi) "" else (if (isL) "मोठी सुट्टी" else "सुट्टी")
            val app = if (parts.size >= 5 && parts[4].isNotBlank()) parts[4] else "ALL"
            Recess(period, d, isL, lbl, app)
        }
        val satSpecific = allRecesses.filter { it.appliesTo == "SAT" }
        // Saturday uses only SAT recesses when any exist. Otherwise it takes every recess not
        // marked MON_FRI, which includes ALL and any other appliesTo value. Keying by afterPeriod
        // means a later recess after the same period replaces an earlier one.
        val satRecesses = (satSpecific.ifEmpty { allRecesses.filter { it.appliesTo != "MON_FRI" } }).associateBy { it.afterPeriod }
        // Weekdays take only ALL and MON_FRI recesses, so SAT-only items and unrecognised
        // appliesTo values never appear here.
        val monFriRecesses = allRecesses.filter { it.appliesTo == "ALL" || it.appliesTo == "MON_FRI" }.associateBy { it.afterPeriod }

        // Sorting by displayOrder and then name fixes the order in which sidebar rows are handed
        // out.
        val sortedSubjects = subjects.sortedWith(compareBy({ it.displayOrder }, { it.name }))
        // Each subject's quota falls back from weeklyPeriods to govtDefaultPeriods to 0. The same
        // chain is used per row in the sidebar, so the total matches the listed numbers.
        val totalWeeklyPeriods = sortedSubjects.sumOf { it.weeklyPeriods ?: it.govtDefaultPeriods ?: 0 }

        val burgundyBorder = BorderStyle(0.75f, PdfColor(0.72f, 0.11f, 0.11f))
        val headerBg = PdfColor(1.0f, 0.95f, 0.95f)
        val recessBg = PdfColor(1.0f, 0.88f, 0.70f)
        val shadedBg = PdfColor(0.92f, 0.95f, 0.98f)
        val deepPurple = PdfColor(0.42f, 0.13f, 0.66f)
        val cellPadding = EdgeInsets(3f, 2.5f, 3f, 2.5f)
        val defaultCellStyle = PdfTextStyle(9.5f, false, PdfColor.BLACK, TextAlign.CENTER)
        val boldCellStyle = PdfTextStyle(9.5f, true, PdfColor.BLACK, TextAlign.CENTER)
        val headerStyle = PdfTextStyle(9.5f, true, PdfColor(0.5f, 0.1f, 0.1f), TextAlign.CENTER)

        // Pre-compute schedules
        data class ScheduleItem(val type: String, val periodNum: Int = 0, val timeWindow: String = "", val label: String = "")
        // Rows are built in time order: optional preparation, optional assembly, then periods with
        // recesses inserted after them. Times are minutes from midnight. For example, a start of
        // 600 with 10 cleaning minutes gives a PREP row "10:00 - 10:10", and the clock moves on to
        // 610.
        val monFriSchedule = mutableListOf<ScheduleItem>()
        var currentMinMonFri = config.schoolStartMinutes
        // A zero or negative duration skips the row entirely and does not advance the clock.
        if (config.cleaningMinutes > 0) {
            val pStart = formatTime(isMarathi, currentMinMonFri)
            val pEnd = formatTime(isMarathi, currentMinMonFri + config.cleaningMinutes)
            val prepLabel = if (isMarathi) "सफाई व पूर्वतयारी" else "Preparation"
            monFriSchedule.add(ScheduleItem("PREP", 0, "$pStart - $pEnd", prepLabel))
            currentMinMonFri += config.cleaningMinutes
        }
        if (config.assemblyMinutes > 0) {
            val aStart = formatTime(isMarathi, currentMinMonFri)
            val aEnd = formatTime(isMarathi, currentMinMonFri + config.assemblyMinutes)
            val assLabel = if (isMarathi) "परिपाठ" else "Assembly"
            monFriSchedule.add(ScheduleItem("ASSEMBLY", 0, "$aStart - $aEnd", assLabel))
            currentMinMonFri += config.assemblyMinutes
        }
        for (p in 1..config.periodsPerDay) {
            // Only period 1 uses the first-period length. Every later period uses the regular
            // length.
            val pDuration = if (p == 1) config.firstPeriodMinutes else config.regularPeriodMinutes
            val pStart = formatTime(isMarathi, currentMinMonFri)
            val pEnd = formatTime(isMarathi, currentMinMonFri + pDuration)
            monFriSchedule.add(ScheduleItem("PERIOD", p, "$pStart - $pEnd"))
            currentMinMonFri += pDuration
            // A recess row carries no time window. Its duration only pushes back the start of the
            // next period.
            val rec = monFriRecesses[p]
            if (rec != null) {
                val defaultRecessLabel = if (isMarathi) "सुट्टी" else "Break"
                val recLabel = rec.label.ifBlank { defaultRecessLabel }
                monFriSchedule.add(ScheduleItem("RECESS", 0, label = recLabel))
                currentMinMonFri += rec.duration
            }
        }

        val satSchedule = mutableListOf<ScheduleItem>()
        var currentMinSat = config.saturdaySchoolStartMinutes
        if (config.saturdayCleaningMinutes > 0) {
            val spStart = formatTime(isMarathi, currentMinSat)
            val spEnd = formatTime(isMarathi, currentMinSat + config.saturdayCleaningMinutes)
            val prepLabel = if (isMarathi) "सफाई व पूर्वतयारी" else "Preparation"
            satSchedule.add(ScheduleItem("PREP", 0, "$spStart - $spEnd", prepLabel))
            currentMinSat += config.saturdayCleaningMinutes
        }
        if (config.saturdayAssemblyMinutes > 0) {
            val saStart = formatTime(isMarathi, currentMinSat)
            val saEnd = formatTime(isMarathi, currentMinSat + config.saturdayAssemblyMinutes)
            val assLabel = if (isMarathi) "परिपाठ" else "Assembly"
            satSchedule.add(ScheduleItem("ASSEMBLY", 0, "$saStart - $saEnd", assLabel))
            currentMinSat += config.saturdayAssemblyMinutes
        }
        // The Saturday schedule mirrors the weekday one but uses the Saturday start time,
        // durations and period count.
        for (p in 1..config.saturdayPeriodsPerDay) {
            val pDuration = if (p == 1) config.saturdayFirstPeriodMinutes else config.saturdayRegularPeriodMinutes
            val pStart = formatTime(isMarathi, currentMinSat)
            val pEnd = formatTime(isMarathi, currentMinSat + pDuration)
            satSchedule.add(ScheduleItem("PERIOD", p, "$pStart - $pEnd"))
            currentMinSat += pDuration
            val rec = satRecesses[p]
            // Unlike the weekday loop, Saturday drops a recess that falls after its final period,
            // so the day never ends on a recess row.
            if (rec != null && p < config.saturdayPeriodsPerDay) {
                val defaultRecessLabel = if (isMarathi) "सुट्टी" else "Break"
                val recLabel = rec.label.ifBlank { defaultRecessLabel }
                satSchedule.add(ScheduleItem("RECESS", 0, label = recLabel))
                currentMinSat += rec.duration
            }
        }

        val maxScheduleRows = maxOf(monFriSchedule.size, satSchedule.size)
        // The table needs at least two rows beyond the subject count: one for the total and one
        // for the note that the sidebar emits after the subjects.
        val totalRowsNeeded = maxOf(maxScheduleRows, sortedSubjects.size + 2)

        // Calculate precise row heights to fit into exactly one page
        val numRecessRows = (0 until totalRowsNeeded).count { i ->
            val mf = monFriSchedule.getOrNull(i)
            // A row counts as a recess row if either schedule has a recess at that index. The same
            // test is repeated when the rows are drawn, so heights and counts stay consistent.
            val s = satSchedule.getOrNull(i)
            mf?.type == "RECESS" || s?.type == "RECESS"
        }
        val numNormalRows = totalRowsNeeded - numRecessRows
        // Recess rows are weighted at 0.8 of a normal row. For example, 12 rows with 2 recesses
        // give 10 + 1.6 = 11.6 effective rows. Then 415 / 11.6 ≈ 35.8 pt, which lies inside the
        // 24–38 clamp, and recess rows get about 28.6 pt.
        val effectiveRows = numNormalRows + numRecessRows * 0.8f
        // The 1f floor keeps the division valid when no rows are needed.
        val normalRowHeight = (415f / effectiveRows.coerceAtLeast(1f)).coerceIn(24f, 38f)
        val recessRowHeight = (normalRowHeight * 0.8f).coerceAtLeast(18f)

        // sidebarIndex is shared state advanced by every appendSidebarCells call. Because the
        // function is called once per data row in order, row i receives sidebar item i.
        var sidebarIndex = 0

        // Each call appends exactly two columns' worth of cells: a subject name and quota, then
        // the total row, then a two-column note, and after that blank two-column cells. This keeps
        // every data row at 12 columns.
        fun RowBuilder.appendSidebarCells() {
            if (sidebarIndex < sortedSubjects.size) {
                val subj = sortedSubjects[sidebarIndex]
                val quota = subj.weeklyPeriods ?: subj.govtDefaultPeriods ?: 0
                val quotaStr = if (isMarathi) MarathiTextUtils.convertToMarathiDigits(quota) else quota.toString()
                cell(text = subj.name, style = defaultCellStyle)
                cell(text = quotaStr, style = boldCellStyle)
                sidebarIndex++
            } else if (sidebarIndex == sortedSubjects.size) {
                val totalLabel = if (isMarathi) "एकूण" else "Total"
                cell(text = totalLabel, style = boldCellStyle, background = headerBg)
                // Quota and total numbers are converted to Devanagari digits in Marathi mode,
                // matching the period numbers and times.
                val totalStr = if (isMarathi) MarathiTextUtils.convertToMarathiDigits(totalWeeklyPeriods) else totalWeeklyPeriods.toString()
                cell(text = totalStr, style = boldCellStyle, background = headerBg)
                sidebarIndex++
            } else if (sidebarIndex == sortedSubjects.size + 1) {
                val noteText = if (isMarathi) "विषयवार तासिकांची संख्या डीफॉल्ट मानकानुसार आहे." else "Periods count as per default standard."
                cell(
                    text = noteText,
                    style = PdfTextStyle(7.0f, false, PdfColor.DARK_GRAY, TextAlign.CENTER),
                    colSpan = 2
                )
                sidebarIndex++
            } else {
                cell(text = "", colSpan = 2)
            }
        }

        // Everything inside this block only describes the document. Nothing is drawn until
        // renderToPdf is called at the end.
        val doc = buildPdfDocument {
            pageSize = PageSize.A4_LANDSCAPE
            margin = EdgeInsets(12f, 20f, 10f, 20f)

            // Positioned rows place each item at an absolute horizontal offset from the left
            // margin rather than flowing the items.
            positionedRow(22f) {
                val title = if (isMarathi) "वेळापत्रक" else "TIMETABLE"
                item(title, offsetX = 360f, fontSize = 20f, isBold = true, color = deepPurple, align = TextAlign.CENTER)

                // A blank academic year is replaced by a fixed fallback string rather than left
                // empty.
                val year = classObj.academicYear.ifBlank { "२०२६-२७" }
                val academicYearText = if (isMarathi) "सन : $year" else "Year : $year"
                item(academicYearText, offsetX = 660f, fontSize = 11.5f, isBold = true, color = deepPurple, align = TextAlign.LEFT)
            }

            spacer(2f)

            positionedRow(16f) {
                val schoolLabel = if (isMarathi) "शाळा : " else "School : "
                label(schoolLabel, offsetX = 0f, fontSize = 11f, color = PdfColor(0.08f, 0.16f, 0.28f))
                value(school.name.ifBlank { "—" }, offsetX = 42f, fontSize = 11f, color = PdfColor.BLACK)
                // The UDISE label and value are emitted only when the school has one, leaving that
                // slot empty otherwise.
                if (school.udise.isNotBlank()) {
                    label("UDISE : ", offsetX = 360f, fontSize = 10.5f, color = PdfColor.DARK_GRAY)
                    value(school.udise, offsetX = 415f, fontSize = 10.5f, color = PdfColor.BLACK)
                }
                val classLabel = if (isMarathi) "इयत्ता : " else "Class : "
                val classDisplay = MarathiTextUtils.formatClassDisplay(
                    isMarathi = isMarathi,
                    grade = classObj.grade,
                    name = classObj.name
                )
                label(classLabel, offsetX = 640f, fontSize = 11f, color = PdfColor(0.08f, 0.16f, 0.28f))
                value(classDisplay, offsetX = 685f, fontSize = 11f, color = PdfColor.BLACK)
            }

            spacer(3f)

            table {
                // If the table still overflows, the two header rows repeat on the next page.
                repeatHeaderOnNewPage = true
                defaultBorder = burgundyBorder
                defaultPadding = cellPadding
                defaultCellTextStyle = defaultCellStyle

                // Columns: total width = 802pt
                columns(
                    26f.fixedPt,   // Mon-Fri P
                    62f.fixedPt,   // Mon-Fri Time
                    68f.fixedPt,   // Mon
                    68f.fixedPt,   // Tue
                    68f.fixedPt,   // Wed
                    68f.fixedPt,   // Thu
                    68f.fixedPt,   // Fri
                    24f.fixedPt,   // Sat P
                    62f.fixedPt,   // Sat Time
                    70f.fixedPt,   // Sat
                    172f.fixedPt,  // Subject Name
                    46f.fixedPt    // Quota
                )

                // The header spans 7 + 3 + 2 = 12 columns, matching the twelve fixed widths
                // declared above. Those widths sum to 802 pt, which equals the A4 landscape width
                // of 842 pt minus the 20 pt left and right margins.
                headerRow {
                    minHeight = 20f
                    backgroundColor = headerBg
                    cell(
                        text = if (isMarathi) "सोमवार ते शुक्रवार" else "Monday to Friday",
                        colSpan = 7,
                        style = headerStyle,
                        background = headerBg
                    )
                    cell(
                        text = if (isMarathi) "शनिवार" else "Saturday",
                        colSpan = 3,
                        style = headerStyle,
                        background = headerBg
                    )
                    cell(
                        text = if (isMarathi) "विषयवार तासिका" else "Subject-wise Periods",
                        colSpan = 2,
                        style = headerStyle,
                        background = headerBg
                    )
                }

                // The second header names each of the 12 columns individually. Its 18 pt height
                // and the first header's 20 pt are assumed later when the spacer is computed.
                headerRow {
                    minHeight = 18f
                    backgroundColor = headerBg
                    // Mon to Fri (7 columns)
                    cell(if (isMarathi) "तास" else "P", style = headerStyle, background = headerBg)
                    cell(if (isMarathi) "वेळ" else "Time", style = headerStyle, background = headerBg)
                    cell(if (isMarathi) "सोमवार" else "Mon", style = headerStyle, background = headerBg)
                    cell(if (isMarathi) "मंगळवार" else "Tue", style = headerStyle, background = headerBg)
                    cell(if (isMarathi) "बुधवार" else "Wed", style = headerStyle, background = headerBg)
                    cell(if (isMarathi) "गुरुवार" else "Thu", style = headerStyle, background = headerBg)
                    cell(if (isMarathi) "शुक्रवार" else "Fri", style = headerStyle, background = headerBg)

                    // Saturday (3 columns)
                    cell(if (isMarathi) "तास" else "P", style = headerStyle, background = headerBg)
                    cell(if (isMarathi) "वेळ" else "Time", style = headerStyle, background = headerBg)
                    cell(if (isMarathi) "शनिवार" else "Sat", style = headerStyle, background = headerBg)

                    // Subject Quota (2 columns)
                    cell(if (isMarathi) "विषय" else "Subject", style = headerStyle, background = headerBg)
                    cell(if (isMarathi) "तासिका" else "Periods", style = headerStyle, background = headerBg)
                }

                // Every row must emit 7 weekday cells, 3 Saturday cells and 2 sidebar cells. Each
                // branch below is sized so the colSpans add up accordingly; for example, a PREP
                // row is 1 + 1 + 5 on the weekday side.
                for (i in 0 until totalRowsNeeded) {
                    val mf = monFriSchedule.getOrNull(i)
                    val s = satSchedule.getOrNull(i)
                    val isRecessRow = mf?.type == "RECESS" || s?.type == "RECESS"
                    // This uses the same recess test as the height calculation, so the drawn rows
                    // match the precomputed total height.
                    val rowMinHeight = if (isRecessRow) recessRowHeight else normalRowHeight
                    row {
                        minHeight = rowMinHeight
                        // 1. Mon-Fri Columns (7 cells)
                        if (mf != null) {
                            when (mf.type) {
                                "PERIOD" -> {
                                    val pNum = mf.periodNum
                                    val pNumStr = if (isMarathi) MarathiTextUtils.convertToMarathiDigits(pNum) else pNum.toString()
                                    cell(pNumStr, style = boldCellStyle)
                                    cell(mf.timeWindow, style = defaultCellStyle)

                                    val days = listOf("MON", "TUE", "WED", "THU", "FRI")
                                    for (day in days) {
                                        // The key is built in the same "DAY_period" form as
                                        // entriesByDayPeriod. A missing entry or subject name
                                        // shows an em dash.
                                        val entry = entriesByDayPeriod["${day}_$pNum"]
                                        val subName = entry?.subjectName?.let { MarathiTextUtils.getShortSubjectName(it, isMarathi) } ?: "—"
                                        cell(subName, style = defaultCellStyle)
                                    }
                                }
                                "RECESS" -> {
                                    // A weekday recess spans all seven weekday columns. Its period
                                    // number is 0 and it has no time window.
                                    cell(mf.label, colSpan = 7, style = boldCellStyle, background = recessBg)
                                }
                                "PREP" -> {
                                    cell("")
                                    cell(mf.timeWindow, style = defaultCellStyle)
                                    cell(mf.label, colSpan = 5, style = defaultCellStyle)
                                }
                                "ASSEMBLY" -> {
                                    cell("")
                                    cell(mf.timeWindow, style = defaultCellStyle)
                                    cell(mf.label, colSpan = 5, style = defaultCellStyle)
                                }
                            }
                        } else {
                            // When the weekday schedule is shorter than the table, for example
                            // because of extra sidebar rows, the leftover rows are shaded blank.
                            cell("", colSpan = 7, background = shadedBg)
                        }

                        // 2. Saturday Columns (3 cells)
                        if (s != null) {
                            when (s.type) {
                                "PERIOD" -> {
                                    val pNum = s.periodNum
                                    val pNumStr = if (isMarathi) MarathiTextUtils.convertToMarathiDigits(pNum) else pNum.toString()
                                    cell(pNumStr, style = boldCellStyle)
                                    cell(s.timeWindow, style = defaultCellStyle)

                                    val entry = entriesByDayPeriod["SAT_$pNum"]
                                    val subName = entry?.subjectName?.let { MarathiTextUtils.getShortSubjectName(it, isMarathi) } ?: "—"
                                    cell(subName, style = defaultCellStyle)
                                }
                                "RECESS" -> {
                                    cell(s.label, colSpan = 3, style = boldCellStyle, background = recessBg)
                                }
                                "PREP" -> {
                                    cell("")
                                    cell(s.timeWindow, style = defaultCellStyle)
                                    // Saturday has only one day column, so its PREP and ASSEMBLY
                                    // labels occupy a single cell instead of spanning five.
                                    cell(s.label, style = defaultCellStyle)
                                }
                                "ASSEMBLY" -> {
                                    cell("")
                                    cell(s.timeWindow, style = defaultCellStyle)
                                    cell(s.label, style = defaultCellStyle)
                                }
                            }
                        } else {
                            // Shaded filler appears here when Saturday has fewer rows than the
                            // weekday schedule or the sidebar.
                            cell("", colSpan = 3, background = shadedBg)
                        }

                        // 3. Subject Sidebar Columns (2 cells)
                        appendSidebarCells()
                    }
                }
            }

            // Fill remaining space with a spacer and place signatures at the bottom
            val totalTableDataHeight = numNormalRows * normalRowHeight + numRecessRows * recessRowHeight
            // Total table height includes two header rows (20f and 18f = 38f total)
            val totalTableHeight = 38f + totalTableDataHeight
            // The table height, which is 38 pt of headers plus the data rows, and the 36 pt
            // signature row are subtracted from 511, and the result is clamped to 12–25 pt. For
            // example, with 400 pt of data rows: 511 − 438 − 36 = 37, which is clamped to 25.
            val calculatedSpacer = (511f - totalTableHeight - 36f).coerceIn(12f, 25f)
            spacer(calculatedSpacer)

            // Blank or whitespace-only names become null, so the signature shows empty parentheses
            // for a hand-written name.
            val teacherName = classObj.classTeacherName?.trim()?.takeIf { it.isNotBlank() }
            val hmName = school.headMasterName?.trim()?.takeIf { it.isNotBlank() }

            val teacherSubLabel = if (teacherName != null) "( $teacherName )" else "(                              )"
            val hmSubLabel = if (hmName != null) "( $hmName )" else "(                              )"

            // The array is spread into the vararg parameter, giving two columns with 140 pt
            // signature lines.
            signatures(
                *arrayOf(
                    SignatureColumn(
                        label = if (isMarathi) "वर्गशिक्षक" else "Class Teacher",
                        subLabel = teacherSubLabel,
                        lineWidth = 140f
                    ),
                    SignatureColumn(
                        label = if (isMarathi) "मुख्याध्यापक" else "Head Master",
                        subLabel = hmSubLabel,
                        lineWidth = 140f
                    )
                ),
                rowHeight = 36f
            )

            // Page numbers are turned off because the layout is sized for a single page.
            footer(
                leftText = if (isMarathi) "क्लास मॅनेजर • गुरुमित्र" else "ClassManager • Gurumitra",
                showPageNumbers = false
            )
        }

        // Only at this point is the described document turned into PDF bytes.
        return DslPdfRenderer.renderToPdf(doc)
    }

    /**
     * Converts minutes from midnight into a 12-hour "h:mm" string with no AM/PM marker. For
     * example, 810 gives 13 hours and 30 minutes, which becomes "1:30". The value 725 gives
     * "12:05", and a midnight hour shows as 12. The % 24 wraps times that run past midnight.
     */
    private fun formatTime(isMarathi: Boolean, totalMinutes: Int): String {
        val hours = (totalMinutes / 60) % 24
        val mins = totalMinutes % 60
        val h12 = when {
            hours == 0 -> 12
            hours > 12 -> hours - 12
            else -> hours
        }
        // Minutes are zero-padded by hand so 5 becomes "05". The hour is left unpadded.
        val minsStr = if (mins < 10) "0$mins" else mins.toString()
        val numStr = "$h12:$minsStr"
        return if (isMarathi) {
            // Each ASCII digit is mapped to the matching Devanagari digit. The colon and any other
            // characters are kept unchanged.
            numStr.map { char ->
                when (char) {
                    '0' -> '०'
                    '1' -> '१'
                    '2' -> '२'
                    '3' -> '३'
                    '4' -> '४'
                    '5' -> '५'
                    '6' -> '६'
                    '7' -> '७'
                    '8' -> '८'
                    '9' -> '९'
                    else -> char
                }
            }.joinToString("")
        } else {
            numStr
        }
    }
}
