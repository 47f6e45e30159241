/*
 * Wraps the CCE import composable as a Voyager screen for one class, passing classId straight
 * through.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen

data class CceImportScreenImpl(val classId: Long) : Screen {
    @Composable
    override fun Content() {
        CceImportScreen(classId = classId)
    }
}
