/*
 * Voyager screen for one class and semester: Content asks Koin for a CceSummeryViewModel built
 * with both values as parameters, then renders CceSummaryScreen with them.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.runtime.Composable

import cafe.adriel.voyager.core.screen.Screen

import com.belsaria.classmanager.ui.viewmodels.CceSummeryViewModel

import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf

data class CceSummaryScreenImpl(val classId: Long, val semester: String) : Screen {
    @Composable
    override fun Content() {
        // The parameters are given in the order classId, then semester.
        val viewModel = koinInject<CceSummeryViewModel> { parametersOf(classId, semester) }
        CceSummaryScreen(classId, semester, viewModel)
    }
}
