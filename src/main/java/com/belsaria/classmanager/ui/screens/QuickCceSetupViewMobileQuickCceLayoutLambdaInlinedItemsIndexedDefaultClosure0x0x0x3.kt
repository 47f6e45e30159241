/*
 * Draws one row of the subject list. The subject at the given index is shown as a clickable
 * rounded card, and its colour marks whether that subject is the active one. The card's content
 * gets the subject's compliance result, and a click is passed to the view model along with the row
 * index.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.belsaria.classmanager.domain.CceSubject
import com.belsaria.classmanager.domain.QuickCceComplianceResult
import com.belsaria.classmanager.domain.QuickCceSetupEngine
import com.belsaria.classmanager.ui.viewmodels.QuickCceSetupUiState
import com.belsaria.classmanager.ui.viewmodels.QuickCceSetupViewModel

class QuickCceSetupViewMobileQuickCceLayoutLambdaInlinedItemsIndexedDefaultClosure0x0x0x3(
    private val items: List<Any?>,
    private val uiState: QuickCceSetupUiState,
    private val viewModel: QuickCceSetupViewModel
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Every entry in items must be a CceSubject; any other type throws ClassCastException
        // here.
        val cceSubj: CceSubject = items[index] as CceSubject
        // Selection goes by position, so an activeSubjectIndex of 2 highlights the third row.
        val isSelected: Boolean = index == uiState.activeSubjectIndex
        // A subject with no entry in the map is treated as having no tools, so it does not fail.
        val tools = uiState.subjectToolsMap[cceSubj.canonicalName] ?: emptyList()
        // Compliance is worked out again on each recomposition from the grade, the subject name
        // and the current tools.
        val comp: QuickCceComplianceResult = QuickCceSetupEngine.calculateCompliance(uiState.grade, cceSubj.canonicalName, tools)
        val shape = RoundedCornerShape(8.dp)
        // Keyed on the view model and the index, so the click handler is rebuilt only when one of
        // them changes.
        val onClick = remember(viewModel, index) {
            QuickCceSetupViewMobileQuickCceLayoutClosure1x1x1x1x1x1(viewModel, index)
        }
        Surface(
            modifier = Modifier.clickable(onClick = onClick),
            shape = shape,
            color = if (isSelected) PrimaryBlue else Color(0xFFF1F5F9),
            content = QuickCceSetupViewMobileQuickCceLayoutClosure1x1x1x1x2(cceSubj, isSelected, comp)
        )
    }
}
