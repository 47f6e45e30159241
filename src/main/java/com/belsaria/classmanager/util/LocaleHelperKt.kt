package com.belsaria.classmanager.util

fun LocaleHelper.isMarathi(): Boolean {
    return getLanguage() == "mr"
}
