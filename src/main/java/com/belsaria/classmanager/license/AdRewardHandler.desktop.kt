package com.belsaria.classmanager.license

/**
 * One shared handler instance, so every caller gets the same object.
 */
private val desktopAdRewardHandler = DesktopAdRewardHandler()

actual fun getAdRewardHandler(): IAdRewardHandler = desktopAdRewardHandler
