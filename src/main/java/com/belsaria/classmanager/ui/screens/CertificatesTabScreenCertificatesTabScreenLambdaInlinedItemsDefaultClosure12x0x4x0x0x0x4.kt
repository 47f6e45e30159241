/*
 * Draws one row of a lazy student list as a compact card. Given an index, it takes that list item
 * as a Student and marks it selected when its id matches the current selection. It also passes the
 * class entry keyed by the student's class id.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.ui.components.CompactStudentCard
import com.belsaria.classmanager.ui.viewmodels.AllStudentsListState
import com.belsaria.classmanager.ui.viewmodels.AllStudentsListViewModel

    class CertificatesTabScreenCertificatesTabScreenLambdaInlinedItemsDefaultClosure12x0x4x0x0x0x4(
        private val items: List<Any?>,
        private val selectedStudent: Student?,
        private val viewModel: AllStudentsListViewModel,
        private val uiState: State<AllStudentsListState>,
    ) : @Composable (LazyItemScope, Int) -> Unit {
        @Composable
        override fun invoke(
            itemScope: LazyItemScope,
            index: Int,
        ) {
            // The cast throws if the list holds anything other than Student.
            val student = items[index] as Student
            // With no selected student the right side is null, so no row is marked.
            val isSelected = student.id == selectedStudent?.id
            // Reading the state's value here makes the row recompose when the classes change.
            val classes = uiState.value.classes

            // Kept across recompositions until viewModel or student changes, so the card gets the
            // same click lambda each time.
            val onClick =
                remember(viewModel, student) {
                    { viewModel.selectStudent(student.id) }
                }

            // The class lookup passes null when no entry exists for this class id.
            CompactStudentCard(student, isSelected, onClick, classes[student.classId])
        }
    }
