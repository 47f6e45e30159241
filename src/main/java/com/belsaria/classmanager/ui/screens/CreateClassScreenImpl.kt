/*
 * A placeholder screen showing its title and the class id, which prints as "null" when none is
 * given.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen

internal data class CreateClassScreenImpl(val classId: Long?) : Screen {
    @Composable
    override fun Content() {
        PlaceholderScreenImpl("Create Class Screen\nClass ID: $classId").Content()
    }
}
