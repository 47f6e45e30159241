/*
 * Runs once with a coroutine scope it does not use, reads the home state, and pushes the
 * add-school screen when loading has finished with no current school.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.runtime.State

import cafe.adriel.voyager.navigator.Navigator

import com.belsaria.classmanager.ui.navigation.AppScreen
import com.belsaria.classmanager.ui.navigation.toScreen
import com.belsaria.classmanager.ui.viewmodels.HomeScreenState

import kotlinx.coroutines.CoroutineScope

internal class HomeScreenHomeScreenClosure1x1(
    private val navigator: Navigator,
    private val homeState: State<HomeScreenState?>
) : suspend (CoroutineScope) -> Unit {
    /**
     * A null state value makes the loading check false, so nothing is pushed until state exists
     * and loading is complete.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // If data has loaded and there is no current school, prompt for one.
        if (homeState.value?.isLoadingSchool == false && homeState.value?.currentSchoolId == null) {
            navigator.push(AppScreen.AddSchool.toScreen())
        }
    }
}
