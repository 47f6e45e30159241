@file:JvmName("DesktopLicenseManagerKt")

package com.belsaria.classmanager.license

/**
 * Desktop implementation of [getLicenseManager], backed by the [DesktopLicenseManager] singleton.
 */
actual fun getLicenseManager(): ILicenseManager = DesktopLicenseManager.getInstance()
