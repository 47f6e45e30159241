package com.belsaria.classmanager.util

actual fun LocaleHelper.isMarathi(): Boolean {
    return getLanguage() == "mr"
}
