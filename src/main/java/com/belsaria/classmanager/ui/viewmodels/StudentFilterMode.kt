package com.belsaria.classmanager.ui.viewmodels

// Enum for student list filtering
enum class StudentFilterMode {
    /**
     * Each value selects one enrollment status for the student list; ACTIVE is the current roster.
     */
    ACTIVE,      // Current students
    TRANSFERRED, // Transferred students
    LEFT         // Left students
}
