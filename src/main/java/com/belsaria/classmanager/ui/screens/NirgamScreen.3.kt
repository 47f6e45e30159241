/*
 * Builds two lazy-list items for the nirgam screen: a white bordered card that hosts the
 * certificate language content, and a batch student selector. It also holds the selector's
 * callbacks, which decide whether a selection change goes through or raises the Pro batch dialog.
 * Each handler receives the screen's MutableState holders and writes to them only through the set*
 * helpers. Non-Pro users are checked first against the "nirgam" batch trial and then against an
 * eight-student cap, while Pro users skip both checks.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.license.GenerationPointsManager
import com.belsaria.classmanager.ui.components.BatchSelectionMode
import com.belsaria.classmanager.ui.components.BatchStudentSelector
import com.belsaria.classmanager.ui.viewmodels.StudentListUiState

/*
 * This file shows part of the top-level functions of the NirgamScreen file: the certificate card,
 * the batch student list item, and the handlers for its dropdown, selection and dialog state.
 * Members used here but declared in other parts:
 * fun setSelectedStudent(selectedStudent: MutableState<Student>, student: Student)
 * fun setStudentDropdownExpanded(studentDropdownExpanded: MutableState<Boolean>, expanded: Boolean)
 * fun setSelectionMode(selectionMode: MutableState<BatchSelectionMode>, mode: BatchSelectionMode)
 * fun setSelectedStudentsSet(selectedStudentsSet: MutableState<Set<Long>>, set: Set<Long>)
 * fun setShowProBatchDialog(showProBatchDialog: MutableState<Boolean>, value: Boolean)
 * @Composable fun certificateLanguageCardContent(certificateLanguageIsMarathi: MutableState<Boolean>, columnScope: ColumnScope)
 */
@Composable
private fun certificateCardItem(
    certificateLanguageIsMarathi: MutableState<Boolean>,
    lazyItemScope: LazyItemScope
) {
    Card(
        modifier = Modifier
            .fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = androidx.compose.ui.graphics.Color.White
        ),
        border = androidx.compose.foundation.BorderStroke(
            width = 1.dp,
            color = androidx.compose.ui.graphics.Color(0xFFCBD5E1)
        )
    ) {
        // The card's own scope is passed on, so the language content is laid out as a column
        // inside the card.
        certificateLanguageCardContent(certificateLanguageIsMarathi, this)
    }
}

/**
 * Handles a change of selection mode. When the change is allowed it stores the new mode, and it
 * fills the selected set only for ALL_STUDENTS.
 */
private fun batchModeSelected(
    isProActivated: Boolean,
    pointsManager: GenerationPointsManager,
    allClassStudents: List<Student>,
    showProBatchDialog: MutableState<Boolean>,
    selectionMode: MutableState<BatchSelectionMode>,
    selectedStudentsSet: MutableState<Set<Long>>,
    mode: BatchSelectionMode
) {
    // A non-Pro user with no "nirgam" batch trial left gets the dialog, and no state changes.
    if (!isProActivated && !pointsManager.isBatchTrialAvailable("nirgam")) {
        setShowProBatchDialog(showProBatchDialog, true)
    } else {
        // A non-Pro user on trial who picks ALL_STUDENTS is capped by class size. A class of 9
        // opens the dialog, while a class of 8 switches mode and selects all 8 ids.
        if (mode == BatchSelectionMode.ALL_STUDENTS && !isProActivated) {
            if (allClassStudents.size > 8) {
                setShowProBatchDialog(showProBatchDialog, true)
            } else {
                setSelectionMode(selectionMode, mode)
                if (mode == BatchSelectionMode.ALL_STUDENTS) {
                    setSelectedStudentsSet(selectedStudentsSet, allClassStudents.map { it.id }.toSet())
                }
            }
        } else {
            // Pro users, and non-Pro users on trial picking any other mode, always get the mode.
            // Modes other than ALL_STUDENTS leave the current selected set as it is.
            setSelectionMode(selectionMode, mode)
            if (mode == BatchSelectionMode.ALL_STUDENTS) {
                setSelectedStudentsSet(selectedStudentsSet, allClassStudents.map { it.id }.toSet())
            }
        }
    }
}

/**
 * Single-student pick, forwarded with no Pro or trial check.
 */
private fun studentSelected(selectedStudent: MutableState<Student>, student: Student) {
    setSelectedStudent(selectedStudent, student)
}

/**
 * Toggles one student id in the batch set, behind the same trial gate as the mode handler.
 */
private fun studentToggled(
    isProActivated: Boolean,
    pointsManager: GenerationPointsManager,
    showProBatchDialog: MutableState<Boolean>,
    selectedStudentsSet: MutableState<Set<Long>>,
    id: Long
) {
    if (!isProActivated && !pointsManager.isBatchTrialAvailable("nirgam")) {
        setShowProBatchDialog(showProBatchDialog, true)
    } else {
        val currentlySelected = selectedStudentsSet.value.contains(id)
        val currentSize = selectedStudentsSet.value.size
        // The eight-student cap limits only additions for non-Pro users. With 8 selected, adding a
        // ninth opens the dialog, but unticking one of the 8 still works and leaves 7.
        if (!currentlySelected && currentSize >= 8 && !isProActivated) {
            setShowProBatchDialog(showProBatchDialog, true)
        } else {
            // Membership is checked again, so the call removes an id that is present and adds one
            // that is absent.
            setSelectedStudentsSet(selectedStudentsSet, if (selectedStudentsSet.value.contains(id)) selectedStudentsSet.value - id else selectedStudentsSet.value + id)
        }
    }
}

/**
 * Handles the select-all checkbox once the trial gate passes. Clearing it always empties the set,
 * and setting it selects every class student's id.
 */
private fun selectAllChanged(
    isProActivated: Boolean,
    pointsManager: GenerationPointsManager,
    allClassStudents: List<Student>,
    showProBatchDialog: MutableState<Boolean>,
    selectedStudentsSet: MutableState<Set<Long>>,
    selectAll: Boolean
) {
    if (!isProActivated && !pointsManager.isBatchTrialAvailable("nirgam")) {
        setShowProBatchDialog(showProBatchDialog, true)
    } else {
        // Only selecting is capped for non-Pro users: a class larger than 8 opens the dialog
        // instead of selecting.
        if (selectAll && allClassStudents.size > 8 && !isProActivated) {
            setShowProBatchDialog(showProBatchDialog, true)
        } else {
            setSelectedStudentsSet(selectedStudentsSet, if (selectAll) allClassStudents.map { it.id }.toSet() else emptySet())
        }
    }
}

@Composable
private fun nirgamBatchItem(
    isProActivated: Boolean,
    pointsManager: GenerationPointsManager,
    studentListUiState: State<StudentListUiState>,
    selectedStudent: MutableState<Student>,
    selectedStudentsSet: MutableState<Set<Long>>,
    selectionMode: MutableState<BatchSelectionMode>,
    showProBatchDialog: MutableState<Boolean>,
    lazyItemScope: LazyItemScope
) {
    // The selector appears only while the student list is in Success. Every other state renders
    // nothing for this item.
    when (val state = studentListUiState.value) {
        is StudentListUiState.Success -> {
            BatchStudentSelector(
                allClassStudents = state.students,
                selectedSingleStudent = selectedStudent.value,
                selectedStudentIds = selectedStudentsSet.value,
                selectionMode = selectionMode.value,
                onModeSelected = { mode -> batchModeSelected(isProActivated, pointsManager, state.students, showProBatchDialog, selectionMode, selectedStudentsSet, mode) },
                onStudentSelected = { student -> studentSelected(selectedStudent, student) },
                onStudentToggled = { id -> studentToggled(isProActivated, pointsManager, showProBatchDialog, selectedStudentsSet, id) },
                onSelectAll = { selectAll -> selectAllChanged(isProActivated, pointsManager, state.students, showProBatchDialog, selectedStudentsSet, selectAll) },
                documentType = "nirgam",
                onDismissProDialog = { setShowProBatchDialog(showProBatchDialog, true) }
            )
        }
        else -> {}
    }
}

/**
 * Writes the negation of the current value, so two calls in a row bring the dropdown back to where
 * it started.
 */
private fun studentDropdownToggled(studentDropdownExpanded: MutableState<Boolean>, expanded: Boolean) {
    setStudentDropdownExpanded(studentDropdownExpanded, !studentDropdownExpanded.value)
}

// No-op handler for a read-only text field
private fun ignoreText(text: String) {
}
