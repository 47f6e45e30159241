/*
 * Keeps one set of default student field values in preferences and mirrors it in an in-memory
 * state flow. initialize reads ten string keys, using an empty string for any key with no stored
 * value, and publishes the result as one StudentDefaults. saveStudentDefaults writes each field
 * under the same keys and then publishes the object it was given. Until one of these runs,
 * observers see StudentDefaults() with its own defaults.
 */
package com.belsaria.classmanager.util

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class DefaultValuesRepository(
    private val preferencesManager: PreferencesManager
) {
    
    /**
     * Shared by the flow and getCurrentDefaults, so both always report the same value.
     */
    private val _studentDefaultsFlow = MutableStateFlow(StudentDefaults())
    /**
     * Read-only view, so only load and save in this class can replace the value.
     */
    val studentDefaultsFlow: Flow<StudentDefaults> = _studentDefaultsFlow.asStateFlow()
    
    private suspend fun loadDefaults() {
        val defaults = StudentDefaults(
            religion = preferencesManager.getString(PreferenceKeys.RELIGION, ""),
            subCaste = preferencesManager.getString(PreferenceKeys.SUB_CASTE, ""),
            birthPlace = preferencesManager.getString(PreferenceKeys.BIRTH_PLACE, ""),
            birthAddress = preferencesManager.getString(PreferenceKeys.BIRTH_ADDRESS, ""),
            nationality = preferencesManager.getString(PreferenceKeys.NATIONALITY, ""),
            motherTongue = preferencesManager.getString(PreferenceKeys.MOTHER_TONGUE, ""),
            mothersProfession = preferencesManager.getString(PreferenceKeys.MOTHERS_PROFESSION, ""),
            fathersProfession = preferencesManager.getString(PreferenceKeys.FATHERS_PROFESSION, ""),
            fullAddress = preferencesManager.getString(PreferenceKeys.FULL_ADDRESS, ""),
            bloodGroup = preferencesManager.getString(PreferenceKeys.BLOOD_GROUP, "")
        )
        // Assigned once after all ten reads, so collectors receive one complete object rather than
        // one update per field.
        _studentDefaultsFlow.value = defaults
    }
    
    suspend fun saveStudentDefaults(defaults: StudentDefaults) {
        preferencesManager.putString(PreferenceKeys.RELIGION, defaults.religion)
        preferencesManager.putString(PreferenceKeys.SUB_CASTE, defaults.subCaste)
        preferencesManager.putString(PreferenceKeys.BIRTH_PLACE, defaults.birthPlace)
        preferencesManager.putString(PreferenceKeys.BIRTH_ADDRESS, defaults.birthAddress)
        preferencesManager.putString(PreferenceKeys.NATIONALITY, defaults.nationality)
        preferencesManager.putString(PreferenceKeys.MOTHER_TONGUE, defaults.motherTongue)
        preferencesManager.putString(PreferenceKeys.MOTHERS_PROFESSION, defaults.mothersProfession)
        preferencesManager.putString(PreferenceKeys.FATHERS_PROFESSION, defaults.fathersProfession)
        preferencesManager.putString(PreferenceKeys.FULL_ADDRESS, defaults.fullAddress)
        preferencesManager.putString(PreferenceKeys.BLOOD_GROUP, defaults.bloodGroup)
        
        // Published only after every write returns; if a put throws, the flow keeps the old value
        // even though earlier keys may already hold new ones.
        _studentDefaultsFlow.value = defaults
    }
    
    /**
     * Returns the initial StudentDefaults() if called before initialize or any save.
     */
    fun getCurrentDefaults(): StudentDefaults = _studentDefaultsFlow.value
    
    /**
     * Needs to be called to initialize the repository and load defaults
     */
    suspend fun initialize() {
        loadDefaults()
    }
    
    /**
     * Load and save both use these names, so renaming one makes its stored value load as an empty
     * string.
     */
    private object PreferenceKeys {
        const val RELIGION = "default_religion"
        const val SUB_CASTE = "default_sub_caste"
        const val BIRTH_PLACE = "default_birth_place"
        const val BIRTH_ADDRESS = "default_birth_address"
        const val NATIONALITY = "default_nationality"
        const val MOTHER_TONGUE = "default_mother_tongue"
        const val MOTHERS_PROFESSION = "default_mothers_profession"
        const val FATHERS_PROFESSION = "default_fathers_profession"
        const val FULL_ADDRESS = "default_full_address"
        const val BLOOD_GROUP = "default_blood_group"
    }
}
