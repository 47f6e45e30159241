/*
 * Binds a search form and a result list to SearchStudentViewModel. The form draws searchFormState
 * and validationErrors, and every criteria pick, edit, search and retry goes to the view model
 * through handlers remembered per view model instance. Results arrive through uiState, which shows
 * nothing, a spinner, an error with retry, an empty notice or a keyed list. The selected
 * criteria's input type decides whether one value field or a pair of date fields is shown. Classes
 * from ClassRepository are gathered into a map by id and handed to each result row.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.button_retry
import classmanager.shared.generated.resources.cd_search_students
import classmanager.shared.generated.resources.format_search_results
import classmanager.shared.generated.resources.label_date_from
import classmanager.shared.generated.resources.label_date_to
import classmanager.shared.generated.resources.label_search_value
import classmanager.shared.generated.resources.msg_no_students_found
import classmanager.shared.generated.resources.nav_search
import classmanager.shared.generated.resources.search_by_birth_date_range
import classmanager.shared.generated.resources.search_by_dob
import classmanager.shared.generated.resources.search_by_gen_reg_no
import classmanager.shared.generated.resources.search_by_name
import classmanager.shared.generated.resources.search_by_surname
import com.belsaria.classmanager.data.repository.ClassRepository
import com.belsaria.classmanager.ui.components.InlinePageHeader
import com.belsaria.classmanager.ui.viewmodels.SearchCriteria
import com.belsaria.classmanager.ui.viewmodels.SearchInputType
import com.belsaria.classmanager.ui.viewmodels.SearchStudentUiState
import com.belsaria.classmanager.ui.viewmodels.SearchStudentViewModel
import com.belsaria.classmanager.data.model.Student
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/**
 * Finds students of any class by name, surname, date of birth, General Register number or a range
 * of birth dates (DD/MM/YYYY), and opens the one picked.
 */
@Composable
fun SearchStudentScreen(
    onBack: () -> Unit,
    onStudentSelected: (Student) -> Unit,
    viewModel: SearchStudentViewModel = koinViewModel(),
    classRepository: ClassRepository = koinInject()
) {
    // Each flow is read as Compose state, so any emission recomposes the form or results.
    val uiState by viewModel.uiState.collectAsState()
    val form by viewModel.searchFormState.collectAsState()
    val errors by viewModel.validationErrors.collectAsState()
    // remember keeps the one flow from getAllClasses across recompositions, so it is not fetched
    // and subscribed to anew each time; an empty list is used until it first emits.
    val classes by remember { classRepository.getAllClasses() }.collectAsState(emptyList())
    // Rebuilt on every recomposition; if two classes share an id, associateBy keeps the last one.
    val classMap: Map<Any?, Any?> = classes.associateBy { it.id }
    // The view model's handlers, bound once.
    val onCriteriaSelected = remember(viewModel) { SearchStudentScreenSearchStudentScreenClosure2x1x1x1x1x1(viewModel) }
    val onValueChanged = remember(viewModel) { SearchStudentScreenSearchStudentScreenClosure2x1x1x1x2x1(viewModel) }
    val onStartDateChanged = remember(viewModel) { SearchStudentScreenSearchStudentScreenClosure2x1x1x1x3x1(viewModel) }
    val onEndDateChanged = remember(viewModel) { SearchStudentScreenSearchStudentScreenClosure2x1x1x1x4x1(viewModel) }
    val onSearch = remember(viewModel) { SearchStudentScreenSearchStudentScreenClosure2x1x1x1x5x1(viewModel) }
    val onRetry = remember(viewModel) { SearchStudentScreenSearchStudentScreenClosure2x1x1x1x7x1(viewModel) }
    // getValue below throws for a criteria with no entry here, so each SearchCriteria entry needs
    // a label in this map.
    val criteriaLabels = mapOf(
        SearchCriteria.NAME to Res.string.search_by_name,
        SearchCriteria.SURNAME to Res.string.search_by_surname,
        SearchCriteria.DOB to Res.string.search_by_dob,
        SearchCriteria.GENERAL_REGISTER_NUMBER to Res.string.search_by_gen_reg_no,
        SearchCriteria.BIRTH_DATE_RANGE to Res.string.search_by_birth_date_range
    )

    @Composable
    fun Input(value: String, onChange: (String) -> Unit, label: String, errorKey: String, modifier: Modifier) {
        // A field shows its own error first; the two date fields, whose keys differ from
        // searchValue, fall back to the shared dateRange error. With only a dateRange error, both
        // date fields show it and the value field shows none.
        val error = errors[errorKey] ?: if (errorKey != "searchValue") errors["dateRange"] else null
        // supportingText is given only when there is an error, so a field without one gets no
        // supporting text below it.
        OutlinedTextField(
            value, onChange, label = { Text(label) }, singleLine = true, modifier = modifier,
            isError = error != null, supportingText = error?.let { { Text(it) } }
        )
    }

    Column(modifier = Modifier.fillMaxSize()) {
        InlinePageHeader(title = stringResource(Res.string.nav_search), onBack = onBack)
        ElevatedCard(modifier = Modifier.padding(horizontal = 24.dp).widthIn(max = 900.dp).fillMaxWidth()) {
            Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Chips follow the enum's declaration order and wrap onto new lines when the
                    // row is full.
                    SearchCriteria.entries.forEach { criteria ->
                        FilterChip(
                            selected = form.selectedCriteria == criteria,
                            onClick = { onCriteriaSelected(criteria) },
                            label = { Text(stringResource(criteriaLabels.getValue(criteria))) }
                        )
                    }
                }
                // An error under the criteria key shows beneath the chips rather than under a
                // field.
                errors["criteria"]?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                    // With no criteria picked, selectedCriteria is null, the comparison fails and
                    // the single value field shows.
                    if (form.selectedCriteria?.inputType == SearchInputType.DATE_RANGE) {
                        Input(form.startDate, { onStartDateChanged(it) }, stringResource(Res.string.label_date_from), "startDate", Modifier.weight(1f))
                        Input(form.endDate, { onEndDateChanged(it) }, stringResource(Res.string.label_date_to), "endDate", Modifier.weight(1f))
                    } else {
                        Input(form.searchValue, { onValueChanged(it) }, stringResource(Res.string.label_search_value), "searchValue", Modifier.weight(1f))
                    }
                    // The row aligns to Top, so the button is moved 8 dp down from the top edge of
                    // the fields beside it.
                    Button(onClick = { onSearch() }, modifier = Modifier.padding(top = 8.dp)) {
                        Icon(Icons.Default.Search, contentDescription = stringResource(Res.string.cd_search_students))
                    }
                }
            }
        }
        Box(modifier = Modifier.fillMaxSize().padding(horizontal = 24.dp), contentAlignment = Alignment.TopCenter) {
            // uiState is a delegated property and cannot be smart cast, so it is copied into a
            // local first; the Initial state draws nothing.
            when (val state = uiState) {
                is SearchStudentUiState.Initial -> {}
                is SearchStudentUiState.Loading -> CircularProgressIndicator(Modifier.padding(24.dp))
                is SearchStudentUiState.Error -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(state.message, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(16.dp))
                    // Retry goes to the view model, and the screen shows whatever state follows.
                    Button(onClick = { onRetry() }) { Text(stringResource(Res.string.button_retry)) }
                }
                is SearchStudentUiState.Success -> if (state.results.isEmpty()) {
                    Text(stringResource(Res.string.msg_no_students_found), modifier = Modifier.padding(24.dp))
                } else {
                    LazyColumn(
                        modifier = Modifier.widthIn(max = 900.dp).fillMaxWidth(),
                        contentPadding = PaddingValues(vertical = 12.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // A header item, before the rows, with the number of results filled into
                        // the format string.
                        item { Text(stringResource(Res.string.format_search_results, state.results.size), style = MaterialTheme.typography.titleSmall) }
                        // Each result must be a Student; anything else throws a ClassCastException
                        // when its key is taken.
                        val keyOf: (Any?) -> Any = { (it as Student).id }
                        // Keys come from student ids through keyOf, so ids must be unique within
                        // the results.
                        items(
                            count = state.results.size,
                            key = SearchStudentScreenSearchResultsLambdaInlinedItemsDefaultClosure2x0x2(keyOf, state.results),
                            contentType = SearchStudentScreenSearchResultsLambdaInlinedItemsDefaultClosure2x0x3(SearchStudentScreenSearchResultsLambdaInlinedItemsDefaultClosure2x0x1, state.results),
                            // called, not handed on: a class of a composable function type has no bridge for the list to call
                            itemContent = { SearchStudentScreenSearchResultsLambdaInlinedItemsDefaultClosure2x0x4(state.results, onStudentSelected, classMap)(this, it) }
                        )
                    }
                }
            }
        }
    }
}
