/*
 * Click action that passes only the captured student's id to the onStudentSelected callback.
 */
package com.belsaria.classmanager.ui.screens

import com.belsaria.classmanager.data.model.Student

internal class StudentSelectAction(
    private val onStudentSelected: Function1<Long, Unit>,
    private val student: Student
) : Function0<Unit> {
    override operator fun invoke() {
        onStudentSelected(student.id)
    }
}
