/*
 * Reads and writes a per-class evaluation mode under key twau_eval_mode_<classId>, e.g.
 * twau_eval_mode_7; reads default to UNIFIED.
 */
@file:JvmName("PreferencesManagerKt")

package com.belsaria.classmanager.util

// Helper functions for specific preference keys
suspend fun PreferencesManager.getTwauEvaluationMode(classId: Long): String =
    getString("twau_eval_mode_$classId", "UNIFIED")

suspend fun PreferencesManager.setTwauEvaluationMode(classId: Long, mode: String) =
    putString("twau_eval_mode_$classId", mode)
