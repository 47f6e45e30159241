/*
 * Maps free-text subject names, such as imported column headings, onto nine fixed subject slots
 * and reconciles them with a class's existing subjects. Names are normalized first, then looked up
 * in the Marathi and English synonym lists of FIXED_SLOTS, with an exact pass before a containment
 * pass. isSynonymMatch builds on that slot lookup, and reconcileSubjects calls it for each
 * incoming name to pick the first matching class subject or mark the name for adding. The
 * remaining functions turn a slot number and grade back into display names, string resources or an
 * applicability check.
 */
package com.belsaria.classmanager.data.excel

import androidx.compose.runtime.internal.StabilityInferred
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.subject_art
import classmanager.shared.generated.resources.subject_english
import classmanager.shared.generated.resources.subject_evs
import classmanager.shared.generated.resources.subject_evs2
import classmanager.shared.generated.resources.subject_general_science
import classmanager.shared.generated.resources.subject_hindi_dot
import classmanager.shared.generated.resources.subject_marathi
import classmanager.shared.generated.resources.subject_mathematics
import classmanager.shared.generated.resources.subject_physical_education
import classmanager.shared.generated.resources.subject_social_sciences
import classmanager.shared.generated.resources.subject_vocational_education
import classmanager.shared.generated.resources.subject_work_education
import com.belsaria.classmanager.data.model.Subject
import org.jetbrains.compose.resources.StringResource

/**
 * Stateless: every lookup reads only the constant tables below, so results depend only on the
 * arguments.
 */
object SubjectMatcher {

    /**
     * One fixed slot: its number, its Marathi and English canonical names, and every spelling that
     * resolves to it. Synonyms are stored raw and normalized again at each comparison.
     */
    data class SubjectSlotSpec(
        val slotNumber: Int,
        val canonicalNameMr: String,
        val canonicalNameEn: String,
        val synonyms: List<String>
    )

    /**
     * A canonical name paired with the synonyms that share it, as scanned group by group in
     * isSynonymMatch.
     */
    data class SubjectSynonymGroup(
        val canonicalName: String,
        val synonyms: List<String>
    )

    /**
     * List order matters: getSlotForSubjectName tries slots from first to last and returns the
     * first hit, so moving a slot changes which one wins when a name contains synonyms of several.
     * Synonyms of two characters or fewer after normalization, such as r1, l1, we, ve and pe, only
     * ever match exactly in the slot lookup.
     */
    val FIXED_SLOTS = listOf(
        SubjectSlotSpec(
            slotNumber = 1,
            canonicalNameMr = "मराठी",
            canonicalNameEn = "Marathi",
            synonyms = listOf(
                "मराठी",
                "प्रथम भाषा",
                "प्रथम भाषा - मराठी",
                "वाचन लेखन भाषा १",
                "वाचन लेखन भाषा 1",
                "वाचन लेखन भाषा १ (r1)",
                "r1",
                "r-1",
                "marathi",
                "first language",
                "language 1",
                "language-1",
                "l1"
            )
        ),
        SubjectSlotSpec(
            slotNumber = 2,
            canonicalNameMr = "हिंदी",
            canonicalNameEn = "Hindi",
            synonyms = listOf(
                "हिन्दी",
                "हिंदी",
                "तृतीय भाषा",
                "तृतीय भाषा - हिंदी",
                "तृतीय भाषा - हिन्दी",
                "वाचन लेखन भाषा ३",
                "वाचन लेखन भाषा 3",
                "वाचन लेखन भाषा ३ (r3)",
                "वाचन लेखन भाषा 3 (r3)",
                "r3",
                "r-3",
                "hindi",
                "third language",
                "language 3",
                "language-3",
                "l3"
            )
        ),
        SubjectSlotSpec(
            slotNumber = 3,
            canonicalNameMr = "इंग्रजी",
            canonicalNameEn = "English",
            synonyms = listOf(
                "इंग्रजी",
                "द्वितीय भाषा",
                "द्वितीय भाषा - इंग्रजी",
                "वाचन लेखन भाषा २",
                "वाचन लेखन भाषा 2",
                "वाचन लेखन भाषा २ (r2)",
                "वाचन लेखन भाषा 2 (r2)",
                "r2",
                "r-2",
                "english",
                "second language",
                "language 2",
                "language-2",
                "l2"
            )
        ),
        SubjectSlotSpec(
            slotNumber = 4,
            canonicalNameMr = "गणित",
            canonicalNameEn = "Mathematics",
            synonyms = listOf(
                "गणित",
                "mathematics",
                "maths",
                "math"
            )
        ),
        SubjectSlotSpec(
            slotNumber = 5,
            canonicalNameMr = "सामान्य विज्ञान",
            canonicalNameEn = "General Science",
            synonyms = listOf(
                "परिसर अभ्यास",
                "परिसर अभ्यास १",
                "परिसर अभ्यास भाग १",
                "परिसर अभ्यास १ व २",
                "आपल्या सभोवतालचे जग",
                "आपल्या सभोवतालचे जग १",
                "आपल्या सभोवतालचे जग भाग १",
                "सामान्य विज्ञान",
                "सा. विज्ञान",
                "विज्ञान",
                "environmental studies",
                "evs",
                "evs 1",
                "evs1",
                "the world around us",
                "the world around us 1",
                "the world around us part 1",
                "twau",
                "twau 1",
                "twau1",
                "twau-1",
                "twau part 1",
                "general science",
                "gen. science",
                "gen science",
                "science"
            )
        ),
        SubjectSlotSpec(
            slotNumber = 6,
            canonicalNameMr = "सामाजिक शास्त्रे",
            canonicalNameEn = "Social Sciences",
            synonyms = listOf(
                "परिसर अभ्यास २",
                "परिसर अभ्यास भाग २",
                "आपल्या सभोवतालचे जग २",
                "आपल्या सभोवतालचे जग भाग २",
                "सामाजिक शास्त्रे",
                "सामाजिक शास्त्र",
                "सा. शास्त्रे",
                "सा. शास्त्र",
                "भूगोल इतिहास व नागरिकशास्त्र",
                "भूगोल, इतिहास व नागरिकशास्त्र",
                "इतिहास व नागरिकशास्त्र",
                "इतिहास आणि नागरिकशास्त्र",
                "इतिहास",
                "भूगोल",
                "नागरिकशास्त्र",
                "social studies",
                "social science",
                "social sciences",
                "soc. science",
                "soc science",
                "the world around us 2",
                "the world around us part 2",
                "twau 2",
                "twau2",
                "twau-2",
                "twau part 2",
                "history",
                "geography",
                "civics",
                "history civics geography",
                "geography history civics",
                "evs 2",
                "evs2"
            )
        ),
        SubjectSlotSpec(
            slotNumber = 7,
            canonicalNameMr = "कला",
            canonicalNameEn = "Art",
            synonyms = listOf(
                "कला",
                "कलाशिक्षण",
                "चित्रकला",
                "हस्तकला",
                "art",
                "art education",
                "drawing",
                "craft"
            )
        ),
        SubjectSlotSpec(
            slotNumber = 8,
            canonicalNameMr = "कार्यानुभव",
            canonicalNameEn = "Work Experience",
            synonyms = listOf(
                "कार्यानुभव",
                "कार्यशिक्षण",
                "व्यावसायिक शिक्षण",
                "व्यवसाय शिक्षण",
                "work experience",
                "work education",
                "vocational education",
                "vocational studies",
                "we",
                "ve"
            )
        ),
        SubjectSlotSpec(
            slotNumber = 9,
            canonicalNameMr = "शारीरिक शिक्षण",
            canonicalNameEn = "Physical Education",
            synonyms = listOf(
                "शारीरिक शिक्षण",
                "शारीरिक शिक्षण व निरामयता",
                "शारीरिक शिक्षण आणि निरामयता",
                "आरोग्य व शारीरिक शिक्षण",
                "खेळू, करू, शिकू",
                "खेळू करू शिकू",
                "शा.शि.",
                "शा. शि.",
                "physical education",
                "physical education & well-being",
                "physical education and well-being",
                "pe and wellness",
                "health & physical education",
                "pe",
                "p.e."
            )
        )
    )

    /**
     * Built from FIXED_SLOTS, so it holds one group per slot, in the same order and with the same
     * synonyms, keyed by the Marathi name.
     */
    val OFFICIAL_SYNONYMS = FIXED_SLOTS.map { SubjectSynonymGroup(it.canonicalNameMr, it.synonyms) }

    /**
     * Trims, removes zero-width non-joiner and joiner characters (U+200C, U+200D), collapses each
     * run of whitespace into one space and lowercases, so "  Gen   Science" becomes "gen science".
     */
    fun normalizeSubject(text: String): String {
        return text.trim()
            .replace("\u200C", "")
            .replace("\u200D", "")
            .replace(Regex("\\s+"), " ")
            .lowercase()
    }

    /**
     * Returns a slot number from 1 to 9, or null when nothing fits. A full exact pass over every
     * slot runs before any containment test, so a name equal to a synonym of a later slot is not
     * captured by a looser match on an earlier one. For example, "social science" is an exact slot
     * 6 synonym and resolves to 6, even though it contains the slot 5 synonym "science".
     */
    fun getSlotForSubjectName(name: String): Int? {
        val norm = normalizeSubject(name)
        
        // Ignore empty names or dashes
        if (norm.isBlank() || norm == "-") return null

        // 1. Exact match against normalized synonyms
        for (slotSpec in FIXED_SLOTS) {
            val matchesExact = slotSpec.synonyms.any { normalizeSubject(it) == norm }
            if (matchesExact) {
                return slotSpec.slotNumber
            }
        }
        
        // 2. Fuzzy containing search (short synonyms still need an exact match)
        for (slotSpec in FIXED_SLOTS) {
            val matches = slotSpec.synonyms.any { synonym ->
                val synNorm = normalizeSubject(synonym)
                // A two-character synonym such as "we" or "pe" would be found inside many
                // unrelated words by a containment test, so it needs equality.
                if (synNorm.length <= 2) {
                    norm == synNorm
                } else {
                    // Containment is checked both ways, so a cell holding only part of a synonym
                    // also matches. For example "twau" matches "twau 1" for slot 5. Slots are
                    // tried in list order and the first match wins, so a name fitting several
                    // slots resolves to the lowest slot number, except that a slot 5 match whose
                    // name also contains a slot 6 synonym resolves to slot 6.
                    norm.contains(synNorm) || synNorm.contains(norm)
                }
            }
            
            if (matches) {
                // Worked case: "evs-2" has no exact synonym and reaches slot 5 through "evs".
                // containsSlot6Synonym then finds "evs 2" in its hyphen-to-space form, so 6 is
                // returned.
                if (slotSpec.slotNumber == 5 && containsSlot6Synonym(norm)) return 6
                return slotSpec.slotNumber
            }
        }
        return null
    }

    /**
     * Checks whether an already normalized name contains any slot 6 synonym longer than two
     * characters. It tests both the name as given and a copy with hyphens turned into spaces, and
     * containment here runs one way only. first throws if FIXED_SLOTS has no slot 6.
     */
    private fun containsSlot6Synonym(norm: String): Boolean {
        val spaced = normalizeSubject(norm.replace('-', ' '))
        return FIXED_SLOTS.first { it.slotNumber == 6 }.synonyms.any { synonym ->
            val synNorm = normalizeSubject(synonym)
            synNorm.length > 2 && (norm.contains(synNorm) || spaced.contains(synNorm))
        }
    }

    /**
     * Display name chosen by grade band: slots 5 and 6 use the world-around-us names for grades 1
     * to 5, slots 7 and 9 change names after grade 8, and slot 8 has three bands (1–5, 6–8, the
     * rest). Any grade outside the lower bands, including 0 or negative values, takes the last
     * branch, so grade 0 gives "Science" for slot 5. These names differ in places from the
     * canonical names in FIXED_SLOTS, and slots outside 1–9 get a generic "Subject N" label.
     */
    fun getSlotCanonicalName(slotNumber: Int, grade: Int, isMarathi: Boolean = true): String {
        return when (slotNumber) {
            1 -> if (isMarathi) "मराठी" else "Marathi"
            2 -> if (isMarathi) "हिंदी" else "Hindi"
            3 -> if (isMarathi) "इंग्रजी" else "English"
            4 -> if (isMarathi) "गणित" else "Mathematics"
            5 -> if (grade in 1..5) (if (isMarathi) "आपल्या सभोवतालचे जग" else "The World Around Us") else (if (isMarathi) "विज्ञान" else "Science")
            6 -> if (grade in 1..5) (if (isMarathi) "आपल्या सभोवतालचे जग २" else "The World Around Us 2") else (if (isMarathi) "सामाजिक शास्त्रे" else "Social Sciences")
            7 -> if (grade in 1..8) (if (isMarathi) "कलाशिक्षण" else "Art Education") else (if (isMarathi) "कला" else "Art")
            8 -> if (grade in 1..5) (if (isMarathi) "कार्यशिक्षण" else "Work Education") else if (grade in 6..8) (if (isMarathi) "व्यावसायिक शिक्षण" else "Vocational Education") else (if (isMarathi) "कार्यानुभव" else "Work Experience")
            9 -> if (grade in 1..8) (if (isMarathi) "शारीरिक शिक्षण व निरामयता" else "PE and Wellness") else (if (isMarathi) "शारीरिक शिक्षण" else "Physical Education")
            else -> if (isMarathi) "विषय $slotNumber" else "Subject $slotNumber"
        }
    }

    /**
     * Picks the Compose string resource for a slot. The split here is grade <= 5, so grade 0 takes
     * the lower-grade resource, whereas getSlotCanonicalName needs a grade in 1..5. Slot 8 has two
     * bands rather than three, and slot numbers outside 1–9 fall back to the Marathi resource.
     */
    fun getSlotStringRes(slotNumber: Int, grade: Int): org.jetbrains.compose.resources.StringResource {
        return when (slotNumber) {
            1 -> Res.string.subject_marathi
            2 -> Res.string.subject_hindi_dot
            3 -> Res.string.subject_english
            4 -> Res.string.subject_mathematics
            5 -> if (grade <= 5) Res.string.subject_evs else Res.string.subject_general_science
            6 -> if (grade <= 5) Res.string.subject_evs2 else Res.string.subject_social_sciences
            7 -> Res.string.subject_art
            8 -> if (grade <= 5) Res.string.subject_work_education else Res.string.subject_vocational_education
            9 -> Res.string.subject_physical_education
            else -> Res.string.subject_marathi
        }
    }

    /**
     * Slot 2 applies only from grade 5 and slot 6 only from grade 6. Every other slot, including
     * numbers outside 1–9, applies to any grade.
     */
    fun isSlotApplicableForGrade(slotNumber: Int, grade: Int): Boolean {
        return when (slotNumber) {
            2 -> grade >= 5
            6 -> grade >= 6
            else -> true
        }
    }

    /**
     * Decides whether an imported name and a class subject name denote the same subject in three
     * steps: equal normalized text, then equal slots when both names resolve to a slot, then the
     * synonym group scan below. When both names resolve, differing slots return false at once,
     * without the scan.
     */
    fun isSynonymMatch(excelSubject: String, dbSubject: String): Boolean {
        val normExcel = normalizeSubject(excelSubject)
        val normDb = normalizeSubject(dbSubject)

        if (normExcel == normDb) return true

        val slotExcel = getSlotForSubjectName(excelSubject)
        val slotDb = getSlotForSubjectName(dbSubject)

        if (slotExcel != null && slotDb != null) {
            return slotExcel == slotDb
        }

        // This scan is reached only when at least one side has no slot. Unlike the slot lookup, it
        // applies containment to short synonyms on the class subject side, so it matches more loosely.
        for (group in OFFICIAL_SYNONYMS) {
            val inExcel = group.synonyms.any { 
                val normSyn = normalizeSubject(it)
                if (normSyn.length <= 2) normExcel == normSyn else normExcel.contains(normSyn) || normSyn.contains(normExcel)
            }
            // Worked case: "we" against "weave". "weave" resolves to no slot, "we" equals a slot 8
            // synonym, and "weave" contains "we", so the scan returns true.
            val inDb = group.synonyms.any { 
                val normSyn = normalizeSubject(it)
                normDb.contains(normSyn) || normSyn.contains(normDb)
            }
            if (inExcel && inDb) return true
        }

        return false
    }

    /**
     * Builds one mapping per usable imported name, in input order, without removing duplicates.
     * Repeated names give repeated mappings, and several names can point at the same class
     * subject. Names that are empty or just "-" after trimming are dropped, so isSynonymMatch
     * never sees an empty name from here.
     */
    fun reconcileSubjects(
        excelSubjects: List<String>,
        classSubjects: List<Subject>
    ): List<SubjectMapping> {
        val mappings = mutableListOf<SubjectMapping>()
        for (excelSubj in excelSubjects) {
            val cleaned = excelSubj.trim()
            if (cleaned.isBlank() || cleaned == "-") continue

            // find returns the first class subject that matches, so when several match, the order
            // of classSubjects decides.
            val matched = classSubjects.find { isSynonymMatch(cleaned, it.name) }
            if (matched != null) {
                mappings.add(
                    SubjectMapping(
                        excelSubjectName = cleaned,
                        matchedClassSubject = matched,
                        isAutoMatched = true,
                        isMissingInClass = false,
                        action = SubjectAction.MATCHED,
                        selectedSubjectId = matched.id
                    )
                )
            } else {
                // No class subject matched, so the name is flagged as missing from the class and
                // set to be added. No selectedSubjectId is passed in this case.
                mappings.add(
                    SubjectMapping(
                        excelSubjectName = cleaned,
                        matchedClassSubject = null,
                        isAutoMatched = false,
                        isMissingInClass = true,
                        action = SubjectAction.AUTO_ADD
                    )
                )
            }
        }
        return mappings
    }
}
