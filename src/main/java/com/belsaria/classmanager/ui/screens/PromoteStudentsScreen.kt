/*
 * Renders one of the states of PromoteStudentsViewModel's uiState: a spinner while loading, the
 * error message with a retry, the success message with a back button, or the two-pane promotion
 * form. The view model loads again whenever classId changes. Selection, target choice, promote,
 * select-all, deselect-all and dialog dismissal reach it through closures that are remembered per
 * view-model instance, so those callbacks keep their identity across recompositions. When the
 * loaded state asks for confirmation, an AlertDialog shows the count, the target class and every
 * validation error, and its confirm button calls promoteSelectedStudents. A success state is
 * turned into a localized message, which is handed to onPromotionSuccess.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.action_back
import classmanager.shared.generated.resources.action_deselect_all
import classmanager.shared.generated.resources.action_select_all
import classmanager.shared.generated.resources.button_cancel
import classmanager.shared.generated.resources.button_retry
import classmanager.shared.generated.resources.create_class
import classmanager.shared.generated.resources.promote_button
import classmanager.shared.generated.resources.promote_confirm_message
import classmanager.shared.generated.resources.promote_no_target_classes
import classmanager.shared.generated.resources.promote_selected_count
import classmanager.shared.generated.resources.promote_success
import classmanager.shared.generated.resources.promote_target_class
import classmanager.shared.generated.resources.promote_title

import com.belsaria.classmanager.data.model.Class
import com.belsaria.classmanager.data.model.Student
import com.belsaria.classmanager.ui.components.InlinePageHeader
import com.belsaria.classmanager.ui.viewmodels.PromoteStudentsUiState
import com.belsaria.classmanager.ui.viewmodels.PromoteStudentsViewModel

import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject

/**
 * Promotes the chosen active students of a class to a class of the same or the next grade
 * (same or later year), recording each move in the students' class history. With no such class
 * the user is offered to create one.
 */
@Composable
fun PromoteStudentsScreen(
    classId: Long,
    onBack: () -> Unit,
    onCreateClass: () -> Unit,
    onPromotionSuccess: (String) -> Unit
) {
    // koinInject resolves the view model straight from Koin, not through koinViewModel as
    // RecentActivitiesScreen does.
    val viewModel: PromoteStudentsViewModel = koinInject()
    // validationErrors is a map from field key to message. The form reads only the keys
    // "targetClass" and "students", and the dialog shows all of them.
    val uiState by viewModel.uiState.collectAsState()
    val validationErrors by viewModel.validationErrors.collectAsState()

    // The effect is keyed on classId. It loads on the first composition and again only when the
    // screen is shown for a different class, never on an ordinary recomposition.
    LaunchedEffect(classId) { viewModel.loadStudentsAndClasses(classId) }

    // Copied into a plain val so that the is checks below can smart-cast it; a delegated property
    // can't be smart-cast.
    val state = uiState
    // stringResource is composable, so the message has to be built here during composition and
    // can't be built inside the effect. It is null for every state except PromotionSuccess.
    val successMessage = (state as? PromoteStudentsUiState.PromotionSuccess)
        ?.let { stringResource(Res.string.promote_success, it.promotedCount, it.targetClassName) }
    // Keyed on the message, so the callback fires when a success message appears or changes and
    // not on other recompositions. A null message does nothing.
    LaunchedEffect(successMessage) { successMessage?.let(onPromotionSuccess) }

    Scaffold { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // The subtitle exists only in the Loaded state and only when it has a current class;
            // otherwise the header shows the title alone.
            InlinePageHeader(
                title = stringResource(Res.string.promote_title),
                subtitle = (state as? PromoteStudentsUiState.Loaded)?.currentClass?.let { classLabel(it) },
                onBack = onBack
            )
            // This when is a statement, and Loaded gets the form with the remembered closures. The
            // dialog further down is drawn as well when the loaded state asks for it.
            when (state) {
                is PromoteStudentsUiState.Loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                is PromoteStudentsUiState.Error -> Column(Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Text(state.message, color = MaterialTheme.colorScheme.error)
                    // retryOperation is called first, and then the load is requested again here
                    // for the same classId.
                    OutlinedButton(onClick = { viewModel.retryOperation(); viewModel.loadStudentsAndClasses(classId) }) { Text(stringResource(Res.string.button_retry)) }
                }
                is PromoteStudentsUiState.PromotionSuccess -> Column(Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    // In this branch successMessage is built from the same state, so it is
                    // non-null; the ?: only satisfies the String type.
                    Text(successMessage ?: "", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                    Button(onClick = onBack) { Text(stringResource(Res.string.action_back)) }
                }
                is PromoteStudentsUiState.Loaded -> PromotionContent(
                    state = state,
                    validationErrors = validationErrors,
                    onStudentSelectionChanged = remember(viewModel) { PromoteStudentsScreenPromoteStudentsScreenClosure4x1x1x3x1(viewModel) },
                    onTargetClassSelected = remember(viewModel) { PromoteStudentsScreenPromoteStudentsScreenClosure4x1x1x4x1(viewModel) },
                    onPromote = remember(viewModel) { PromoteStudentsScreenPromoteStudentsScreenClosure4x1x1x5x1(viewModel) },
                    onSelectAll = remember(viewModel) { PromoteStudentsScreenPromoteStudentsScreenClosure4x1x1x6x1(viewModel) },
                    onDeselectAll = remember(viewModel) { PromoteStudentsScreenPromoteStudentsScreenClosure4x1x1x7x1(viewModel) },
                    onCreateClass = onCreateClass
                )
            }
        }
    }

    // Shown only while the loaded state's showConfirmationDialog is true. Both the outside-tap
    // dismissal and the cancel button use the same remembered closure, which receives the view
    // model.
    if (state is PromoteStudentsUiState.Loaded && state.showConfirmationDialog) {
        val onDismiss = remember(viewModel) { PromoteStudentsScreenPromoteStudentsScreenClosure4x1x1x9x1(viewModel) }
        AlertDialog(
            onDismissRequest = onDismiss,
            title = { Text(stringResource(Res.string.promote_title)) },
            text = {
                Column {
                    // The target falls back to a dash when none is chosen. With 12 students
                    // selected and no target, the arguments are 12 and "–".
                    Text(stringResource(Res.string.promote_confirm_message, state.selectedStudentIds.size, state.selectedTargetClass?.let { classLabel(it) } ?: "–"))
                    // Every validation error is listed here, whatever its key.
                    validationErrors.values.forEach { Text(it, color = MaterialTheme.colorScheme.error) }
                }
            },
            confirmButton = { TextButton(onClick = { viewModel.promoteSelectedStudents() }) { Text(stringResource(Res.string.promote_button, state.selectedStudentIds.size)) } },
            dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(Res.string.button_cancel)) } }
        )
    }
}

/**
 * Formats a class as grade-name (academicYear). Grade 7, name B and academic year Y give "7-B
 * (Y)". classLabel is used both for the header subtitle and for each target card.
 */
private fun classLabel(cls: Class) = "${cls.grade}-${cls.name} (${cls.academicYear})"

/**
 * Lays out the loaded form in two columns weighted 1 to 1.4, with target classes on the left and
 * students on the right. It keeps no state of its own besides the scroll position: every change
 * goes back through the callbacks, and the view model returns a new state.
 */
@Composable
private fun PromotionContent(
    state: PromoteStudentsUiState.Loaded,
    validationErrors: Map<String, String>,
    onStudentSelectionChanged: (Long, Boolean) -> Unit,
    onTargetClassSelected: (Class) -> Unit,
    onPromote: () -> Unit,
    onSelectAll: () -> Unit,
    onDeselectAll: () -> Unit,
    onCreateClass: () -> Unit
) {
    Row(Modifier.fillMaxSize().padding(horizontal = 24.dp, vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(24.dp)) {
        // The left column scrolls on its own. It isn't lazy, so every available class is composed
        // at once.
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(stringResource(Res.string.promote_target_class), fontWeight = FontWeight.Bold)
            validationErrors["targetClass"]?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            // An empty list shows only this note, and the create-class button below still appears
            // so that the user can make a target.
            if (state.availableClasses.isEmpty()) {
                Text(stringResource(Res.string.promote_no_target_classes), color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // A card counts as selected when its id equals the chosen target's id, so another
            // instance of the same class still matches. Tapping the card or its radio button sends
            // the same class.
            state.availableClasses.forEach { target ->
                val selected = state.selectedTargetClass?.id == target.id
                Card(
                    Modifier.fillMaxWidth().clickable { onTargetClassSelected(target) },
                    colors = CardDefaults.cardColors(containerColor = if (selected) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant)
                ) {
                    Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                        RadioButton(selected = selected, onClick = { onTargetClassSelected(target) })
                        Text(classLabel(target), fontWeight = FontWeight.SemiBold)
                    }
                }
            }
            OutlinedButton(onClick = onCreateClass) { Text(stringResource(Res.string.create_class)) }
        }
        Column(Modifier.weight(1.4f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Selected against total, for example 5 and 30 when five of thirty students are
                // ticked.
                Text(stringResource(Res.string.promote_selected_count, state.selectedStudentIds.size, state.students.size), fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                TextButton(onClick = onSelectAll) { Text(stringResource(Res.string.action_select_all)) }
                TextButton(onClick = onDeselectAll) { Text(stringResource(Res.string.action_deselect_all)) }
            }
            validationErrors["students"]?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            val students = state.students
            // The row content is rebuilt only when the student list, the selected ids or the
            // selection callback changes. It is cast to the four-parameter function type so that
            // it can be invoked below with the item scope, the index, currentComposer and 0.
            val rowContent = remember(students, state.selectedStudentIds, onStudentSelectionChanged) {
                @Suppress("UNCHECKED_CAST")
                PromoteStudentsScreenPromotionContentLambdaInlinedItemsDefaultClosure0x3x0x4(students, state.selectedStudentIds, onStudentSelectionChanged)
                    as Function4<LazyItemScope, Int, Composer, Int, Unit>
            }
            LazyColumn(Modifier.weight(1f)) {
                // Each row is keyed by the student's id, so a row keeps its identity when the list
                // changes order. LazyColumn rejects duplicate keys, so the ids must be unique
                // within the list.
                items(students.size, key = { students[it].id }) { index -> rowContent.invoke(this, index, currentComposer, 0) }
            }
            Spacer(Modifier.width(8.dp))
            // The button is disabled only while a promotion is running. It stays enabled with no
            // students ticked or no target chosen, and what happens then is left to onPromote.
            Button(onClick = onPromote, enabled = !state.isPromoting, modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
                // The spinner is drawn beside the count text, not in place of it.
                if (state.isPromoting) CircularProgressIndicator(Modifier.padding(end = 8.dp), color = MaterialTheme.colorScheme.onPrimary)
                Text(stringResource(Res.string.promote_button, state.selectedStudentIds.size))
            }
        }
    }
}

/** One student of the class with the box that takes them into the promotion. */
@Composable
fun StudentPromotionRow(student: Student, isSelected: Boolean, onClick: () -> Unit) {
    Column {
        // The whole row and the checkbox both call onClick and ignore the checkbox's new value, so
        // the caller has to flip the selection itself.
        Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            Checkbox(checked = isSelected, onCheckedChange = { onClick() })
            Text(student.rollNo, modifier = Modifier.width(40.dp), color = MaterialTheme.colorScheme.onSurfaceVariant)
            // The name is shown as first name, father's name and surname, separated by spaces. The
            // roll number sits in a fixed 40 dp column before it.
            Text("${student.firstName} ${student.fathersName} ${student.surname}", modifier = Modifier.weight(1f))
            Text(student.genRegiNo, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        HorizontalDivider()
    }
}
