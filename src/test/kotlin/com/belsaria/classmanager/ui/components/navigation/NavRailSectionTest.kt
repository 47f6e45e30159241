package com.belsaria.classmanager.ui.components.navigation

import com.belsaria.classmanager.ui.navigation.AppScreen
import kotlin.test.Test
import kotlin.test.assertEquals

class NavRailSectionTest {
    @Test
    fun eachScreenHighlightsItsSection() {
        // Every section's own destination selects it, whatever class the timetable shows.
        NavRailSection.entries.forEach { assertEquals(it, getCurrentNavRailSection(it.destination)) }
        assertEquals(NavRailSection.TIMETABLE, getCurrentNavRailSection(AppScreen.Timetable(7L)))
        // The editor belongs to the timetable section too, not to the dashboard fallback.
        assertEquals(NavRailSection.TIMETABLE, getCurrentNavRailSection(AppScreen.TimetableEditor(7L)))
        // Screens below a section fall back to the dashboard, as MainAppScaffold maps them.
        assertEquals(NavRailSection.DASHBOARD, getCurrentNavRailSection(AppScreen.StudentList(1L)))
    }
}
