/*
 * Lists the student fields a search can use, each with a display label and the kind of input it
 * needs.
 */
package com.belsaria.classmanager.ui.viewmodels

enum class SearchCriteria(val displayName: String, val inputType: SearchInputType) {
    NAME("Name", SearchInputType.TEXT),
    SURNAME("Surname", SearchInputType.TEXT),
    DOB("Date of Birth", SearchInputType.DATE),
    GENERAL_REGISTER_NUMBER("General Register No.", SearchInputType.TEXT),
    /**
     * This is the only criterion that uses a range input.
     */
    BIRTH_DATE_RANGE("Birth Date Range", SearchInputType.DATE_RANGE)
}
