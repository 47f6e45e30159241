/*
 * Supplies default subject lists for school grades 1 to 10, with each name given in Devanagari
 * script or in English depending on a flag. getPresetsForGrade sends a grade to one of four
 * private builders by range, and each builder makes a new list on every call. expectedWeeklyTotal
 * runs the same lookup and adds up the weekly periods. The flag changes only the names, so the
 * kind, period count and order of each entry are the same either way. No state is shared between
 * calls: the object holds only the two kind constants, and callers get the same content each time.
 */
package com.belsaria.classmanager.data.presets

/**
 * A singleton with no mutable fields, so it needs no setup and callers can reach it from anywhere
 * without creating an instance.
 */
object SubjectPresets {

    // ── Subject types ────────────────────────────────────────
    const val TYPE_SUBJECT = "SUBJECT"
    /**
     * These two values are the only kinds the builders assign, and they match the strings named on
     * SubjectPreset.subjectType. Code that compares against these constants stays in step with the
     * presets. In the grade 1 to 8 lists, the two activity entries are Library at 1 period and AEP
     * at 3 periods. The grade 9 and 10 list has only Library as an activity.
     */
    const val TYPE_ACTIVITY = "ACTIVITY"

    /**
     * isMarathi defaults to true, so a caller that leaves it out gets Devanagari names. Passing
     * false gives English names, except for AEP, which reads the same in both. The returned list
     * is already sorted by displayOrder. That order starts at 0 and rises by one per entry, so the
     * list index and displayOrder agree.
     */
    fun getPresetsForGrade(grade: Int, isMarathi: Boolean = true): List<SubjectPreset> {
        // Matching is on exact grade values. Zero, negative numbers and anything above 10 fall to
        // the else branch and return an empty list, so callers cannot tell an unknown grade from a
        // grade that has no subjects.
        return when (grade) {
            // Grades 1 and 2 share one list of 8 entries. It weights Marathi most heavily at 16
            // periods. The total is 16+9+10+6+3+3+1+3 = 51 periods a week.
            1, 2   -> class1And2Presets(isMarathi)
            // Grades 3 to 5 share one list of 10 entries. Marathi drops to 8 periods, and two The
            // World Around Us subjects are added at 4 periods each. The total is
            // 8+10+9+4+4+4+4+4+1+3 = 51 periods, the same as grades 1 and 2.
            3, 4, 5 -> class3To5Presets(isMarathi)
            // Grades 6 to 8 share one list of 12 entries, adding Hindi, Science, History & Civics,
            // Geography and Vocational Education. The total is 4+4+4+6+8+4+4+4+5+4+1+3 = 51
            // periods.
            6, 7, 8 -> class6To8Presets(isMarathi)
            // Grades 9 and 10 share a list of 10 entries with no AEP. Here Hindi comes before
            // English, so English sits at displayOrder 2 rather than 1. Code that finds a subject
            // by its position, rather than by its name, will therefore pick a different subject
            // here. The total is 4+4+5+6+6+5+4+3+3+1 = 41 periods.
            9, 10   -> secondaryPresets(isMarathi)
            else     -> emptyList()
        }
    }

    // ── Class 1‑2 ───────────────────────────────────────────
    private fun class1And2Presets(isMarathi: Boolean): List<SubjectPreset> = listOf(
        SubjectPreset(
            name = if (isMarathi) "मराठी" else "Marathi",
            subjectType = TYPE_SUBJECT,
            weeklyPeriods = 16,
            displayOrder = 0
        ),
        SubjectPreset(
            name = if (isMarathi) "इंग्रजी" else "English",
            subjectType = TYPE_SUBJECT,
            weeklyPeriods = 9,
            displayOrder = 1
        ),
        SubjectPreset(
            name = if (isMarathi) "गणित" else "Mathematics",
            subjectType = TYPE_SUBJECT,
            weeklyPeriods = 10,
            displayOrder = 2
        ),
        SubjectPreset(
            name = if (isMarathi) "कलाशिक्षण" else "Art Education",
            subjectType = TYPE_SUBJECT,
            weeklyPeriods = 6,
            displayOrder = 3
        ),
        SubjectPreset(
            name = if (isMarathi) "कार्यशिक्षण" else "Work Education",
            subjectType = TYPE_SUBJECT,
            weeklyPeriods = 3,
            displayOrder = 4
        ),
        SubjectPreset(
            name = if (isMarathi) "शारीरिक शिक्षण व निरामयता" else "PE and Wellness",
            subjectType = TYPE_SUBJECT,
            weeklyPeriods = 3,
            displayOrder = 5
        ),
        SubjectPreset(
            name = if (isMarathi) "ग्रंथालय" else "Library",
            subjectType = TYPE_ACTIVITY,
            weeklyPeriods = 1,
            displayOrder = 6
        ),
        SubjectPreset(
            name = if (isMarathi) "AEP" else "AEP",
            subjectType = TYPE_ACTIVITY,
            weeklyPeriods = 3,
            displayOrder = 7
        )
    )

    // ── Class 3‑5 ───────────────────────────────────────────
    private fun class3To5Presets(isMarathi: Boolean): List<SubjectPreset> = listOf(
        SubjectPreset(
            name = if (isMarathi) "मराठी" else "Marathi",
            subjectType = TYPE_SUBJECT,
            weeklyPeriods = 8,
            displayOrder = 0
        ),
        SubjectPreset(
            name = if (isMarathi) "इंग्रजी" else "English",
            subjectType = TYPE_SUBJECT,
            weeklyPeriods = 10,
            displayOrder = 1
        ),
        SubjectPreset(
            name = if (isMarathi) "गणित" else "Mathematics",
            subjectType = TYPE_SUBJECT,
            weeklyPeriods = 9,
            displayOrder = 2
        ),
        SubjectPreset(
            name = if (isMarathi) "आपल्या सभोवतालचे जग १" else "The World Around Us 1",
            subjectType = TYPE_SUBJECT,
            weeklyPeriods = 4,
            displayOrder = 3
        ),
        SubjectPreset(
            name = if (isMarathi) "आपल्या सभोवतालचे जग २" else "The World Around Us 2",
            subjectType = TYPE_SUBJECT,
            weeklyPeriods = 4,
            displayOrder = 4
        ),
        SubjectPreset(
            name = if (isMarathi) "कलाशिक्षण" else "Art Education",
            subjectType = TYPE_SUBJECT,
            weeklyPeriods = 4,
            displayOrder = 5
        ),
        SubjectPreset(
            name = if (isMarathi) "कार्यशिक्षण" else "Work Education",
            subjectType = TYPE_SUBJECT,
            weeklyPeriods = 4,
            displayOrder = 6
        ),
        SubjectPreset(
            name = if (isMarathi) "शारीरिक शिक्षण व निरामयता" else "PE and Wellness",
            subjectType = TYPE_SUBJECT,
            weeklyPeriods = 4,
            displayOrder = 7
        ),
        SubjectPreset(
            name = if (isMarathi) "ग्रंथालय" else "Library",
            subjectType = TYPE_ACTIVITY,
            weeklyPeriods = 1,
            displayOrder = 8
        ),
        SubjectPreset(
            name = if (isMarathi) "AEP" else "AEP",
            subjectType = TYPE_ACTIVITY,
            weeklyPeriods = 3,
            displayOrder = 9
        )
    )

    // ── Class 6‑8 ───────────────────────────────────────────
    private fun class6To8Presets(isMarathi: Boolean): List<SubjectPreset> = listOf(
        SubjectPreset(
            name = if (isMarathi) "मराठी" else "Marathi",
            subjectType = TYPE_SUBJECT,
            weeklyPeriods = 4,
            displayOrder = 0
        ),
        SubjectPreset(
            name = if (isMarathi) "इंग्रजी" else "English",
            subjectType = TYPE_SUBJECT,
            weeklyPeriods = 4,
            displayOrder = 1
        ),
        SubjectPreset(
            name = if (isMarathi) "हिंदी" else "Hindi",
            subjectType = TYPE_SUBJECT,
            weeklyPeriods = 4,
            displayOrder = 2
        ),
        SubjectPreset(
            name = if (isMarathi) "गणित" else "Mathematics",
            subjectType = TYPE_SUBJECT,
            weeklyPeriods = 6,
            displayOrder = 3
        ),
        SubjectPreset(
            name = if (isMarathi) "विज्ञान" else "Science",
            subjectType = TYPE_SUBJECT,
            weeklyPeriods = 8,
            displayOrder = 4
        ),
        SubjectPreset(
            name = if (isMarathi) "इतिहास व नागरिकशास्त्र" else "History & Civics",
            subjectType = TYPE_SUBJECT,
            weeklyPeriods = 4,
            displayOrder = 5
        ),
        SubjectPreset(
            name = if (isMarathi) "भूगोल" else "Geography",
            subjectType = TYPE_SUBJECT,
            weeklyPeriods = 4,
            displayOrder = 6
        ),
        SubjectPreset(
            name = if (isMarathi) "कलाशिक्षण" else "Art Education",
            subjectType = TYPE_SUBJECT,
            weeklyPeriods = 4,
            displayOrder = 7
        ),
        SubjectPreset(
            name = if (isMarathi) "व्यावसायिक शिक्षण" else "Vocational Education",
            subjectType = TYPE_SUBJECT,
            weeklyPeriods = 5,
            displayOrder = 8
        ),
        SubjectPreset(
            name = if (isMarathi) "शारीरिक शिक्षण व निरामयता" else "PE and Wellness",
            subjectType = TYPE_SUBJECT,
            weeklyPeriods = 4,
            displayOrder = 9
        ),
        SubjectPreset(
            name = if (isMarathi) "ग्रंथालय" else "Library",
            subjectType = TYPE_ACTIVITY,
            weeklyPeriods = 1,
            displayOrder = 10
        ),
        SubjectPreset(
            name = if (isMarathi) "AEP" else "AEP",
            subjectType = TYPE_ACTIVITY,
            weeklyPeriods = 3,
            displayOrder = 11
        )
    )

    // ── Class 9‑10 (secondary) ──────────────────────────────
    private fun secondaryPresets(isMarathi: Boolean): List<SubjectPreset> = listOf(
        SubjectPreset(
            name = if (isMarathi) "मराठी" else "Marathi",
            subjectType = TYPE_SUBJECT,
            weeklyPeriods = 4,
            displayOrder = 0
        ),
        SubjectPreset(
            name = if (isMarathi) "हिंदी" else "Hindi",
            subjectType = TYPE_SUBJECT,
            weeklyPeriods = 4,
            displayOrder = 1
        ),
        SubjectPreset(
            name = if (isMarathi) "इंग्रजी" else "English",
            subjectType = TYPE_SUBJECT,
            weeklyPeriods = 5,
            displayOrder = 2
        ),
        SubjectPreset(
            name = if (isMarathi) "गणित" else "Mathematics",
            subjectType = TYPE_SUBJECT,
            weeklyPeriods = 6,
            displayOrder = 3
        ),
        SubjectPreset(
            name = if (isMarathi) "विज्ञान" else "Science",
            subjectType = TYPE_SUBJECT,
            weeklyPeriods = 6,
            displayOrder = 4
        ),
        SubjectPreset(
            name = if (isMarathi) "सामाजिक शास्त्रे" else "Social Sciences",
            subjectType = TYPE_SUBJECT,
            weeklyPeriods = 5,
            displayOrder = 5
        ),
        SubjectPreset(
            name = if (isMarathi) "शारीरिक शिक्षण" else "Physical Education",
            subjectType = TYPE_SUBJECT,
            weeklyPeriods = 4,
            displayOrder = 6
        ),
        SubjectPreset(
            name = if (isMarathi) "कला" else "Art",
            subjectType = TYPE_SUBJECT,
            weeklyPeriods = 3,
            displayOrder = 7
        ),
        SubjectPreset(
            name = if (isMarathi) "कार्यानुभव" else "Work Experience",
            subjectType = TYPE_SUBJECT,
            weeklyPeriods = 3,
            displayOrder = 8
        ),
        SubjectPreset(
            name = if (isMarathi) "ग्रंथालय" else "Library",
            subjectType = TYPE_ACTIVITY,
            weeklyPeriods = 1,
            displayOrder = 9
        )
    )

    // ── Utility: total expected weekly periods for a grade ───
    fun expectedWeeklyTotal(grade: Int, isMarathi: Boolean = true): Int {
        // Adds weeklyPeriods over the same list getPresetsForGrade returns, so the result changes
        // whenever a builder's entries change. Since the flag never changes a period count,
        // isMarathi does not affect the total. For example, grade 4 gives 51 and grade 9 gives 41.
        // An unknown grade such as 11 gives 0, because the sum of an empty list is zero.
        return getPresetsForGrade(grade, isMarathi).sumOf { it.weeklyPeriods }
    }
}
