/*
 * Draws one subject card in the desktop quick CCE subject list. It looks up that subject's tools
 * in the UI state, scores them with QuickCceSetupEngine, and shows the result on a bordered
 * surface. Clicking the surface selects the subject through the view model. The highlight follows
 * uiState.activeSubjectIndex only, so it moves after the view model updates that state.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.belsaria.classmanager.domain.CceSubject
import com.belsaria.classmanager.domain.QuickCceSetupEngine
import com.belsaria.classmanager.ui.viewmodels.QuickCceSetupUiState
import com.belsaria.classmanager.ui.viewmodels.QuickCceSetupViewModel

class DesktopQuickCceLayoutItemContent(
    private val items: List<*>,
    private val uiState: QuickCceSetupUiState,
    private val viewModel: QuickCceSetupViewModel
) {
    @Composable
    operator fun LazyItemScope.invoke(it: Int) {
        // Every element of items must be a CceSubject; the index comes from the lazy list.
        var cceSubj = items[it] as CceSubject
        var isSelected = it == uiState.activeSubjectIndex
        // A subject with no map entry is scored with an empty tool list.
        var tools = uiState.subjectToolsMap[cceSubj.canonicalName] ?: emptyList()
        var comp = QuickCceSetupEngine.calculateCompliance(uiState.grade, cceSubj.canonicalName, tools)
        // The remembered click action is rebuilt only when viewModel or the item index changes.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = remember(viewModel, it) { SelectSubjectAction(viewModel, it) }),
            shape = RoundedCornerShape(8.dp),
            color = if (isSelected) PrimaryBlue else Color.White,
            border = BorderStroke(1.dp, if (isSelected) PrimaryBlue else BorderColor)
        ) {
            DesktopSubjectContent(comp, isSelected, cceSubj)
        }
    }
}
