@file:JvmName("DesktopLicenseManagerKt")

package com.belsaria.classmanager.license

/**
 * Desktop implementation of [getLicenseManager], backed by the [DesktopLicenseManager] singleton.
 */
fun getLicenseManager(): ILicenseManager = DesktopLicenseManager.getInstance()
