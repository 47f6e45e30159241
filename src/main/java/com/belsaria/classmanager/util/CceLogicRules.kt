package com.belsaria.classmanager.util

import com.belsaria.classmanager.data.excel.SubjectMatcher

object CceLogicRules {
    val CO_CURRICULAR_SUBJECTS = listOf(
        // Art / Culture
        "कला", "कलाशिक्षण", "Art", "Art Education",
        // Work Ed / Vocational
        "कार्यानुभव", "कार्यशिक्षण", "व्यावसायिक शिक्षण", 
        "Work Experience", "Work Education", "Vocational Education",
        // PE
        "शारीरिक शिक्षण", "शारीरिक शिक्षण व निरामयता",
        "Physical Education", "PE and Wellness"
    )

    val ACTIVITY_SUBJECTS = listOf(
        // Library / AEP
        "AEP", "ग्रंथालय", "Library"
    )

    fun isActivity(subjectName: String): Boolean {
        val normalized = subjectName.trim().lowercase()
        
        // Exact matches short-circuit; the else branch lets "School Library" or "AEP-2" count too,
        // while "aep" inside a longer word never does.
        return when (normalized) {
            "aep", "library", "ग्रंथालय" -> true
            else -> {
                // Library anywhere in the name, or "aep" as a separate word
                normalized.contains("ग्रंथालय") ||
                normalized.contains("library") ||
                normalized.split(" ", "-", "_", "/").any { it == "aep" }
            }
        }
    }

    fun isCoCurricular(subjectName: String): Boolean {
        // 1. Check Slot rules first (Slots 7, 8, 9 are explicitly Co-Curricular)
        val slot = SubjectMatcher.getSlotForSubjectName(subjectName)
        // A slot in 7..9 wins before any name check, so a renamed subject in those slots is still
        // co-curricular.
        if (slot != null && slot in 7..9) {
            return true
        }

        // 2. Fall back to matching against the known co-curricular names
        return CO_CURRICULAR_SUBJECTS.any { co ->
            subjectName.equals(co, ignoreCase = true) || 
            subjectName.contains(co, ignoreCase = true) || 
            co.contains(subjectName, ignoreCase = true)
        }
    }

    /**
     * Maps various raw subject names to their canonical name for the given grade.
     * Grades 1-5 combine Environmental Studies into a single bucket (slots 5 and 6).
     * Grades 6-8 map slot 6 (history / geography) to "Social Sciences".
     */
    fun getCanonicalSubjectName(subjectName: String, grade: Int): String {
        val trimmed = subjectName.trim()
        val slot = SubjectMatcher.getSlotForSubjectName(trimmed)

        // EVS unification for Grades 1-5
        if (grade in 1..5 && (slot == 5 || slot == 6)) {
            // The output language follows the input: an English EVS name returns the English
            // bucket, anything else the Marathi one.
            val isEnglish = trimmed.contains("world", true) || trimmed.contains("evs", true)
            return if (isEnglish) "The World Around Us" else "आपल्या सभोवतालचे जग"
        }

        // Social Sciences unification for Grades 6-8
        if (grade in 6..8 && slot == 6) {
            val isEnglish = trimmed.contains("history", true) || trimmed.contains("geography", true) || trimmed.contains("social", true)
            return if (isEnglish) "Social Sciences" else "सामाजिक शास्त्रे"
        }

        return trimmed
    }

    /**
     * Unified check to determine if two subject names represent the same concept
     * in the current curriculum structure for a given grade.
     */
    fun isSameSubjectOrSlot(nameA: String, nameB: String, grade: Int): Boolean {
        // Cheap exact check first; canonical names then merge EVS for grades 1-5 and slot 6 for
        // grades 6-8.
        if (nameA.equals(nameB, ignoreCase = true)) return true

        val canonicalA = getCanonicalSubjectName(nameA, grade)
        val canonicalB = getCanonicalSubjectName(nameB, grade)

        // If canonical names match (e.g. EVS unified in grade 1-5)
        if (canonicalA.equals(canonicalB, ignoreCase = true)) return true

        // Strict slot check
        val slotA = SubjectMatcher.getSlotForSubjectName(nameA)
        val slotB = SubjectMatcher.getSlotForSubjectName(nameB)
        if (slotA != null && slotB != null) {
            if (slotA == slotB) return true
            
            // Special case for grades 1-5 where EVS is one bucket covering two slots
            if (grade in 1..5) {
                // In grades 1-5, slots 5 and 6 form one EVS bucket, so names from either slot
                // count as the same subject.
                if (slotA in 5..6 && slotB in 5..6) return true
            }
        }

        return false
    }

    /**
     * Formative plus other limit is always 100, e.g. grade 3 gives 60 + 40; unknown grades split
     * 50/50.
     */
    fun getMaxMarksLimit(grade: String, subjectName: String, evalTypeKey: String): Double {
        return when (grade.trim()) {
            "1", "2" -> if (evalTypeKey == "EVAL_FORMATIVE") 70.0 else 30.0
            "3" -> if (evalTypeKey == "EVAL_FORMATIVE") 60.0 else 40.0
            "4" -> if (evalTypeKey == "EVAL_FORMATIVE") 60.0 else 40.0
            "5" -> if (evalTypeKey == "EVAL_FORMATIVE") 50.0 else 50.0
            "6" -> if (evalTypeKey == "EVAL_FORMATIVE") 50.0 else 50.0
            "7" -> if (evalTypeKey == "EVAL_FORMATIVE") 40.0 else 60.0
            "8" -> if (evalTypeKey == "EVAL_FORMATIVE") 40.0 else 60.0
            else -> if (evalTypeKey == "EVAL_FORMATIVE") 50.0 else 50.0
        }
    }

    fun getMinFormativeToolsRequired(subjectName: String): Int {
        // Co-curricular subjects need 3 formative tools, all others 4.
        return if (isCoCurricular(subjectName)) 3 else 4
    }
}
