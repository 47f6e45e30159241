/*
 * Suggestion entry with an id, a class range defaulting to 1–8, and boy/girl texts.
 */
package com.belsaria.classmanager.data.repository

data class NondiSuggestionItem(
    val id: String = "",
    val classMin: Int = 1,
    val classMax: Int = 8,
    val boy: String = "",
    val girl: String = "",
)
