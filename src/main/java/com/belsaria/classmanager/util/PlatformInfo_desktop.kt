package com.belsaria.classmanager.util

// Desktop-specific implementation
fun getPlatformInfo(): PlatformInfo = DesktopPlatformInfo()
