/*
 * Wraps the quick CCE setup composable in a Voyager Screen for one class. Content fetches a
 * QuickCceSetupViewModel from Koin with classId as its parameter. It then passes both the class id
 * and the view model to QuickCceSetupScreen.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import cafe.adriel.voyager.core.screen.Screen
import com.belsaria.classmanager.ui.viewmodels.QuickCceSetupViewModel
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf

data class QuickCceSetupScreenImpl(
    val classId: Long,
    val initialSemesterKey: String = "SEMESTER_1"
) : Screen {
    @Composable
    override fun Content() {
        val viewModel: QuickCceSetupViewModel = koinInject { parametersOf(classId) }
        // The setup opens on the semester asked for; the view model reloads when it differs.
        LaunchedEffect(initialSemesterKey) { viewModel.onSemesterChanged(initialSemesterKey) }
        
        com.belsaria.classmanager.ui.screens.QuickCceSetupScreen(
            classId = classId,
            viewModel = viewModel,
            onComplete = { }
        )
    }
}
