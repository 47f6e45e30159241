/*
 * Loads the packaged suggestions file through NondiSuggestionsRepository. It checks that each of
 * the nine subject slots, at grades 3 and 7, and each special area has at least one suggestion,
 * and that the first suggestion depends on the grade and the girl flag.
 */
package com.belsaria.classmanager.data.repository

import com.belsaria.classmanager.data.excel.SubjectMatcher
import com.belsaria.classmanager.ui.viewmodels.NondiSubjectEntry
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** The packaged files/nondi_suggestions.json read through the repository. */
class NondiSuggestionsRepositoryTest {

    @Test
    fun `every subject slot and special area gets suggestions, in the student's wording`() {
        val repo = NondiSuggestionsRepository()
        val data = runBlocking { repo.loadSuggestions() }
        // Slot names come from SubjectMatcher for each grade, so the lookup uses the same names
        // the program passes in.
        for (grade in listOf(3, 7)) for (slot in 1..9) {
            val name = SubjectMatcher.getSlotCanonicalName(slot, grade)
            assertTrue(repo.getSuggestionsFor(data, NondiSubjectEntry(slot.toLong(), "SUBJECT", name), grade, false).isNotEmpty(), name)
        }
        for (area in listOf("HOBBIES", "IMPROVEMENTS", "SPECIAL_PROGRESS")) {
            // Special areas are looked up by their area string instead of "SUBJECT", here for a
            // grade 5 girl.
            assertTrue(repo.getSuggestionsFor(data, NondiSubjectEntry(0, area, area), 5, true).isNotEmpty(), area)
        }
        // the items for the student's grade come first, in the girl's wording for a girl
        val maths = NondiSubjectEntry(4, "SUBJECT", "गणित")
        // The same maths entry gives a different first item for a grade 6 girl than for a grade 2
        // boy.
        assertEquals("शाब्दिक उदाहरणे अचूक सोडवते.", repo.getSuggestionsFor(data, maths, 6, true).first())
        assertEquals("संख्या ओळखतो व बेरीज-वजाबाकी करतो.", repo.getSuggestionsFor(data, maths, 2, false).first())
    }
}
