package com.belsaria.classmanager.util

// Desktop (JVM) implementation
fun getPrintHandler(): PrintHandler = DesktopPrintHandler()
