/*
 * Bundles values for one CceSubject: its name, expected formative and summative maximums, and
 * tests grouped by string key into formative and summative maps.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.model.Test
import com.belsaria.classmanager.domain.CceSubject

internal data class SubjectCcePrecomputed(
    val cceSubj: CceSubject,
    val subjectName: String,
    val expectedFormMax: Double,
    val expectedSumMax: Double,
    val formativeToolTests: Map<String, List<Test>>,
    val summativeToolTests: Map<String, List<Test>>,
)
