/*
 * Composable that passes the back callback unchanged to OfflineActivationScreen without touching
 * the navigator itself.
 */
package com.belsaria.classmanager.ui.navigation

import androidx.compose.runtime.Composable
import com.belsaria.classmanager.ui.screens.OfflineActivationScreen

@Composable
fun OfflineActivationScreenContent(onNavigateBack: () -> Unit) {
    OfflineActivationScreen(onNavigateBack = onNavigateBack)
}
