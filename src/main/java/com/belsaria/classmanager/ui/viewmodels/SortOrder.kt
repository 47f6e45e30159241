/*
 * Enumerates the sort orders offered for lists, each with an English and a Marathi display label.
 */
package com.belsaria.classmanager.ui.viewmodels

/**
 * Constants come in ascending and descending pairs for roll number, name and date added.
 */
enum class SortOrder(val displayNameEn: String, val displayNameMr: String) {
    ROLL_NUMBER_ASC("Roll Number (A-Z)", "रोल नंबर (अ-ज)"),
    ROLL_NUMBER_DESC("Roll Number (Z-A)", "रोल नंबर (ज-अ)"),
    NAME_ASC("Name (A-Z)", "नाव (अ-ज)"),
    NAME_DESC("Name (Z-A)", "नाव (ज-अ)"),
    DATE_ADDED_ASC("Date Added (Old-New)", "जोडण्याची तारीख (जुने-नवे)"),
    DATE_ADDED_DESC("Date Added (New-Old)", "जोडण्याची तारीख (नवे-जुने)")
}
