/*
 * Stores the chosen UI language in the java.util.prefs node used by DesktopPreferencesManager and
 * copies it into the JVM default Locale. The first-launch and terms flags go through the injected
 * PreferencesManager instead. Reading the language also applies it to the default Locale.
 */
package com.belsaria.classmanager.util

import java.util.Locale
import java.util.prefs.Preferences
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object LocaleHelper : KoinComponent {

    private const val KEY_SELECTED_LANGUAGE = "selected_language"
    private const val KEY_IS_FIRST_LAUNCH = "is_first_launch"
    private const val KEY_TERMS_ACCEPTED = "is_terms_accepted"

    private val preferencesManager: PreferencesManager by inject()

    // Uses the same java.util.prefs node as DesktopPreferencesManager for locale persistence.
    private val prefs: Preferences
        get() = Preferences.userNodeForPackage(DesktopPreferencesManager::class.java)

    @get:JvmName("language")
    val language: String get() = getLanguage()

    fun getLanguage(): String {
        // With nothing saved, the language is "mr". For example, a saved "en" becomes Locale("en")
        // and replaces any default whose language differs.
        val lang = prefs.get(KEY_SELECTED_LANGUAGE, "mr") ?: "mr"
        val locale = Locale(lang)
        if (Locale.getDefault().language != locale.language) {
            Locale.setDefault(locale)
        }
        return lang
    }

    fun setLanguage(language: String) {
        val locale = Locale(language)
        Locale.setDefault(locale)
        prefs.put(KEY_SELECTED_LANGUAGE, language)
        try {
            // Flushing writes the value to the backing store at once. A failure is only printed,
            // so the default Locale and the in-memory preference stay changed.
            prefs.flush()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getSupportedLanguages(): List<String> {
        return listOf("en", "mr")
    }

    suspend fun isFirstLaunch(): Boolean {
        return preferencesManager.getBoolean(KEY_IS_FIRST_LAUNCH, defaultValue = true)
    }

    suspend fun markOnboardingCompleted() {
        preferencesManager.putBoolean(KEY_IS_FIRST_LAUNCH, false)
    }



    // Terms are always treated as accepted.
    suspend fun isTermsAccepted(): Boolean {
        return true
    }

    suspend fun markTermsAccepted() {
        preferencesManager.putBoolean(KEY_TERMS_ACCEPTED, true)
    }

    suspend fun setLocale(language: String) {
        setLanguage(language)
        // The language is also written to PreferencesManager, but getLanguage reads only the prefs
        // node.
        preferencesManager.putString(KEY_SELECTED_LANGUAGE, language)
    }
}
