package com.belsaria.classmanager.util

/**
 * Only the exact code "mr" counts. The call may also reset the default Locale.
 */
fun LocaleHelper.isMarathi(): Boolean {
    return getLanguage() == "mr"
}

/** The same check, written with the helper as an argument (`isMarathi(localeHelper)`). */
@JvmName("isMarathiOf")
fun isMarathi(localeHelper: LocaleHelper): Boolean = localeHelper.isMarathi()
