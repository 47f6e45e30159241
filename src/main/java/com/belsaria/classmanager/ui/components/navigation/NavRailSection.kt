package com.belsaria.classmanager.ui.components.navigation

import com.belsaria.classmanager.ui.navigation.AppScreen

/**
 * The top-level sections of the navigation rail and drawer, in their display order, each with the
 * screen it opens. Sections that need a saved school are hidden until one exists, the same entries
 * the desktop menu ignores without a school.
 */
enum class NavRailSection(val destination: AppScreen, val requiresSchool: Boolean) {
    /**
     * Declaration order is the display order, because visibleSections filters entries in order.
     */
    DASHBOARD(AppScreen.Dashboard, false),
    CLASSES(AppScreen.Home, true),
    ALL_STUDENTS(AppScreen.AllStudentsList, true),
    SEARCH(AppScreen.SearchStudent, true),
    CERTIFICATES(AppScreen.CertificatesTab, true),
    /**
     * Timetable() is built once when the enum loads, so every rail click hands over that same
     * instance with its default arguments.
     */
    TIMETABLE(AppScreen.Timetable(), true),
    RECENT_ACTIVITIES(AppScreen.RecentActivities, true),
    DEFAULT_VALUES(AppScreen.DefaultValues, false),
    SETTINGS(AppScreen.Settings, false),
    ACTIVATION(AppScreen.Activation, false),
    ABOUT(AppScreen.About, false)
}

/**
 * The section highlighted for the screen on top; the timetable editor belongs to the timetable,
 * and any screen without a section of its own highlights the dashboard.
 */
fun getCurrentNavRailSection(screen: AppScreen): NavRailSection = when (screen) {
    // Timetable and TimetableEditor are matched by type and the others by equality. Any screen not
    // listed, Dashboard included, falls to DASHBOARD.
    AppScreen.Home -> NavRailSection.CLASSES
    AppScreen.AllStudentsList -> NavRailSection.ALL_STUDENTS
    AppScreen.SearchStudent -> NavRailSection.SEARCH
    AppScreen.CertificatesTab -> NavRailSection.CERTIFICATES
    is AppScreen.Timetable, is AppScreen.TimetableEditor -> NavRailSection.TIMETABLE
    AppScreen.RecentActivities -> NavRailSection.RECENT_ACTIVITIES
    AppScreen.DefaultValues -> NavRailSection.DEFAULT_VALUES
    AppScreen.Settings -> NavRailSection.SETTINGS
    AppScreen.Activation -> NavRailSection.ACTIVATION
    AppScreen.About -> NavRailSection.ABOUT
    else -> NavRailSection.DASHBOARD
}
