/*
 * Turns a class's subjects into the ordered report slots for a grade, each slot carrying the ids
 * and labels of the subjects that feed it. Evaluative subjects get a raw slot from SubjectMatcher,
 * which grade rules then remap, so subjects may share a slot or be dropped. A per-grade order list
 * decides which slots appear and in what order. Labels are Marathi or English per isMarathi.
 */
package com.belsaria.classmanager.domain

import com.belsaria.classmanager.data.excel.SubjectMatcher
import com.belsaria.classmanager.data.model.Subject
import com.belsaria.classmanager.util.CceLogicRules

object CceSubjectResolver {

    /**
     * Only SEPARATE changes behaviour, and only for grades 3 to 5; any other string is treated
     * like UNIFIED.
     */
    const val TWAU_MODE_UNIFIED = "UNIFIED"
    const val TWAU_MODE_SEPARATE = "SEPARATE"

    /**
     * Resolves a list of available subjects into the standard 9-Slot CCE schema,
     * with the set and order of slots depending on grade and TWAU mode.
     */
    fun resolveCceSubjects(
        classSubjects: List<Subject>,
        grade: Int,
        twauMode: String = TWAU_MODE_UNIFIED,
        isMarathi: Boolean = true
    ): List<CceSubject> {
        // 1. Filter out activities (X marks)
        val evaluativeSubjects = classSubjects.filter { 
            // A subject is kept only if its type is not ACTIVITY and its name is not an activity,
            // so either test alone drops it.
            it.subjectType != "ACTIVITY" && !CceLogicRules.isActivity(it.name) 
        }

        // 2. Build slot-mapped lists of underlying subjects
        val isTwauSeparate = grade in 3..5 && twauMode == TWAU_MODE_SEPARATE
        // Keyed by the final slot after remapping; a list may hold several subjects, such as both
        // TWAU parts when merged.
        val slotMap = mutableMapOf<Int, MutableList<Subject>>()

        for (subj in evaluativeSubjects) {
            // Names that SubjectMatcher cannot place in a slot are skipped.
            val rawSlot = SubjectMatcher.getSlotForSubjectName(subj.name) ?: continue
            val targetSlot = when {
                // 1. Grades 1-2
                grade in 1..2 -> {
                    when (rawSlot) {
                        2, 5, 6 -> null // Skip Slots 2, 5, 6 for grades 1-2
                        else -> rawSlot
                    }
                }
                // 2. Grades 3-4: Hindi (Slot 2) is not used
                grade in 3..4 && rawSlot == 2 -> null
                // 3. Grades 3-5: TWAU Merger / Dynamic TWAU Mapping
                grade in 3..5 && (rawSlot == 5 || rawSlot == 6) -> {
                    val nameNorm = subj.name.trim()
                    // Any name containing an ASCII or Devanagari 2 counts as part 2, so the two
                    // phrase checks add no new matches; e.g. "TWAU Part 2" goes to slot 6 in
                    // separate mode.
                    val isPart2 = nameNorm.contains("२") || 
                                  nameNorm.contains("2") || 
                                  nameNorm.contains("भाग २", ignoreCase = true) ||
                                  nameNorm.contains("part 2", ignoreCase = true)
                    
                    if (isTwauSeparate) {
                        if (isPart2) 6 else 5 // Part 2 goes to Slot 6, Part 1 goes to Slot 5
                    } else {
                        5 // Merge both into Slot 5
                    }
                }
                // 4. Grades 6-8: SST Merged into Slot 6
                grade in 6..8 && rawSlot == 6 -> 6 // Map SST directly to Slot 6
                else -> rawSlot
            }

            if (targetSlot != null) {
                slotMap.getOrPut(targetSlot) { mutableListOf() }.add(subj)
            }
        }

        // 3. Define display order based on grade and TWAU mode
        val orderedSlotNumbers = when {
            // Slots missing from the list are dropped even if subjects mapped to them, while
            // listed slots with no subjects still appear with empty ids. From grade 5 on, Hindi
            // follows English.
            grade in 1..2 -> listOf(1, 3, 4, 7, 8, 9)
            grade in 3..4 -> {
                if (isTwauSeparate) listOf(1, 3, 4, 5, 6, 7, 8, 9)
                else listOf(1, 3, 4, 5, 7, 8, 9)
            }
            grade == 5 -> {
                if (isTwauSeparate) listOf(1, 3, 2, 4, 5, 6, 7, 8, 9)
                else listOf(1, 3, 2, 4, 5, 7, 8, 9)
            }
            else -> listOf(1, 3, 2, 4, 5, 6, 7, 8, 9)
        }

        // 4. Map active subjects to CceSubject model
        return orderedSlotNumbers.map { slotNum ->
            val matchedSubjects = slotMap[slotNum] ?: emptyList()
            val underlyingIds = matchedSubjects.map { it.id }
            // Names are de-duplicated but ids are not, so two subjects with the same label give
            // two ids.
            val underlyingNames = matchedSubjects.map { it.name }.distinct()
            
            // Canonical names based on grade and TWAU mode
            val canonicalName = when (slotNum) {
                1 -> if (isMarathi) "मराठी" else "Marathi"
                2 -> if (isMarathi) "हिंदी" else "Hindi"
                3 -> if (isMarathi) "इंग्रजी" else "English"
                4 -> if (isMarathi) "गणित" else "Mathematics"
                5 -> {
                    // Grades 1 and 2 never list slot 5, so this branch only names it for grades 3
                    // to 5.
                    if (grade in 1..5) {
                        if (isTwauSeparate) {
                            if (isMarathi) "आपल्या सभोवतालचे जग १" else "The World Around Us 1"
                        } else {
                            if (isMarathi) "आपल्या सभोवतालचे जग" else "The World Around Us"
                        }
                    } else {
                        if (isMarathi) "विज्ञान" else "Science"
                    }
                }
                6 -> {
                    if (grade in 1..5 && isTwauSeparate) {
                        if (isMarathi) "आपल्या सभोवतालचे जग २" else "The World Around Us 2"
                    } else {
                        if (isMarathi) "सामाजिक शास्त्रे" else "Social Sciences"
                    }
                }
                7 -> if (isMarathi) "कलाशिक्षण" else "Art Education"
                8 -> {
                    if (grade in 1..5) {
                        if (isMarathi) "कार्यशिक्षण" else "Work Education"
                    } else {
                        if (isMarathi) "व्यावसायिक शिक्षण" else "Vocational Education"
                    }
                }
                9 -> if (isMarathi) "शारीरिक शिक्षण व निरामयता" else "PE and Wellness"
                else -> if (isMarathi) "विषय $slotNum" else "Subject $slotNum"
            }

            val isCoCurricular = slotNum in 7..9
            
            // Build comprehensive names list: physical labels + canonical name
            val allUnderlyingNames = if (underlyingNames.isNotEmpty()) {
                (underlyingNames + canonicalName).distinct()
            } else {
                // With no mapped subjects the list holds just the canonical name, so
                // underlyingNames is never empty. Otherwise the canonical name is appended unless
                // a label already equals it.
                listOf(canonicalName)
            }

            CceSubject(
                slotNumber = slotNum,
                canonicalName = canonicalName,
                isCoCurricular = isCoCurricular,
                underlyingSubjectIds = underlyingIds,
                underlyingNames = allUnderlyingNames
            )
        }
    }
}
