package com.belsaria.classmanager.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember

import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow

import com.belsaria.classmanager.ui.navigation.DashboardScreenImpl
import com.belsaria.classmanager.ui.viewmodels.HomeScreenEvent
import com.belsaria.classmanager.ui.viewmodels.HomeViewModel

import org.koin.compose.koinInject

/**
 * Screen implementation for the home screen
 */
data object HomeScreenImpl : Screen {
    
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        // Resolved from Koin, so the same view model instance may outlive this screen.
        val viewModel = koinInject<HomeViewModel>()
        
        // Refresh the data when first shown
        LaunchedEffect(Unit) {
            viewModel.onEvent(HomeScreenEvent.RefreshData)
        }
        
        // Remembered per navigator so the callback keeps one identity across recompositions and
        // always pops the navigator that is current.
        val onBack: () -> Unit = remember(navigator) { 
            { 
                // Popping the only screen would leave an empty stack, so the dashboard replaces it
                // instead.
                if (!navigator.pop()) {
                    // If there is nothing to pop, replace the stack with the dashboard
                    navigator.replaceAll(DashboardScreenImpl)
                }
            } 
        }
        HomeScreen(viewModel, onBack)
    }
}
