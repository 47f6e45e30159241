/*
 * Shows one item of a lazy list of QuickCceToolEntry values as a MobileToolCard. invoke folds the
 * caller's change flags and its own checks into dirty, then either skips the group or reads the
 * entry at index and builds four callbacks: tool action, marks change, date pick and time pick.
 * Each callback sits in a remembered slot and is rebuilt only when something it captures changes.
 * The slots are read in sequence, so the four remember blocks must run in the same order on every
 * pass.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.FunctionKeyMeta
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.belsaria.classmanager.domain.CceSubject
import com.belsaria.classmanager.domain.QuickCceToolEntry
import com.belsaria.classmanager.ui.viewmodels.QuickCceSetupUiState
import com.belsaria.classmanager.ui.viewmodels.QuickCceSetupViewModel

/**
 * State shared by every item: items is read by index, viewModel and the two picker callbacks are
 * captured by the item callbacks, and uiState supplies only the selected semester key.
 */
class QuickCceSetupViewMobileQuickCceLayoutLambdaInlinedItemsDefaultClosure0x1x2x0x4(
    private val items: List<QuickCceToolEntry>,
    private val activeSubject: CceSubject,
    private val uiState: QuickCceSetupUiState,
    private val viewModel: QuickCceSetupViewModel,
    private val onRequestDatePicker: (String, String) -> Unit,
    private val onRequestTimePicker: (String, String, String) -> Unit
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    @Composable
    @FunctionKeyMeta(key = 802480018, startOffset = 8824, endOffset = 8862)
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "CN(it)178@8834L22:LazyDsl.kt#428nma")
        // dirty starts from the caller's flags, and the composer is asked only for a parameter
        // whose bits are 0; with scope and index both unchanged it gains 2 and 16, giving 18.
        var dirty: Int = changed
        if ((changed and 6) == 0) {
            dirty = dirty or (if (composer.changed(itemScope)) 4 else 2)
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // The first argument is false only when dirty and 0x93 equals 146 (2 + 16 + 128, bit 1
        // clear); with dirty 18 the masked value is 18, so the item is composed.
        if (composer.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    802480018, dirty, -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)"
                )
            }
            // List.get throws for an index outside 0 until items.size, so index must address this
            // same list.
            val tool = this.items[index]
            // Keeps only the item-scope bits of dirty (mask 0xe); the remember checks and the card
            // flags below take their tool terms from this value.
            val itemChanged = 0xe and dirty
            composer.startReplaceGroup(2083606079)
            sourceInformation(
                composer,
                "CN(tool)*904@43248L66,905@43361L80,906@43493L63,907@43608L74,900@43013L695:QuickCceSetupView.kt#7midre"
            )
            val subjectName = activeSubject.canonicalName
            val semesterKey = uiState.selectedSemesterKey

            // Each callback is remembered so the card keeps the same instances across recompositions.
            sourceInformationMarkerStart(composer, 898503983, "CC(remember):QuickCceSetupView.kt#9igjgp")
            // Boolean or evaluates every operand, so every check runs on each pass. Because
            // itemChanged lies within 0xe, itemChanged and 0x70 is 0, and 0 xor 0x30 = 48 > 32, so
            // the tool term reduces to composer.changedInstance(tool) and the == 32 test never
            // holds.
            val toolActionInvalid = composer.changedInstance(viewModel) or
                composer.changedInstance(activeSubject) or
                ((itemChanged and 0x70 xor 0x30) > 32 && composer.changedInstance(tool) || (itemChanged and 0x30) == 32)
            val cachedToolAction = composer.rememberedValue()
            // Composer.Empty marks a slot with no value yet, as on first composition, so a
            // callback is built then even when no key changed.
            val onToolAction = (if (!toolActionInvalid && cachedToolAction !== Composer.Empty) {
                cachedToolAction
            } else {
                val created = QuickCceSetupViewMobileQuickCceLayoutClosure1x2x1x1x1x1x1(viewModel, activeSubject, tool)
                composer.updateRememberedValue(created)
                created
            }) as Function0<Unit>
            sourceInformationMarkerEnd(composer)

            sourceInformationMarkerStart(composer, 898507613, "CC(remember):QuickCceSetupView.kt#9igjgp")
            val marksInvalid = composer.changedInstance(viewModel) or
                composer.changedInstance(activeSubject) or
                ((itemChanged and 0x70 xor 0x30) > 32 && composer.changedInstance(tool) || (itemChanged and 0x30) == 32)
            val cachedMarks = composer.rememberedValue()
            val onMarksChanged = (if (!marksInvalid && cachedMarks !== Composer.Empty) {
                cachedMarks
            } else {
                val created = QuickCceSetupViewMobileQuickCceLayoutClosure1x2x1x1x1x2x1(viewModel, activeSubject, tool)
                composer.updateRememberedValue(created)
                created
            }) as Function1<Double, Unit>
            sourceInformationMarkerEnd(composer)

            sourceInformationMarkerStart(composer, 898511820, "CC(remember):QuickCceSetupView.kt#9igjgp")
            // The date-pick callback is keyed on onRequestDatePicker through changed, which
            // compares by equality, instead of on viewModel; a new tool or subject still rebuilds
            // it.
            val pickDateInvalid = composer.changed(onRequestDatePicker) or
                composer.changedInstance(activeSubject) or
                ((itemChanged and 0x70 xor 0x30) > 32 && composer.changedInstance(tool) || (itemChanged and 0x30) == 32)
            val cachedPickDate = composer.rememberedValue()
            val onPickDate = (if (!pickDateInvalid && cachedPickDate !== Composer.Empty) {
                cachedPickDate
            } else {
                val created = QuickCceSetupViewMobileQuickCceLayoutClosure1x2x1x1x1x3x1(onRequestDatePicker, activeSubject, tool)
                composer.updateRememberedValue(created)
                created
            }) as Function0<Unit>
            sourceInformationMarkerEnd(composer)

            sourceInformationMarkerStart(composer, 898515511, "CC(remember):QuickCceSetupView.kt#9igjgp")
            val pickTimeInvalid = composer.changed(onRequestTimePicker) or
                composer.changedInstance(activeSubject) or
                ((itemChanged and 0x70 xor 0x30) > 32 && composer.changedInstance(tool) || (itemChanged and 0x30) == 32)
            val cachedPickTime = composer.rememberedValue()
            val onPickTime = (if (!pickTimeInvalid && cachedPickTime !== Composer.Empty) {
                cachedPickTime
            } else {
                val created = QuickCceSetupViewMobileQuickCceLayoutClosure1x2x1x1x1x4x1(onRequestTimePicker, activeSubject, tool)
                composer.updateRememberedValue(created)
                created
            }) as Function0<Unit>
            sourceInformationMarkerEnd(composer)

            // subjectName and semesterKey go straight to the card and are not remember keys, so a
            // new semester recomposes the card without rebuilding any callback.
            MobileToolCard(
                tool,
                subjectName,
                semesterKey,
                onToolAction,
                onMarksChanged,
                onPickDate,
                onPickTime,
                composer,
                QuickCceToolEntry.`$stable` or (0xe and (itemChanged shr 3))
            )
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // No change was found, so the composer keeps the earlier card and its remembered
            // callbacks.
            composer.skipToGroupEnd()
        }
    }
}
