/*
 * Keeps ready-made composable content slots for an activity search and navigation bar: a search
 * hint text plus icons for clearing, closing, going back, searching and filtering. Each slot is
 * built once and stored as a value, so callers can pass the same lambda on every recomposition
 * instead of allocating a new one. Labels and content descriptions come from generated string
 * resources through stringResource, resolved each time the slot is composed, so they follow the
 * current locale.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.button_back_cd
import classmanager.shared.generated.resources.cd_clear_search
import classmanager.shared.generated.resources.cd_search_students
import classmanager.shared.generated.resources.content_description_back
import classmanager.shared.generated.resources.filter_title
import classmanager.shared.generated.resources.hint_search_activities

import org.jetbrains.compose.resources.stringResource

/**
 * As an object, its lambdas are created once on first access and shared by every caller; each uses
 * stringResource, so it must run inside a composable slot such as an icon or placeholder
 * parameter.
 */
object ComposableSingletonsRecentActivitiesScreen {

    /**
     * Hint text for the activity search field.
     */
    internal val searchPlaceholderLambda: @Composable () -> Unit = {
        Text(stringResource(Res.string.hint_search_activities), style = MaterialTheme.typography.bodyLarge)
    }

    /**
     * Icon for clearing the search text.
     */
    internal val clearSearchIconLambda: @Composable () -> Unit = {
        Icon(Icons.Default.Close, stringResource(Res.string.cd_clear_search))
    }

    /**
     * Close icon labelled as the back action.
     */
    internal val closeDetailIconLambda: @Composable () -> Unit = {
        Icon(Icons.Default.Close, stringResource(Res.string.button_back_cd))
    }

    /**
     * Back arrow icon.
     */
    internal val backIconLambda: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(Res.string.content_description_back))
    }

    /**
     * Search icon.
     */
    internal val searchIconLambda: @Composable () -> Unit = {
        Icon(Icons.Default.Search, stringResource(Res.string.cd_search_students))
    }

    /**
     * Filter icon.
     */
    internal val filterIconLambda: @Composable () -> Unit = {
        Icon(Icons.Default.FilterList, stringResource(Res.string.filter_title))
    }
}
