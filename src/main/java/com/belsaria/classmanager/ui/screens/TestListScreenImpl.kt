package com.belsaria.classmanager.ui.screens

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen
import com.belsaria.classmanager.ui.viewmodels.TestViewModel
import org.koin.compose.koinInject

/**
 * Voyager screen that shows the test list of the given class.
 */
data class TestListScreenImpl(
    val classId: Long
) : Screen {
    
    /**
     * Being a data class keyed only by classId, two screens for the same class compare equal.
     * koinInject resolves the ViewModel from Koin on each composition rather than through
     * Voyager's screen model.
     */
    @Composable
    override fun Content() {
        // Get ViewModel via dependency injection
        val viewModel: TestViewModel = koinInject()
        
        // Call the shared screen implementation
        TestListScreen(
            classId = classId,
            viewModel = viewModel
        )
    }
}
