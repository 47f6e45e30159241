package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Student

// The student→semester mapping is a plain pair (student to one semester).
internal class StudentSemesterPairer {
    /**
     * Order is fixed as student first, semester second; the semester string is passed through
     * unchecked.
     */
    operator fun invoke(student: Student, sem: String): Pair<Student, String> = student to sem
}
