/*
 * A Voyager screen with no arguments whose Content gets the SchoolViewModel from Koin and passes
 * it to AddSchoolScreen, so other screens can navigate to it directly.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.runtime.Composable

import cafe.adriel.voyager.core.screen.Screen

import com.belsaria.classmanager.ui.viewmodels.SchoolViewModel

import org.koin.compose.koinInject

data object AddSchoolScreenImpl : Screen {
    @Composable
    override fun Content() {
        val viewModel: SchoolViewModel = koinInject()
        AddSchoolScreen(viewModel)
    }
}
