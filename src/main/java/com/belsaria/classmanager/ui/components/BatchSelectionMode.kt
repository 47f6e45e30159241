package com.belsaria.classmanager.ui.components

/**
 * How the students of a certificate batch are chosen: one student, a hand-picked set, or the whole
 * class. Declared in the order the mode buttons show them.
 */
enum class BatchSelectionMode {
    /**
     * The buttons are built from entries in this order and shaped by index, so reordering changes
     * both.
     */
    SINGLE,
    SELECTED,
    ALL_STUDENTS
}
