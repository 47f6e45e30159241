package com.belsaria.classmanager.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.FunctionKeyMeta
import androidx.compose.runtime.internal.StabilityInferred
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.updateChangedFlags

import cafe.adriel.voyager.core.screen.Screen

import com.belsaria.classmanager.ui.viewmodels.TestSummaryViewModel

import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf

/**
 * Equality and hashing come from testId alone, so two screens for the same test compare equal.
 */
@StabilityInferred(parameters = 1)
data class TestSummaryScreenImpl(
    val testId: Long
) : Screen {
    @Composable
    @ComposableTarget("androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(key = -43232621, startOffset = 3578, endOffset = 3795)
    override fun Content(
        `$composer`: Composer?,
        `$changed`: Int
    ) {
        var `$composer` = `$composer`
        var `$dirty` = `$changed`
        // Opens a restart group so this Content can be re-invoked alone when its inputs change.
        `$composer` = `$composer`!!.startRestartGroup(-43232621)
        sourceInformation(`$composer`, "C(Content)86@3664L24,86@3640L49,87@3698L91:TestSummaryScreen.kt#7midre")
        // Records whether this screen instance changed, using the same two-bit encoding as other
        // parameters.
        if (`$changed` and 6 == 0) {
            `$dirty` = `$dirty` or if (`$composer`.changed(this)) 4 else 2
        }
        if (`$composer`.shouldExecute(`$dirty` and 3 != 2, `$dirty` and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(-43232621, `$dirty`, -1, "com.belsaria.classmanager.ui.screens.TestSummaryScreenImpl.Content (TestSummaryScreen.kt:85)")
            }
            // The view model is resolved with testId as its construction parameter, so each test
            // gets a view model built for it.
            val viewModel = koinInject<TestSummaryViewModel>(
                        null
                    ) {
                parametersOf(
                            testId
                        )
            }
            TestSummaryScreen(
                testId = testId,
                viewModel = viewModel,
                `$composer` = `$composer`,
                `$changed` = TestSummaryViewModel.`$stable` shl 3,
                `$default` = 0
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            `$composer`.skipToGroupEnd()
        }
        val endRestartGroup = `$composer`.endRestartGroup()
        if (endRestartGroup != null) {
            // Re-runs Content on invalidation; setting bit 0 forces the body to execute rather
            // than skip.
            endRestartGroup.updateScope { `$composer`, `$force` -> Content(`$composer`, updateChangedFlags(`$changed` or 0b0001)) }
        }
    }
    override fun hashCode(): Int {
        return testId.hashCode()
    }
}
