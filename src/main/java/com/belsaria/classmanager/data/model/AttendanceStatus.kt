/*
 * Maps attendance states to the strings stored in the database.
 */
package com.belsaria.classmanager.data.model

enum class AttendanceStatus(val dbValue: String) {
    PRESENT("PRESENT"),
    ABSENT("ABSENT"),
    LATE("LATE");

    companion object {
        /**
         * Null or unrecognised stored values fall back to PRESENT, so "EXCUSED" reads as PRESENT.
         */
        fun fromDb(value: String?): AttendanceStatus =
            entries.firstOrNull { it.dbValue == value } ?: PRESENT

        fun fromBoolean(isPresent: Boolean): AttendanceStatus =
            if (isPresent) PRESENT else ABSENT
    }
}
