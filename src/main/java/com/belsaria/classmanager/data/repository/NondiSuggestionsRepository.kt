package com.belsaria.classmanager.data.repository

import classmanager.shared.generated.resources.Res
import com.belsaria.classmanager.ui.viewmodels.NondiSubjectEntry
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads and queries the local nondi suggestions database.
 * Data is read from files/nondi_suggestions.json and cached in memory.
 */
class NondiSuggestionsRepository {

    /**
     * Stays null after a failed load, so every call retries reading the file; only a successful
     * parse is cached.
     */
    private var cachedData: NondiSuggestionsData? = null

    /**
     * Load suggestions from the bundled JSON file.
     * Returns cached data if already loaded.
     */
    suspend fun loadSuggestions(): NondiSuggestionsData = withContext(Dispatchers.Default) {
        // Unsynchronized check, so two concurrent first calls may both read and parse the file;
        // the last assignment wins.
        cachedData?.let { return@withContext it }

        // Any failure, including a missing file or malformed JSON, yields an empty
        // NondiSuggestionsData rather than throwing to the caller.
        try {
            val bytes = Res.readBytes("files/nondi_suggestions.json")
            val jsonString = bytes.decodeToString()
            val gson = Gson()
            val data = gson.fromJson(jsonString, NondiSuggestionsData::class.java)
            cachedData = data
            data
        } catch (e: Exception) {
            e.printStackTrace()
            // Return empty data on error
            NondiSuggestionsData()
        }
    }

    /**
     * Get suggestions for a specific subject entry.
     * Returns a ranked list of suggested nondi strings, personalized by gender and grade.
     *
     * @param entry The NondiSubjectEntry (SUBJECT, HOBBIES, IMPROVEMENTS, SPECIAL_PROGRESS)
     * @param grade The student's grade number
     * @param isFemale Whether the student is female
     */
    fun getSuggestionsFor(
        data: NondiSuggestionsData,
        entry: NondiSubjectEntry,
        grade: Int,
        isFemale: Boolean
    ): List<String> {
        // Only the three special area types read special_areas; every other subjectType, including
        // unknown ones, goes through subject name matching.
        val items: List<NondiSuggestionItem> = when (entry.subjectType) {
            "HOBBIES" -> data.special_areas["HOBBIES"] ?: emptyList()
            "IMPROVEMENTS" -> data.special_areas["IMPROVEMENTS"] ?: emptyList()
            "SPECIAL_PROGRESS" -> data.special_areas["SPECIAL_PROGRESS"] ?: emptyList()
            else -> findSubjectItems(data.subjects, entry.displayName)
        }

        // Skips sorting and mapping when nothing matched.
        if (items.isEmpty()) return emptyList()

        // Sort by grade relevance for subject items
        val sortedItems: List<NondiSuggestionItem> = if (entry.subjectType == "SUBJECT" && grade in 1..8) {
            // partition keeps the original order within each group, so in-range items come first
            // while the file's ranking is preserved. Example: grade 3 with items ranged 1..2,
            // 3..5, 6..8 gives 3..5, then 1..2, 6..8.
            val (exact, rest) = items.partition { item ->
                grade >= item.classMin && grade <= item.classMax
            }
            exact + rest
        } else {
            items
        }

        // Falls back to the other gender's text when one is blank, drops items blank in both, and
        // removes duplicates keeping the first occurrence.
        return sortedItems.map { item ->
            if (isFemale) item.girl.ifBlank { item.boy } else item.boy.ifBlank { item.girl }
        }.filter { it.isNotBlank() }.distinct()
    }

    /**
     * Find subject items by fuzzy-matching against the subjects map.
     * Uses SubjectMatcher.getSlotForSubjectName() for structural matching.
     */
    private fun findSubjectItems(
        subjectsMap: Map<String, List<NondiSuggestionItem>>,
        subjectName: String
    ): List<NondiSuggestionItem> {
        // Try exact match first
        val normalizedInput = subjectName.trim().lowercase()
        // Case-insensitive exact key match is tried before slot resolution so a key that equals
        // the input always wins.
        subjectsMap.entries.forEach { (key, items) ->
            if (normalizedInput == key.lowercase()) return items
        }

        // Resolve subject slot using the centralized matcher logic
        val slot = com.belsaria.classmanager.data.excel.SubjectMatcher.getSlotForSubjectName(subjectName)

        // Explicitly check JSON keys if we found a slot
        when (slot) {
            // Slot numbers map to fixed JSON keys; a slot whose key is absent falls through to
            // substring matching instead of returning empty.
            1 -> {
                subjectsMap["मराठी"]?.let { return it }
            }
            2 -> {
                subjectsMap["हिंदी"]?.let { return it }
            }
            3 -> {
                subjectsMap["इंग्रजी"]?.let { return it }
            }
            4 -> {
                subjectsMap["गणित"]?.let { return it }
            }
            5 -> {
                (subjectsMap["विज्ञान"] ?: subjectsMap["परिसर अभ्यास"])?.let { return it }
            }
            6 -> {
                subjectsMap["सामाजिक शास्त्रे"]?.let { return it }
            }
            7 -> {
                subjectsMap["कला"]?.let { return it }
            }
            8 -> {
                (subjectsMap["कार्यानुभव"] ?: subjectsMap["कार्यशिक्षण"])?.let { return it }
            }
            9 -> {
                subjectsMap["शारीरिक शिक्षण"]?.let { return it }
            }
        }

        // Fallback: fuzzy match - check whether the input and the JSON key contain each other
        subjectsMap.entries.forEach { (key, items) ->
            val keyLower = key.lowercase()
            // Returns on the first key in map iteration order that overlaps, so with several
            // overlapping keys the earliest one is chosen. An empty input is contained in every
            // key and so matches the first key.
            if (normalizedInput.contains(keyLower)) return items
            if (keyLower.contains(normalizedInput)) return items
        }

        // Secondary fallback: keyword-based matching
        return when {
            normalizedInput.contains("मराठी") || normalizedInput.contains("भाषा") || normalizedInput.contains("marathi") ->
                subjectsMap["मराठी"] ?: emptyList()
            normalizedInput.contains("इंग्रजी") || normalizedInput.contains("english") ->
                subjectsMap["इंग्रजी"] ?: emptyList()
            normalizedInput.contains("गणित") || normalizedInput.contains("math") ->
                subjectsMap["गणित"] ?: emptyList()
            // Checked before the general science branch because these inputs also contain "परिसर"
            // or "twau", which would otherwise route them to science.
            normalizedInput.contains("परिसर अभ्यास २") || normalizedInput.contains("परिसर अभ्यास भाग २") ||
                normalizedInput.contains("परिसर २") || normalizedInput.contains("twau 2") ||
                normalizedInput.contains("twau2") || normalizedInput.contains("सभोवतालचे जग २") ||
                normalizedInput.contains("सामाजिक") || normalizedInput.contains("इतिहास") ||
                normalizedInput.contains("भूगोल") || normalizedInput.contains("नागरिक") ||
                normalizedInput.contains("social") ->
                subjectsMap["सामाजिक शास्त्रे"] ?: emptyList()
            normalizedInput.contains("विज्ञान") || normalizedInput.contains("परिसर") ||
            normalizedInput.contains("science") || normalizedInput.contains("evs") ||
            normalizedInput.contains("सभोवतालचे") || normalizedInput.contains("जग") ||
            normalizedInput.contains("twau") ->
                subjectsMap["विज्ञान"] ?: emptyList()
            normalizedInput.contains("हिंदी") || normalizedInput.contains("हिन्दी") || normalizedInput.contains("hindi") ->
                subjectsMap["हिंदी"] ?: emptyList()
            normalizedInput.contains("कला") || normalizedInput.contains("चित्र") ||
            normalizedInput.contains("art") || normalizedInput.contains("drawing") ||
            normalizedInput.contains("craft") ->
                subjectsMap["कला"] ?: emptyList()
            normalizedInput.contains("कार्य") || normalizedInput.contains("work") ||
            normalizedInput.contains("उद्योग") || normalizedInput.contains("व्यवसाय") ->
                subjectsMap["कार्यानुभव"] ?: subjectsMap["कार्यशिक्षण"] ?: emptyList()
            // Short tokens like "pe" and "pt" match any input containing those letters, so this
            // branch is placed last to let more specific keywords match first.
            normalizedInput.contains("शारीरिक") || normalizedInput.contains("आरोग्य") ||
            normalizedInput.contains("खेळ") || normalizedInput.contains("कवायत") ||
            normalizedInput.contains("physical") || normalizedInput.contains("pe") ||
            normalizedInput.contains("pt") || normalizedInput.contains("yoga") ||
            normalizedInput.contains("योगा") ->
                subjectsMap["शारीरिक शिक्षण"] ?: emptyList()
            else -> emptyList()
        }
    }
}
