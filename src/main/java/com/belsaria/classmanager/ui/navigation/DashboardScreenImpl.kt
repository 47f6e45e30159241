/*
 * Wires the dashboard UI to navigation as a Voyager screen. Content reads the current Navigator,
 * wraps each destination in a remembered lambda that pushes it, and passes them all to
 * DashboardScreen. Navigation logic stays here, so DashboardScreen only calls the callbacks it
 * receives.
 */
package com.belsaria.classmanager.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.belsaria.classmanager.ui.screens.AddSchoolScreenImpl
import com.belsaria.classmanager.ui.screens.ClassScreenImpl
import com.belsaria.classmanager.ui.screens.DashboardScreen
import com.belsaria.classmanager.ui.screens.HomeScreenImpl

/**
 * As a data object it holds no state, and all of its behaviour lives in Content.
 */
data object DashboardScreenImpl : Screen {

    @Composable
    override fun Content() {
        // currentOrThrow throws when no Navigator is provided higher in the composition, so this
        // screen must be shown inside one.
        val navigator = LocalNavigator.currentOrThrow

        // Keying remember on navigator keeps each lambda the same instance across recompositions,
        // and swapping the navigator rebuilds them all.
        val onHome = remember(navigator) { { navigator.push(HomeScreenImpl) } }
        val onAllStudents = remember(navigator) { { navigator.push(AllStudentsListScreenImpl) } }
        val onCertificates = remember(navigator) { { navigator.push(CertificatesTabScreenImpl) } }
        val onRecentActivities = remember(navigator) { { navigator.push(RecentActivitiesScreenImpl) } }
        val onSettings = remember(navigator) { { navigator.push(SettingsScreenImpl) } }
        val onAbout = remember(navigator) { { navigator.push(AboutScreenImpl) } }
        val onActivation = remember(navigator) { { navigator.push(ActivationScreenImpl) } }
        val onDefaultValues = remember(navigator) { { navigator.push(DefaultValuesScreenImpl) } }
        // The class id comes from the UI, so clicking class 7 pushes ClassScreenImpl(7).
        val onClassClick = remember(navigator) { { classId: Long -> navigator.push(ClassScreenImpl(classId)) } }
        val onStudentSummaryClick = remember(navigator) { { classId: Long -> navigator.push(AllStudentSummaryScreenImpl(classId)) } }
        val onAddSchool = remember(navigator) { { navigator.push(AddSchoolScreenImpl) } }
        val onAddStudent = remember(navigator) { { classId: Long -> navigator.push(AddStudentScreenImpl(classId, 0L)) } }
        // Unlike the destinations above, which push the same value each time, each call here
        // constructs a new TimetableScreenImpl.
        val onTimetable = remember(navigator) { { navigator.push(TimetableScreenImpl()) } }

        DashboardScreen(
            onHome = onHome,
            onAllStudents = onAllStudents,
            onCertificates = onCertificates,
            onRecentActivities = onRecentActivities,
            onSettings = onSettings,
            onAbout = onAbout,
            onActivation = onActivation,
            onDefaultValues = onDefaultValues,
            onClassClick = onClassClick,
            onStudentSummaryClick = onStudentSummaryClick,
            onAddSchool = onAddSchool,
            onAddStudent = onAddStudent,
            onTimetable = onTimetable,
        )
    }
}
