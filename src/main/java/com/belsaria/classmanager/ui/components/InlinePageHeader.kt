/*
 * Lays out a page header as one full-width row: an optional back button, a title block that takes
 * the remaining width, and a trailing row of actions supplied by the caller. The back button
 * appears only when onBack is non-null, and the subtitle only when subtitle is non-null. The
 * actions lambda runs in a RowScope, so callers can use row modifiers such as weight on their
 * buttons.
 */
package com.belsaria.classmanager.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.action_back

import org.jetbrains.compose.resources.stringResource

/**
 * The desktop page header that takes the place of the TopAppBar: an optional back button, the
 * title with an optional subtitle, and the page's actions at the end of the row.
 */
@Composable
fun InlinePageHeader(
    title: String,
    subtitle: String? = null,
    onBack: (() -> Unit)? = null,
    actions: @Composable RowScope.() -> Unit = {}
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Without onBack the title starts right at the row's padding, with no gap left for the
        // missing button.
        if (onBack != null) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(Res.string.action_back))
            }
            Spacer(Modifier.width(8.dp))
        }
        // weight(1f) gives the title column all the width the actions do not use. The actions
        // therefore stay at the end, and a long title is cut to one line with an ellipsis instead
        // of wrapping.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                title,
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // The subtitle has no line limit, so a long subtitle wraps and makes the header
            // taller.
            if (subtitle != null) {
                Text(
                    subtitle,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically, content = actions)
    }
}
