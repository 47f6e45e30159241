/*
 * Builds the activity log screen from RecentActivitiesViewModel's uiState: a search field, a row
 * of entity-type filter chips, and a timeline list with a detail pane. The view model holds the
 * query, the filter, the selected entry and both the full and the filtered logs. The screen only
 * reads these and sends changes back through setSearchQuery, setEntityTypeFilter and selectLog. On
 * an Expanded window the list and a 360 dp detail card stand side by side under an inline header;
 * otherwise a top app bar is shown, and the detail card takes the list's place while an entry is
 * selected. The label helpers map the repository's action and entity constants to localized text
 * and pass unknown values through unchanged.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Class
import androidx.compose.material.icons.filled.EventAvailable
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.activities_count
import classmanager.shared.generated.resources.activities_empty
import classmanager.shared.generated.resources.activities_filter_all
import classmanager.shared.generated.resources.activities_select_hint
import classmanager.shared.generated.resources.activity_action_add
import classmanager.shared.generated.resources.activity_action_attendance
import classmanager.shared.generated.resources.activity_action_delete
import classmanager.shared.generated.resources.activity_action_edit
import classmanager.shared.generated.resources.activity_detail_title
import classmanager.shared.generated.resources.activity_entity_attendance
import classmanager.shared.generated.resources.activity_entity_class
import classmanager.shared.generated.resources.activity_entity_student
import classmanager.shared.generated.resources.activity_label_action
import classmanager.shared.generated.resources.activity_label_details
import classmanager.shared.generated.resources.activity_label_operator
import classmanager.shared.generated.resources.activity_label_time
import classmanager.shared.generated.resources.activity_label_type
import classmanager.shared.generated.resources.nav_recent_activities

import com.belsaria.classmanager.data.model.ActivityLog
import com.belsaria.classmanager.data.repository.ActivityLogRepository
import com.belsaria.classmanager.ui.components.InlinePageHeader
import com.belsaria.classmanager.ui.utils.WindowSizeClass
import com.belsaria.classmanager.ui.utils.rememberWindowSizeClass
import com.belsaria.classmanager.ui.viewmodels.RecentActivitiesViewModel

import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel

/** The entity types the program logs, in the order of the filter chips (null: all of them). */
private val entityTypes = listOf(
    null,
    ActivityLogRepository.ENTITY_STUDENT,
    ActivityLogRepository.ENTITY_CLASS,
    ActivityLogRepository.ENTITY_ATTENDANCE
)

/**
 * Action types that aren't listed are shown as their stored string.
 */
@Composable
internal fun activityActionLabel(actionType: String): String = when (actionType) {
    ActivityLogRepository.ACTION_ADD -> stringResource(Res.string.activity_action_add)
    ActivityLogRepository.ACTION_EDIT -> stringResource(Res.string.activity_action_edit)
    ActivityLogRepository.ACTION_DELETE -> stringResource(Res.string.activity_action_delete)
    ActivityLogRepository.ACTION_ATTENDANCE -> stringResource(Res.string.activity_action_attendance)
    else -> actionType
}

/**
 * null stands for the chip that clears the filter, so it gets the "all" label. Entity types that
 * aren't listed pass through as stored.
 */
@Composable
internal fun activityEntityLabel(entityType: String?): String = when (entityType) {
    null -> stringResource(Res.string.activities_filter_all)
    ActivityLogRepository.ENTITY_STUDENT -> stringResource(Res.string.activity_entity_student)
    ActivityLogRepository.ENTITY_CLASS -> stringResource(Res.string.activity_entity_class)
    ActivityLogRepository.ENTITY_ATTENDANCE -> stringResource(Res.string.activity_entity_attendance)
    else -> entityType
}

/**
 * Anything that is neither a class nor attendance gets the person icon, students and unknown types
 * alike.
 */
private fun activityIcon(entityType: String): ImageVector = when (entityType) {
    ActivityLogRepository.ENTITY_CLASS -> Icons.Default.Class
    ActivityLogRepository.ENTITY_ATTENDANCE -> Icons.Default.EventAvailable
    else -> Icons.Default.Person
}

/**
 * The activity log: search by label or type, filter by entity type, and the selected entry's
 * details (beside the list on desktop, in its place on narrow windows).
 */
@Composable
fun RecentActivitiesScreen(
    onBack: () -> Unit,
    viewModel: RecentActivitiesViewModel = koinViewModel()
) {
    val state by viewModel.uiState.collectAsState()
    // Only the Expanded size class counts as desktop; any other size class gets the narrow layout.
    val isDesktop = rememberWindowSizeClass() == WindowSizeClass.Expanded
    val singletons = ComposableSingletonsRecentActivitiesScreen
    val title = stringResource(Res.string.nav_recent_activities)
    // The filtered count against the total, for example 3 and 40 after filtering. It is built on
    // every layout but shown only in the desktop header.
    val subtitle = stringResource(Res.string.activities_count, state.filteredLogs.size, state.allLogs.size)

    Scaffold(
        topBar = {
            if (!isDesktop) {
                // On narrow windows the title and back button sit in the app bar. On desktop they
                // move into the InlinePageHeader below, which also carries the subtitle.
                TopAppBar(
                    title = { Text(title) },
                    navigationIcon = { IconButton(onClick = onBack, content = singletons.backIconLambda) }
                )
            }
        }
    ) { innerPadding ->
        Column(Modifier.fillMaxSize().padding(innerPadding)) {
            if (isDesktop) InlinePageHeader(title = title, subtitle = subtitle, onBack = onBack)
            Column(
                Modifier.padding(horizontal = if (isDesktop) 24.dp else 16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The field is bound to the view model's query, and each keystroke goes back
                // through setSearchQuery. The clear icon appears only while the query is non-empty
                // and sets it back to an empty string.
                OutlinedTextField(
                    value = state.searchQuery,
                    onValueChange = viewModel::setSearchQuery,
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = singletons.searchPlaceholderLambda,
                    leadingIcon = singletons.searchIconLambda,
                    trailingIcon = if (state.searchQuery.isNotEmpty()) {
                        { IconButton(onClick = { viewModel.setSearchQuery("") }, content = singletons.clearSearchIconLambda) }
                    } else null,
                    singleLine = true
                )
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    singletons.filterIconLambda()
                    // There is one chip per entry of entityTypes. The null entry is selected when
                    // no filter is set, and tapping it calls setEntityTypeFilter(null).
                    entityTypes.forEach { type ->
                        FilterChip(
                            selected = state.entityTypeFilter == type,
                            onClick = { viewModel.setEntityTypeFilter(type) },
                            label = { Text(activityEntityLabel(type)) }
                        )
                    }
                }
            }
            Spacer(Modifier.height(8.dp))
            // Read once into a val, so the null checks below smart-cast it and all of them use the
            // same value.
            val selected = state.selectedLog
            Row(Modifier.fillMaxSize().padding(horizontal = if (isDesktop) 24.dp else 16.dp)) {
                // Desktop always shows the list. A narrow window shows it only when nothing is
                // selected, so that a selection swaps the list for the detail card.
                if (isDesktop || selected == null) {
                    Box(Modifier.weight(1f).fillMaxHeight()) {
                        when {
                            // Loading takes precedence, so an empty list while loading shows the
                            // spinner and not the empty message.
                            state.isLoading -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                            state.filteredLogs.isEmpty() -> Text(
                                stringResource(Res.string.activities_empty),
                                Modifier.align(Alignment.Center),
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                            else -> ActivityTimeline(state.filteredLogs, selected, isDesktop, viewModel::selectLog)
                        }
                    }
                }
                if (isDesktop) Spacer(Modifier.width(16.dp))
                // The card is shown on desktop, where its width is fixed at 360 dp, or on a narrow
                // window with a selection, where weight(1f) lets it fill the space the list left.
                if (selected != null || isDesktop) {
                    Card(Modifier.then(if (isDesktop) Modifier.width(360.dp) else Modifier.weight(1f)).padding(bottom = 16.dp)) {
                        // With no selection, the hint is reachable only on desktop, because on
                        // narrow windows the card isn't shown then.
                        if (selected == null) {
                            Text(
                                stringResource(Res.string.activities_select_hint),
                                Modifier.padding(20.dp),
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        } else {
                            // Closing sets the selection back to null, which on a narrow window
                            // brings the list back.
                            ActivityDetail(selected, onClose = { viewModel.selectLog(null) })
                        }
                    }
                }
            }
        }
    }
}

/** The timeline; its rows are the items closure of this file's pieces. */
@Composable
private fun ActivityTimeline(
    logs: List<ActivityLog>,
    selectedLog: ActivityLog?,
    isDesktop: Boolean,
    onLogClick: (ActivityLog) -> Unit
) {
    // Created anew on each recomposition of ActivityTimeline and shared by every item. It receives
    // the logs twice, the current selection, the layout flag and the click callback.
    val row = RecentActivitiesScreenActivityTimelineLambdaInlinedItemsIndexedDefaultClosure0x0x3(logs, selectedLog, logs, isDesktop, onLogClick)
    LazyColumn(Modifier.fillMaxSize()) {
        // Keys come from the closure built around log.id, so ids must be unique within the list,
        // or LazyColumn rejects them. The content type comes from a closure over the same logs.
        items(
            count = logs.size,
            key = RecentActivitiesScreenActivityTimelineLambdaInlinedItemsIndexedDefaultClosure0x0x1({ _, log -> log.id }, logs),
            contentType = RecentActivitiesScreenActivityTimelineLambdaInlinedItemsIndexedDefaultClosure0x0x2(logs),
            // Called through its own class: the Compose compiler gives a class of a composable
            // function type no bridge for the function interface, so it can't be passed as one.
            itemContent = { index -> row(this, index) }
        )
    }
}

/** One entry of the timeline: a dot on the line, what was done to which record, and when. */
@Composable
fun ActivityTimelineRow(
    log: ActivityLog,
    isSelected: Boolean,
    isLast: Boolean,
    isDesktop: Boolean,
    onClick: () -> Unit
) {
    val colors = MaterialTheme.colorScheme
    // Padding comes after background and clickable, so the 8 dp margin is part of both the
    // highlighted area and the click target.
    Row(
        Modifier
            .fillMaxWidth()
            .background(if (isSelected) colors.secondaryContainer else colors.surface, RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 8.dp)
    ) {
        // A 32 dp rail holds a 28 dp dot with the entity icon. The line under the dot is left out
        // for the last entry, so the timeline ends at the final dot.
        Column(Modifier.width(32.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Box(
                Modifier.padding(top = 12.dp).size(28.dp).background(colors.primaryContainer, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Icon(activityIcon(log.entityType), null, Modifier.size(16.dp), tint = colors.onPrimaryContainer)
            }
            // The connecting line is 28 dp on desktop and 36 dp on narrow windows.
            if (!isLast) Box(Modifier.width(2.dp).height(if (isDesktop) 28.dp else 36.dp).background(colors.outlineVariant))
        }
        Column(Modifier.weight(1f).padding(start = 12.dp, top = 10.dp, bottom = 10.dp)) {
            // The first line reads as action · entity, using the same label helpers as the detail
            // pane.
            Text(
                "${activityActionLabel(log.actionType)} · ${activityEntityLabel(log.entityType)}",
                style = MaterialTheme.typography.labelMedium,
                color = colors.primary
            )
            // The record label is cut to one line with an ellipsis, and the detail pane shows it
            // in full.
            Text(log.entityLabel, style = MaterialTheme.typography.bodyLarge, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        // loggedAt is shown as the stored string, with no formatting here.
        Text(
            log.loggedAt,
            Modifier.padding(top = 12.dp, start = 8.dp),
            style = MaterialTheme.typography.bodySmall,
            color = colors.onSurfaceVariant
        )
    }
}

/**
 * Lists the entry's action, type, label and time under localized labels, plus the operator when
 * there is one. The close button reports through onClose only and changes no state itself.
 */
@Composable
private fun ActivityDetail(log: ActivityLog, onClose: () -> Unit) {
    Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                stringResource(Res.string.activity_detail_title),
                Modifier.weight(1f),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold
            )
            IconButton(onClick = onClose, content = ComposableSingletonsRecentActivitiesScreen.closeDetailIconLambda)
        }
        DetailLine(stringResource(Res.string.activity_label_action), activityActionLabel(log.actionType))
        DetailLine(stringResource(Res.string.activity_label_type), activityEntityLabel(log.entityType))
        DetailLine(stringResource(Res.string.activity_label_details), log.entityLabel)
        DetailLine(stringResource(Res.string.activity_label_time), log.loggedAt)
        // The operator line is added only when operatorHint is non-null.
        log.operatorHint?.let { DetailLine(stringResource(Res.string.activity_label_operator), it) }
    }
}

/**
 * One label and value pair, with the smaller muted label stacked above the value.
 */
@Composable
private fun DetailLine(label: String, value: String) {
    Column {
        Text(label, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(value, style = MaterialTheme.typography.bodyLarge)
    }
}
