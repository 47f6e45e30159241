/*
 * Voyager screen whose Content resolves a CceViewModel from Koin, passing classId as its
 * parameter, then renders CceScreen with both.
 */
package com.belsaria.classmanager.ui.screens

import androidx.compose.runtime.Composable

import cafe.adriel.voyager.core.screen.Screen

import com.belsaria.classmanager.ui.viewmodels.CceViewModel

import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf

/**
 * As a data class, two instances with the same classId are equal.
 */
data class CceScreenImpl(val classId: Long) : Screen {
    @Composable
    override fun Content() {
        val viewModel = koinInject<CceViewModel> { parametersOf(classId) }
        CceScreen(classId, viewModel)
    }
}
