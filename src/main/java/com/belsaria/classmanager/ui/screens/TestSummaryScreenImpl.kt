/*
 * A Voyager screen for one test's summary: Content gets a TestSummaryViewModel from Koin with
 * testId as its parameter and passes both to TestSummaryScreen.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.runtime.Composable

import cafe.adriel.voyager.core.screen.Screen

import com.belsaria.classmanager.ui.viewmodels.TestSummaryViewModel

import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf

data class TestSummaryScreenImpl(
    val testId: Long
) : Screen {
    @Composable
    override fun Content() {
        val viewModel = koinInject<TestSummaryViewModel> { parametersOf(testId) }
        TestSummaryScreen(
            testId = testId,
            viewModel = viewModel
        )
    }
    /**
     * The hash depends only on testId, which matches data class equality, since testId is the only
     * constructor property.
     */
    override fun hashCode(): Int {
        return testId.hashCode()
    }
}
