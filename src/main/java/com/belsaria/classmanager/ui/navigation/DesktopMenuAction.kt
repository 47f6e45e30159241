/*
 * Closed set of commands a desktop menu can issue, each a stateless singleton; because the
 * interface is sealed, a when expression over it with no else branch must list every case.
 */
package com.belsaria.classmanager.ui.navigation

sealed interface DesktopMenuAction {
    data object Dashboard : DesktopMenuAction
    data object Classes : DesktopMenuAction
    data object AllStudents : DesktopMenuAction
    data object Certificates : DesktopMenuAction
    data object SearchStudent : DesktopMenuAction
    data object RecentActivities : DesktopMenuAction
    data object Settings : DesktopMenuAction
    data object Activation : DesktopMenuAction
    data object About : DesktopMenuAction
    data object DefaultValues : DesktopMenuAction
    data object ExportData : DesktopMenuAction
    data object Print : DesktopMenuAction
    data object NewStudent : DesktopMenuAction
    data object ShowShortcutsDialog : DesktopMenuAction
}
