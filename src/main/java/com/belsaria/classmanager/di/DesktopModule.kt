package com.belsaria.classmanager.di

import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Koin module for the desktop target; it declares no bindings, so nothing is resolved from it.
 */
val desktopModule: Module = module {
}
