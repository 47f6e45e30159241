/*
 * Builds the app's two navigation surfaces, a permanent rail and a modal drawer sheet, from the
 * same section list, labels and icons, so both show the same entries in the same order. Both
 * filter entries through visibleSections on hasSchoolInfo, and both highlight the entry equal to
 * currentSection. The activation entry's label and icon depend on licenseState. Clicking any entry
 * hands the section's destination screen to onNavigate; the drawer then also calls onNavigated.
 */
package com.belsaria.classmanager.ui.components.navigation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Class
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material.icons.filled.VpnKey
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.NavigationDrawerItemDefaults
import androidx.compose.material3.NavigationRail
import androidx.compose.material3.NavigationRailItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import classmanager.shared.generated.resources.Res
import classmanager.shared.generated.resources.nav_about
import classmanager.shared.generated.resources.nav_activation
import classmanager.shared.generated.resources.nav_all_students
import classmanager.shared.generated.resources.nav_certificates
import classmanager.shared.generated.resources.nav_classes
import classmanager.shared.generated.resources.nav_dashboard
import classmanager.shared.generated.resources.nav_default_values
import classmanager.shared.generated.resources.nav_pro_active
import classmanager.shared.generated.resources.nav_recent_activities
import classmanager.shared.generated.resources.nav_search
import classmanager.shared.generated.resources.nav_settings
import classmanager.shared.generated.resources.nav_timetable

import com.belsaria.classmanager.license.LicenseState
import com.belsaria.classmanager.ui.navigation.AppScreen

import org.jetbrains.compose.resources.stringResource

/**
 * The sections shown: those that need a school wait until one is saved.
 */
private fun visibleSections(hasSchoolInfo: Boolean) =
    NavRailSection.entries.filter { hasSchoolInfo || !it.requiresSchool }

/**
 * The activation entry reads "Pro active" once the licence is activated.
 */
@Composable
private fun sectionLabel(section: NavRailSection, licenseState: LicenseState): String = stringResource(
    when (section) {
        // The when covers every NavRailSection and has no else branch, so adding a section fails
        // to compile until it gets a label here and an icon in sectionIcon.
        NavRailSection.DASHBOARD -> Res.string.nav_dashboard
        NavRailSection.CLASSES -> Res.string.nav_classes
        NavRailSection.ALL_STUDENTS -> Res.string.nav_all_students
        NavRailSection.SEARCH -> Res.string.nav_search
        NavRailSection.CERTIFICATES -> Res.string.nav_certificates
        NavRailSection.TIMETABLE -> Res.string.nav_timetable
        NavRailSection.RECENT_ACTIVITIES -> Res.string.nav_recent_activities
        NavRailSection.DEFAULT_VALUES -> Res.string.nav_default_values
        NavRailSection.SETTINGS -> Res.string.nav_settings
        // Only LicenseState.ACTIVATED switches the label; every other state shows the activation
        // label.
        NavRailSection.ACTIVATION -> if (licenseState == LicenseState.ACTIVATED) Res.string.nav_pro_active else Res.string.nav_activation
        NavRailSection.ABOUT -> Res.string.nav_about
    }
)

/**
 * Matches sectionLabel branch for branch. The activation icon also switches on ACTIVATED alone, so
 * label and icon always change together; the two functions must be kept in step.
 */
private fun sectionIcon(section: NavRailSection, licenseState: LicenseState): ImageVector = when (section) {
    NavRailSection.DASHBOARD -> Icons.Default.Dashboard
    NavRailSection.CLASSES -> Icons.Default.Class
    NavRailSection.ALL_STUDENTS -> Icons.Default.People
    NavRailSection.SEARCH -> Icons.Default.Search
    NavRailSection.CERTIFICATES -> Icons.Default.Description
    NavRailSection.TIMETABLE -> Icons.Default.CalendarMonth
    NavRailSection.RECENT_ACTIVITIES -> Icons.Default.History
    NavRailSection.DEFAULT_VALUES -> Icons.Default.Tune
    NavRailSection.SETTINGS -> Icons.Default.Settings
    NavRailSection.ACTIVATION -> if (licenseState == LicenseState.ACTIVATED) Icons.Default.Verified else Icons.Default.VpnKey
    NavRailSection.ABOUT -> Icons.Default.Info
}

/**
 * The permanent rail of expanded windows; it scrolls when the window is too short for all
 * sections.
 */
@Composable
fun AppNavigationRail(
    currentSection: NavRailSection,
    licenseState: LicenseState,
    onNavigate: (AppScreen) -> Unit,
    hasSchoolInfo: Boolean
) {
    NavigationRail {
        // rememberScrollState keeps the scroll offset across recompositions, but the offset resets
        // when the rail leaves composition.
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()).padding(vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // Each label is resolved once per section and used both as the visible text and as the
            // icon's content description, so screen readers hear the same words. maxLines = 2 lets
            // a longer label wrap under its icon.
            visibleSections(hasSchoolInfo).forEach { section ->
                val label = sectionLabel(section, licenseState)
                // selected compares enum values, so only one item is highlighted. If
                // currentSection is a school section that is hidden for now, no item is
                // highlighted.
                NavigationRailItem(
                    selected = section == currentSection,
                    onClick = { onNavigate(section.destination) },
                    icon = { Icon(sectionIcon(section, licenseState), contentDescription = label) },
                    label = { Text(label, textAlign = TextAlign.Center, style = MaterialTheme.typography.labelSmall, maxLines = 2) }
                )
            }
        }
    }
}

/**
 * The modal drawer's sheet; choosing a section navigates, then onNavigated closes the drawer.
 */
@Composable
fun AppNavigationDrawerContent(
    currentSection: NavRailSection,
    licenseState: LicenseState,
    onNavigate: (AppScreen) -> Unit,
    onNavigated: () -> Unit,
    hasSchoolInfo: Boolean
) {
    // The drawer's icons carry no content description, because each item's text label sits beside
    // its icon.
    ModalDrawerSheet {
        Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
            Spacer(Modifier.height(12.dp))
            // onNavigate runs before onNavigated, so the destination is already requested when the
            // drawer starts closing.
            visibleSections(hasSchoolInfo).forEach { section ->
                NavigationDrawerItem(
                    label = { Text(sectionLabel(section, licenseState)) },
                    icon = { Icon(sectionIcon(section, licenseState), contentDescription = null) },
                    selected = section == currentSection,
                    onClick = {
                        onNavigate(section.destination)
                        onNavigated()
                    },
                    modifier = Modifier.padding(NavigationDrawerItemDefaults.ItemPadding)
                )
            }
        }
    }
}
