package com.belsaria.classmanager.di

import com.belsaria.classmanager.util.FileHandler
import com.belsaria.classmanager.util.getFileHandler
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Koin module for the desktop target: the services that have a desktop implementation.
 */
val desktopModule: Module = module {
    single<FileHandler> { getFileHandler() }
}
