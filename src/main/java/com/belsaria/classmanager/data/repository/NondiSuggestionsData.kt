/*
 * Holds suggestion item lists keyed by string, split across two maps.
 */
package com.belsaria.classmanager.data.repository

/**
 * Both maps default to empty, so an omitted section yields no items.
 */
data class NondiSuggestionsData(
    val subjects: Map<String, List<NondiSuggestionItem>> = emptyMap(),
    val special_areas: Map<String, List<NondiSuggestionItem>> = emptyMap()
)
