/*
 * Shows a read-only dropdown for picking one student from the list held in the view model's UI
 * state. The chosen student and the menu's open flag are remembered Compose state, and collecting
 * the view model's state redraws the menu when the list loads, fails or changes. Each student row
 * is marked as promoted when the student's class id differs from this screen's class id.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.label_select_student
import classmanager.shared.generated.resources.suffix_promoted
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.ui.viewmodels.StudentListUiState
import com.belsaria.classmanager.ui.viewmodels.StudentListViewModel
import org.jetbrains.compose.resources.stringResource

@OptIn(ExperimentalMaterial3Api::class)
@Composable
@Suppress("CyclomaticComplexMethod", "LongMethod", "LongParameterList")
fun NirgamScreen(
    studentListViewModel: StudentListViewModel,
    classId: Long
) {
            // Every new value from the view model recomposes this screen, so the menu always
            // reflects the latest list.
            val studentListUiState by studentListViewModel.uiState.collectAsState()
            // The remember has no key, so a selection stays in place when the list reloads and is
            // cleared only when the screen leaves composition.
            var selectedStudent by remember { mutableStateOf<Student?>(null) }
            var studentDropdownExpanded by remember { mutableStateOf(false) }

    // For a student with id 7, the label reads "first surname (ID: 7)"; with no selection it falls
    // back to the localized prompt.
    val selectedStudentLabel = selectedStudent?.let {
        "${it.firstName} ${it.surname} (ID: ${it.id})"
    } ?: stringResource(Res.string.label_select_student)
    ExposedDropdownMenuBox(
        expanded = studentDropdownExpanded,
        onExpandedChange = { studentDropdownExpanded = it }
    ) {
        // The no-op onValueChange and readOnly mean the text changes only through a selection, and
        // menuAnchor places the menu under this field.
        TextField(
            value = selectedStudentLabel,
            onValueChange = {},
            modifier = Modifier.fillMaxWidth().menuAnchor(),
            readOnly = true,
            label = { Text("Student") },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(studentDropdownExpanded) },
            colors = ExposedDropdownMenuDefaults.textFieldColors(),
        )

        ExposedDropdownMenu(
            expanded = studentDropdownExpanded,
            onDismissRequest = { studentDropdownExpanded = false },
            modifier = Modifier.fillMaxWidth(),
        ) {
            // Loading and Error give an empty list, so the loop below draws no rows in those
            // states.
            val students = if (studentListUiState is StudentListUiState.Success) {
                (studentListUiState as StudentListUiState.Success).students
            } else {
                emptyList()
            }
            // This block only adds status rows; a non-empty Success list adds nothing here.
            when (val uiState = studentListUiState) {
                is StudentListUiState.Loading -> DropdownMenuItem(text = { Text("Loading...") }, onClick = {})
                is StudentListUiState.Success -> {
                    if (uiState.students.isEmpty()) {
                        DropdownMenuItem(text = { Text("No students found") }, onClick = {})
                    }
                }

                is StudentListUiState.Error -> DropdownMenuItem(text = { Text("Error loading students") }, onClick = {})
            }
            students.forEach { student: Student ->
                val rollNo = student.rollNo ?: "N/A"
                // A student whose class differs from this screen's class has been promoted
                val isPromoted = student.classId != classId
                // If this screen's classId is 3 and the student's is 4, the row ends with the
                // promoted suffix; a matching class adds nothing.
                val suffix = if (isPromoted) {
                    stringResource(Res.string.suffix_promoted)
                } else {
                    ""
                }
                // The status rows above have empty onClick handlers, so only these rows select a
                // student and close the menu.
                DropdownMenuItem(
                    text = {
                        Text(
                            "${student.firstName} ${student.surname} (Roll: $rollNo)$suffix"
                        )
                    },
                    onClick = {
                        selectedStudent = student
                        studentDropdownExpanded = false
                    }
                )
            }
        }
    }
}
