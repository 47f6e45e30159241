/*
 * Builds the app's top-level frame around a Voyager navigator. It maps the screen on top of the
 * stack to an AppScreen and its rail section, and it reads the license state and the school list
 * to feed the navigation UI. On expanded windows it shows a permanent navigation rail; otherwise
 * it shows a modal drawer, and it hides navigation during language onboarding and mandatory terms.
 * One onNavigate lambda is shared by the rail, the drawer and desktop menu actions, and it keeps
 * Dashboard at the bottom of the back stack.
 */
package com.belsaria.classmanager.ui.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Scaffold
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.transitions.SlideTransition
import com.belsaria.classmanager.data.repository.SchoolRepository
import com.belsaria.classmanager.license.ILicenseManager
import com.belsaria.classmanager.ui.components.KeyboardShortcutsDialog
import com.belsaria.classmanager.ui.components.navigation.AppNavigationDrawerContent
import com.belsaria.classmanager.ui.components.navigation.AppNavigationRail
import com.belsaria.classmanager.ui.components.navigation.LocalNavigationDrawerController
import com.belsaria.classmanager.ui.components.navigation.NavigationDrawerController
import com.belsaria.classmanager.ui.components.navigation.getCurrentNavRailSection
import com.belsaria.classmanager.ui.screens.HomeScreenImpl
import com.belsaria.classmanager.ui.screens.LanguageOnboardingScreenImpl
import com.belsaria.classmanager.ui.screens.TermsAndConditionsScreenImpl
import com.belsaria.classmanager.ui.utils.WindowSizeClass
import com.belsaria.classmanager.ui.utils.rememberWindowSizeClass
import kotlinx.coroutines.launch
import org.koin.compose.koinInject

@Composable
fun MainAppScaffold(navigator: Navigator) {
    val windowSizeClass = rememberWindowSizeClass()
    // This is null when the top item is not a Screen, and null falls through to the Dashboard
    // mapping below.
    val currentScreen = navigator.lastItem as? Screen
    // Map the current Voyager screen to its AppScreen; unknown screens fall back to Dashboard
    val screenRes = remember(currentScreen) {
        when (currentScreen) {
            is HomeScreenImpl -> AppScreen.Home
            is DashboardScreenImpl -> AppScreen.Dashboard
            is SearchStudentScreenImpl -> AppScreen.SearchStudent
            is AllStudentsListScreenImpl -> AppScreen.AllStudentsList
            is SettingsScreenImpl -> AppScreen.Settings
            is ActivationScreenImpl -> AppScreen.Activation
            is RecentActivitiesScreenImpl -> AppScreen.RecentActivities
            is CertificatesTabScreenImpl -> AppScreen.CertificatesTab
            is AboutScreenImpl -> AppScreen.About
            is DefaultValuesScreenImpl -> AppScreen.DefaultValues
            is TimetableScreenImpl -> AppScreen.Timetable(currentScreen.initialClassId)
            is TimetableEditorScreenImpl -> AppScreen.TimetableEditor(currentScreen.classId)
            else -> AppScreen.Dashboard
        }
    }
    val licenseManager = koinInject<ILicenseManager>()
    val licenseState by licenseManager.licenseState.collectAsState()
    val schoolDao = koinInject<SchoolRepository>()
    // The initial emptyList makes hasSchoolInfo false until the repository's first emission, so
    // school-dependent entries start disabled.
    val schools by schoolDao.getAllSchools().collectAsState(initial = emptyList())
    val hasSchoolInfo = schools.isNotEmpty()
    val currentSection = getCurrentNavRailSection(screenRes)

    val isLanguageSelection = currentScreen is LanguageOnboardingScreenImpl
    // A read-only terms screen keeps navigation visible; only the acceptance step that must be
    // completed hides it.
    val isMandatoryTerms = currentScreen is TermsAndConditionsScreenImpl &&
            !currentScreen.isReadOnly
    val shouldHideNavigation = isLanguageSelection || isMandatoryTerms

    // The rail needs both an Expanded window and visible navigation; in every other case the modal
    // drawer branch is used.
    val showNavigationRail = windowSizeClass == WindowSizeClass.Expanded && !shouldHideNavigation

    // The MutableState holder itself is passed to the menu collector, so that collector works on
    // the live state rather than a copied Boolean.
    val showShortcutsDialog = remember { mutableStateOf(false) }

    // Keyed only on navigator, so the rail, the drawer and the menu collector keep one stable
    // lambda across recompositions.
    val onNavigate = remember(navigator) {
        { targetScreen: AppScreen ->
            if (targetScreen is AppScreen.Dashboard) {
                // If Dashboard is already on top, nothing happens; otherwise the whole stack
                // collapses to just Dashboard, dropping any pushed sub-screens.
                if (navigator.lastItem !is DashboardScreenImpl) {
                    navigator.replaceAll(DashboardScreenImpl)
                }
            } else {
                val targetVoyagerScreen = targetScreen.toScreen()

                // Determine if this is a root-level transition
                val isRoot = targetScreen is AppScreen.Home ||
                        targetScreen is AppScreen.AllStudentsList ||
                        targetScreen is AppScreen.SearchStudent ||
                        targetScreen is AppScreen.RecentActivities ||
                        targetScreen is AppScreen.CertificatesTab ||
                        targetScreen is AppScreen.Settings ||
                        targetScreen is AppScreen.Activation ||
                        targetScreen is AppScreen.About ||
                        targetScreen is AppScreen.DefaultValues

                // Timetable and TimetableEditor are the non-root targets. For example, with a
                // stack of [Dashboard, Home], opening Timetable gives [Dashboard, Home,
                // Timetable].
                if (!isRoot) {
                    // For sub-screens (like Timetable), PUSH so we can go back to the parent
                    navigator.push(targetVoyagerScreen)
                } else {
                    // For root screens, REPLACE the stack with [Dashboard, TargetScreen]
                    // This ensures the back button from the target screen goes directly to Dashboard.
                    if (navigator.lastItem != targetVoyagerScreen) {
                        // For example, choosing Settings from [Dashboard, Home, Timetable] leaves
                        // [Dashboard, Settings]. The check above compares screens with equals, so
                        // whether re-selecting the current screen is skipped depends on that
                        // screen's equality.
                        navigator.replaceAll(listOf(DashboardScreenImpl, targetVoyagerScreen))
                    }
                }
            }
        }
    }

    // Keyed on hasSchoolInfo so the collector restarts with the current value; otherwise the
    // actions that need a school would keep the value captured when the effect first ran.
    LaunchedEffect(navigator, hasSchoolInfo, shouldHideNavigation) {
        // collect suspends for the life of the effect and is cancelled and restarted whenever one
        // of the three keys changes. The wrapping lambda drops menu navigation while onboarding or
        // mandatory terms are showing.
        DesktopMenuHandler.actions.collect(
            MainAppScaffoldMainAppScaffoldClosure1x1x1(
                { target: AppScreen -> if (!shouldHideNavigation) onNavigate(target) },
                hasSchoolInfo,
                showShortcutsDialog
            )
        )
    }

    // The dialog is composed only while the flag is true, and dismissing it clears the same state
    // the menu collector holds.
    if (showShortcutsDialog.value) {
        KeyboardShortcutsDialog(onDismiss = { showShortcutsDialog.value = false })
    }

    val mScaffoldState = rememberDrawerState(DrawerValue.Closed)
    val scope = rememberCoroutineScope()

    // DrawerState.open and close are suspend functions, so the controller launches them in the
    // composition's coroutine scope. Remembering the controller on the state and scope keeps the
    // instance stable for consumers.
    val drawerController = remember(mScaffoldState, scope) {
        object : NavigationDrawerController {
            override fun openDrawer() {
                scope.launch { mScaffoldState.open() }
            }

            override fun closeDrawer() {
                scope.launch { mScaffoldState.close() }
            }

            override fun isOpen(): Boolean = mScaffoldState.isOpen
        }
    }

    // Screens drawn inside SlideTransition can reach the drawer controller through this local,
    // including in the rail layout where no drawer is composed.
    CompositionLocalProvider(
        LocalNavigationDrawerController provides drawerController,
    ) {
        // In this branch, disabling gestures while navigation is hidden keeps the drawer from
        // being swiped open on onboarding or terms, and onNavigated closes it after a selection.
        if (!showNavigationRail) {
            // Modal drawer when the window is not expanded or navigation is hidden
            ModalNavigationDrawer(
                drawerContent = {
                    AppNavigationDrawerContent(
                        currentSection = currentSection,
                        licenseState = licenseState,
                        onNavigate = onNavigate,
                        onNavigated = { scope.launch { mScaffoldState.close() } },
                        hasSchoolInfo = hasSchoolInfo
                    )
                },
                drawerState = mScaffoldState,
                gesturesEnabled = !shouldHideNavigation
            ) {
                Scaffold { paddingValues ->
                    Box(modifier = Modifier.fillMaxSize()) {
                        SlideTransition(navigator)
                    }
                }
            }
        } else {
            // Permanent navigation rail for expanded windows
            Scaffold { paddingValues ->
                Row(modifier = Modifier.fillMaxSize()) {
                    AppNavigationRail(
                        currentSection = currentSection,
                        licenseState = licenseState,
                        onNavigate = onNavigate,
                        hasSchoolInfo = hasSchoolInfo
                    )
                    // weight(1f) gives the screen content all the width left over after the rail.
                    Box(modifier = Modifier.weight(1f).fillMaxSize()) {
                        SlideTransition(navigator)
                    }
                }
            }
        }
    }
}
