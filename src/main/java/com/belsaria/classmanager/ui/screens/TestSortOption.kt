package com.belsaria.classmanager.ui.screens

/**
 * Defines available sort options for the test list.
 */
enum class TestSortOption {
    /**
     * Newest tests first.
     */
    DATE_DESC, // Latest first
    /**
     * Oldest tests first.
     */
    DATE_ASC,
    NAME_ASC,  // Alphabetical (A-Z)
    NAME_DESC, // Reverse Alphabetical (Z-A)
    /**
     * Ascending by subject.
     */
    SUBJECT_ASC,
    /**
     * Highest max marks first.
     */
    MAX_MARKS_DESC
}
