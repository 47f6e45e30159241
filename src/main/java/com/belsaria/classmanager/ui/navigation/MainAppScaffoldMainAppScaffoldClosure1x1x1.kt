/*
 * Collects desktop menu actions from a flow. Each action either changes screen through the
 * navigation callback or raises the shortcuts dialog flag. Actions that need school data only
 * navigate when hasSchoolInfo is true; otherwise they do nothing. The flag is captured when the
 * collector is built, so it does not follow later changes unless a new collector is made.
 */
package com.belsaria.classmanager.ui.navigation

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Handles desktop menu actions by navigating to the matching screen
 * or showing the shortcuts dialog.
 */
internal class MainAppScaffoldMainAppScaffoldClosure1x1x1(
    private val onNavigateToScreen: (AppScreen) -> Unit,
    private val hasSchoolInfo: Boolean,
    private val showShortcutsDialog: MutableState<Boolean>,
) : FlowCollector<DesktopMenuAction> {
    override suspend fun emit(action: DesktopMenuAction) {
        when (action) {
            // Dashboard, Settings, Activation, About and DefaultValues navigate whether or not
            // school info exists.
            DesktopMenuAction.Dashboard -> onNavigateToScreen(AppScreen.Dashboard)
            // Without school info this action is dropped; the same guard applies to each branch
            // that checks hasSchoolInfo.
            DesktopMenuAction.Classes -> if (hasSchoolInfo) onNavigateToScreen(AppScreen.Home)
            DesktopMenuAction.AllStudents -> if (hasSchoolInfo) onNavigateToScreen(AppScreen.AllStudentsList)
            DesktopMenuAction.Certificates, DesktopMenuAction.Print -> if (hasSchoolInfo) onNavigateToScreen(AppScreen.CertificatesTab)
            DesktopMenuAction.SearchStudent -> if (hasSchoolInfo) onNavigateToScreen(AppScreen.SearchStudent)
            DesktopMenuAction.RecentActivities -> if (hasSchoolInfo) onNavigateToScreen(AppScreen.RecentActivities)
            DesktopMenuAction.Settings -> onNavigateToScreen(AppScreen.Settings)
            DesktopMenuAction.Activation -> onNavigateToScreen(AppScreen.Activation)
            DesktopMenuAction.About -> onNavigateToScreen(AppScreen.About)
            DesktopMenuAction.DefaultValues -> onNavigateToScreen(AppScreen.DefaultValues)
            DesktopMenuAction.ExportData -> if (hasSchoolInfo) onNavigateToScreen(AppScreen.AllStudentsList)
            DesktopMenuAction.NewStudent -> if (hasSchoolInfo) onNavigateToScreen(AppScreen.AllStudentsList)
            // This only raises the flag; nothing in this collector sets it back to false.
            DesktopMenuAction.ShowShortcutsDialog -> showShortcutsDialog.value = true
        }
    }
}
