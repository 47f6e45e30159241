package com.belsaria.classmanager.license

/**
 * One shared handler instance, so every caller gets the same object.
 */
private val desktopAdRewardHandler = DesktopAdRewardHandler()

fun getAdRewardHandler(): IAdRewardHandler = desktopAdRewardHandler

/** The shared handler under the name the dialogs import (its JVM name kept apart from the function's). */
@get:JvmName("adRewardHandler")
val adRewardHandler: IAdRewardHandler get() = desktopAdRewardHandler
